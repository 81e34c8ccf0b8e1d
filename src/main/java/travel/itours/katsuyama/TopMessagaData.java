/*
 * Fetches message data with a blocking HTTP GET to /appMessage.php, parses the JSON reply and
 * keeps its "data" object in the static shopData. The constructor resets the static fields, so a
 * new instance clears the data for every user of the class, and loadMessage then reads shopId,
 * mode and location into the query. Any network, status or parse failure leaves shopData as it
 * was. Because loadMessage does network I/O it must not run on the main thread.
 */
package travel.itours.katsuyama;

import android.net.ParseException;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TopMessagaData {
	private String authority = "api.sightseeing.example";
	private String scheme = "http";
	private String path;// getのときのコマンド

	/**
	 * These static fields are shared by all instances and read by loadMessage when it builds the
	 * query.
	 */
	public static String mode;
	public static String order;
	public        String appId = "1";
	public static String location;
	public static String shopId;
	public int target = 0;

	public static List<String>  shopList;
	public static JSONObject    shopData;
	public static List<String>  searchGenre;

	public TopMessagaData() {
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		shopList = new ArrayList<String>();
		shopData = new JSONObject();
		searchGenre = new ArrayList<String>();
	}

	public void loadMessage() {
		HttpClient httpClient = new DefaultHttpClient();
		final HttpParams params = httpClient.getParams();

		// Both connecting and waiting for data time out after 10 seconds.
		HttpConnectionParams.setConnectionTimeout(params, 10000); 
		HttpConnectionParams.setSoTimeout(params, 10000);
		// http接続タイムアウト値を指定

		Uri.Builder builder;

		builder = new Uri.Builder();
		path = "/appMessage.php";

		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);

		builder.appendQueryParameter("id", shopId);
		builder.appendQueryParameter("appId", "1");
		builder.appendQueryParameter("mode", mode);
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("location", location);

		String uri = builder.toString();

		HttpUriRequest httpRequest = new HttpGet(uri);

		HttpResponse httpResponse = null;
		// On a network error httpResponse stays null, so result stays null and nothing is parsed.
		try {
			// HTTPリクエスト送信
			httpResponse = httpClient.execute(httpRequest);

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		// レスポンスを表す変数
		String result = null;

		// レスポンスに対する処理

		// エラーチェック
		if (httpResponse != null) {
			// Only a 200 status reads the body; any other status leaves result null.
			switch (httpResponse.getStatusLine().getStatusCode()) {
			case HttpStatus.SC_OK:
				// OKの場合。
				// レスポンスデータをString型に変換
				HttpEntity httpEntity = httpResponse.getEntity();
				try {
					result = EntityUtils.toString(httpEntity);
				} catch (ParseException e) {
					// 例外発生時
					break;
				} catch (IOException e) {
					// 例外発生時
					break;
				} finally {
					// try catchをして途中でエラーが起こった時の対応
					try {
						// Releases the response body so the connection can be freed, even when
						// reading failed.
						httpEntity.consumeContent();
					} catch (IOException e) {
					}
				}

				break;
			}
		}

		// 通信をシャットダウン
		httpClient.getConnectionManager().shutdown();

		// Without a reply the previous shopData is kept.
		if (result != null) {
			JSONObject resultJson;
			// JSON形式のオブジェクトに変換
			try {
				resultJson = new JSONObject(result);
				// A reply without a "data" object throws, is caught, and leaves shopData
				// unchanged.
				shopData = resultJson.getJSONObject("data");

			} catch (JSONException e) {

			}
		}
	}
}
