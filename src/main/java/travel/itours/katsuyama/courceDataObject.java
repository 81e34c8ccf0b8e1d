/*
 * Fetches course data from an HTTP JSON API and keeps the result in static collections that every
 * instance shares. loadShopList sends a search request built from the static genre, shopId, mode
 * and location plus the instance appId, then fills shopList with ids in the server's order and
 * shopData with each id's JSON object. loadShop requests the detail for the current shopId and
 * stores its data object in shopData under that id. Both calls block on the network and catch I/O
 * and JSON exceptions without reporting them. The constructor resets the shared state, so creating
 * another instance clears what earlier ones loaded.
 */
package travel.itours.katsuyama;

import android.net.ParseException;
import android.net.Uri;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class courceDataObject {
	// アプリケーションデータ
	//baseDomainはYoshizouUtil.java定義
	private String authority = "api."+YoshizouUtil.baseDomain;
	private String scheme = "http";
	private String path;
	public String appId = "1";

	/**
	 * Course ids in the order the server returned them; each id is also a key in shopData.
	 */
	public static List<String> shopList;
	public static HashMap shopData;
	public static int genre;
	public static List<String> searchGenre ;
	public static String order;
	public static String location;
	public static String mode;
	public static String shopId;
	public int target;
	
	/**
	 * Reassigns the static fields, so collections obtained from earlier instances are no longer
	 * the ones the loaders fill; genre and order are not reset.
	 */
	public courceDataObject() {
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		shopList = new ArrayList<>();
		shopData = new HashMap<>();
		searchGenre = new ArrayList<>();
	}

	public void loadShopList(){
		JSONObject jsonObject = null;
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
    HttpConnectionParams.setConnectionTimeout(params,1000 * 10);
    HttpConnectionParams.setSoTimeout(params,1000 * 10);

    // Cleared before the request, so a failure below leaves both collections empty rather than
    // holding the previous result.
    shopList.clear();
		shopData.clear();

		Uri.Builder b = new Uri.Builder();

		path = "/courceSearch.php";

		b.scheme(scheme);
		b.authority(authority);
		b.path(path);
		// With the constructor defaults (genre 0, mode 1, empty id and location), the query
		// becomes genre=0&id=&appId=1&mode=1&order=0&desc=1&location=.
		b.appendQueryParameter("genre", Integer.toString(this.genre));
		b.appendQueryParameter("id", this.shopId);
		b.appendQueryParameter("appId", this.appId);
		b.appendQueryParameter("mode", this.mode);
		b.appendQueryParameter("order", "0");
		b.appendQueryParameter("desc", "1");
		b.appendQueryParameter("location", this.location);
		String url = b.toString();
		HttpUriRequest request = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		String json = null;
		if (response != null) {
			// A status other than 200, or a null response after a caught exception, leaves json
			// null so nothing is parsed.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				try {
					json = EntityUtils.toString(entity);
				} catch (ParseException e) {
				} catch (IOException e) {
				} finally {
					try {
						// Runs even when reading fails, so the connection is released before the
						// manager shuts down.
						entity.consumeContent();
					} catch (IOException e) {
					}
				}
			}
		}
		client.getConnectionManager().shutdown();


		if (json != null) {
			try {
				jsonObject = new JSONObject(json);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// The response must hold a data object keyed by id and an order array of ids; if
				// either is missing, nothing is added.
				JSONArray shopOrder = jsonObject.getJSONArray("order");
				shopList.clear();
				shopData.clear();
				for(int i = 0; i < shopOrder.length(); i++){
					String shopId = shopOrder.getString(i);
					// An id in order that is absent from data throws here, which ends the loop
					// with only the earlier ids stored.
					JSONObject shopDate = dataObject.getJSONObject(shopId);
					shopList.add(shopId);
					shopData.put(shopOrder.get(i), shopDate );
				}

			} catch (JSONException e) {

			}
		}
	}

	public void loadShop(){
		JSONObject jsonObject = null;
		HttpClient client = new DefaultHttpClient();
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 1000 * 10);
		HttpConnectionParams.setSoTimeout(params, 1000 * 10);

		Uri.Builder b = new Uri.Builder();

		path = "/courceDetail.php";

		b.scheme(scheme);
		b.authority(authority);
		b.path(path);
		b.appendQueryParameter("id", this.shopId);
		b.appendQueryParameter("appId", this.appId);
		b.appendQueryParameter("mode", this.mode);
		b.appendQueryParameter("location", this.location);
		String url = b.toString();
		HttpUriRequest request = new HttpGet(url);
		HttpResponse response = null;
		try {
			response = client.execute(request);
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		String json = null;
		if (response != null) {
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				try {
					json = EntityUtils.toString(entity);
				} catch (ParseException e) {
				} catch (IOException e) {
				} finally {
					try {
						entity.consumeContent();
					} catch (IOException e) {
					}
				}
			}
		}
		client.getConnectionManager().shutdown();

		if (json != null) {
			try {
				jsonObject = new JSONObject(json);
				JSONObject dataObject = jsonObject.getJSONObject("data");
				// Keyed by the static shopId that was sent, so this detail object overwrites any
				// entry loadShopList stored for the same id; nothing is cleared beforehand.
				shopData.put(shopId, dataObject );

			} catch (JSONException e) {

			}
		}
	}
}
