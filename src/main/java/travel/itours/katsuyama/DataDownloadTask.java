/*
 * Runs one server request on a worker thread, chosen by the integer returnId, and then calls a
 * static method of the screen that wants the result. The caller fills the public fields and then
 * starts the task. onPreExecute copies those fields into a shopDataObject, TopMessagaData or
 * courceDataObject, picked by the range returnId falls in. doInBackground calls that object's
 * loader, or for ids 101 to 107 fetches requestFile as raw bytes, and onPostExecute closes mDialog
 * and calls the matching handler. The AsyncTask result itself is always null; loaded data stays in
 * those objects or in downloadFile.
 */
package travel.itours.katsuyama;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EntityUtils;

public class DataDownloadTask extends AsyncTask<String, String, String> {
	/**
	 * Static, so every task shares one list; the last branch of onPreExecute gives shopData this
	 * same list reference.
	 */
	public static List<String> searchGenre;	// 検索用のジャンル
	/**
	 * Optional: onPostExecute dismisses it only if it is non-null and still showing, then sets the
	 * field back to null.
	 */
	public ProgressDialog mDialog = null;
	public String mode;
	public String appId;
	public String shopId;
	public String order;
	public String deviceToken;
	public String searchLat;
	public String searchLon;
	public String searchKeyword;
	public String searchGenreId;
	public String searchAr;
	public String uuid;
	public int target;
	public int top;
	public int open;
	public int type;
	public String did;
	public String subId;
	public String hash;
	public int major;
	public int minor;
	public String filename;
	public Context ctx;
	/**
	 * Picks the data object built in onPreExecute and the loader and handler called later; an id
	 * with no matching check at a stage does nothing there.
	 */
	public int returnId;
	public shopDataObject shopData;
	public TopMessagaData topMessageData;
	public courceDataObject courceData;
	
	/**
	 * Branch order decides the case. Ids 100 to 999 build no object, since fileDownload needs
	 * none. Any other id of 20 or more builds the shop record, so the checks for 8 and for 10 and
	 * up only ever see ids below 20. For example 25 and 1001 take the shop branch, 8 the message
	 * branch, 12 the course branch, and 5 or a negative id the final shop branch.
	 */
	@Override
	protected void onPreExecute() {

		// retのIDごとの処理
    	if(returnId >= 100 && returnId < 1000){	// ファイルダウンロード系

    	}else if(returnId >= 20){	// 店舗関連
    		// 店舗データのレコード作成
    		shopData = new shopDataObject();
            // This shop record gets major, minor and subId but not ctx, searchKeyword, searchGenre
            // or searchAr, which only the final branch sets.
            shopData.mode = mode;
            shopData.shopId = shopId;
            shopData.order = order;
            shopData.searchLat = searchLat;
            shopData.searchLon = searchLon;
            shopData.target = target;
            shopData.appId = appId;
            shopData.open = open;
            shopData.type = type;
            shopData.did = did;
            shopData.uuid = uuid;
            shopData.subId = subId;
            shopData.top = top;
            shopData.major = major;
            shopData.minor = minor;
    	}else if(returnId == 8){	// メッセージ
    		// メッセージデータのレコード作成
    		topMessageData = new TopMessagaData();
            topMessageData.mode = mode;
    		topMessageData.shopId = shopId;
            topMessageData.order = order;
            topMessageData.target = target;
    		// appId is fixed to "1" here instead of being copied from the appId field.
    		topMessageData.appId = "1";
    		
    	}else if(returnId >= 10){	// コース関連
    		// コーステーブルのデータ作成
    		courceData = new courceDataObject();
            // Only these five fields reach the course record; the search and user fields stay
            // unset.
            courceData.appId = appId;
            courceData.mode = mode;
            courceData.shopId = shopId;
            courceData.order = order;
            courceData.target = target;
    	}else{
    		// 店舗データのレコード作成
    		shopData = new shopDataObject();
    		// Reached by ids 0 to 7, id 9 and negative ids.
    		shopData.ctx = ctx;
            shopData.mode = mode;
            shopData.shopId = shopId;
            shopData.order = order;
            shopData.target = target;
            shopData.appId = appId;
    		shopData.searchKeyword = searchKeyword;
    		shopData.searchLat = searchLat;
    		shopData.searchLon = searchLon;
      		shopData.searchGenreId = searchGenreId;
    		shopData.searchGenre = searchGenre;
            shopData.open = open;
            shopData.type = type;
            shopData.did = did;
     		shopData.searchAr = searchAr;
            shopData.uuid = uuid;
            shopData.top = top;
     	}
    	
    }

	/**
	 * The object this method uses must already have been built by onPreExecute for the same
	 * returnId. Each check is separate, so one id can fire more than one call.
	 */
	@Override
	protected String doInBackground(String... params) {
		if(returnId == 0)   shopData.loadShopList();		// 店舗リスト
		if(returnId == 1)   shopData.loadShop();			// 店舗データ
		if(returnId == 2)   shopData.loadShopList();		// 店舗リスト
		if(returnId == 3)   shopData.loadShopList();		// 店舗リスト
		if(returnId == 4)   shopData.loadShopList();		// 店舗リスト
		if(returnId == 5)   shopData.loadShopList();		// 店舗リスト　即ナビ用
		if(returnId == 6)   shopData.loadShopList();		// 店舗リスト
		if(returnId == 7)   shopData.loadShopList();		// 店舗リスト　ＡＲ用
		if(returnId == 8)   topMessageData.loadMessage();	// 最初のメッセージ
		if(returnId == 11)  courceData.loadShopList();	// コースリスト
		if(returnId == 12)  courceData.loadShop();	// コース詳細
		if(returnId == 13)  courceData.loadShop();	// 即ナビ用コース詳細
		if(returnId == 21)  shopData.doYokane();
		if(returnId == 31)  shopData.loadInfoList();	// 店舗インフォリスト
		if(returnId == 32)  shopData.loadStampDetail();	// スタンポイント
		if(returnId == 33)  shopData.loadStamp();		// スタンポイント
		if(returnId == 34)  shopData.loadStampList();	// スタンポイント利用リストを取得
		if(returnId == 42)  shopData.searchPhoto();		// with
		if(returnId == 43)  shopData.searchPhoto();		// with
		if(returnId == 43)  shopData.searchPhoto();		// with
		// Ids 101–107 download requestFile into downloadFile, which onPostExecute hands to LocalCache.
		if(returnId >= 101 && returnId <= 107)  downloadFile = fileDownload();
		if(returnId == 99)  shopData.searchBeacon();		// ビーコン
		if(returnId == 51)  shopData.loadBookList();		// book
		if(returnId == 91)  shopData.getServerDB();		// サーバーからデータ取得
		if(returnId == 92)  shopData.getTopData();			// サーバーからデータ取得　TOP
		// Id 1001 has a shopData here because onPreExecute puts every id of 20 or more outside 100
		// to 999 in the shop branch.
		if(returnId == 1001)  shopData.sendDeviceToken(deviceToken);	// デバイストークンの送信

		return null;
	}

	/**
	 * Null when the fetch failed; onPostExecute passes it to LocalCache unchanged.
	 */
	public ByteArrayBuffer downloadFile;
	/**
	 * Only this URL is fetched; version, filename and hash never touch the request and are just
	 * passed on to LocalCache.
	 */
	public String requestFile;
	public String version;

	// ファイルダウンロード用
	private ByteArrayBuffer fileDownload(){
		ByteArrayBuffer ret;
	    byte downloadByte[] =  loadData(requestFile);
	    if(downloadByte == null){
	    	ret = null;
	    }else{
	    	// 10000 is only the starting capacity; append grows the buffer, so a 25000-byte body
	    	// ends with length 25000.
	    	ret = new ByteArrayBuffer(10000);
	    	ret.append(downloadByte, 0, downloadByte.length);
	    }
		return ret;
	}
	
	// ここでHttp通信
	public byte[] loadData(String url) {
	    // Stays null unless the server answers 200, so any other status or a caught exception
	    // gives fileDownload null.
	    byte[] result = null;
	    //HTTP通信用のクライアント
	    DefaultHttpClient httpClient = new DefaultHttpClient();

	    //URLを指定してGETメソッドを指定
	    HttpGet httpGet = new HttpGet(url);
	    try {	    	
	        //リクエスト結果の取得
	        HttpResponse response = httpClient.execute(httpGet);
	        //ステイタス200の場合はデータ取得
	        if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            result = EntityUtils.toByteArray(httpEntity);
	        }

	    //エラー時の処理
	    } catch (ClientProtocolException err) {
	        err.printStackTrace();
	    } catch (IOException err) {
	        err.printStackTrace();
	    }
	    // Runs after both success and a caught exception, so each call's new client releases its
	    // connections.
	    httpClient.getConnectionManager().shutdown();
	    return result;
	}

	@Override
	protected void onPostExecute(String result) {
		// プログレスダイアログを閉じる
		if (mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
			}
		// 結果を処理するメソッドを呼び出す
		if(returnId == 0)   MyMapActivity.showShop();
		if(returnId == 1)   ShopDetailActivity.showShop();
		if(returnId == 2)   ObjectListActivity.showShop();
		if(returnId == 7)   ArActivity.showShop();
		if(returnId == 11)  MyNaviActivity.showShop();
		if(returnId == 12)  CourceDetailActivity.showShop();
		if(returnId == 13)  MyNaviDoActivity.courceLoaded();
		if(returnId == 21)  ShopDetailActivity.doneYokane();
		if(returnId == 31)  InfoActivity.showShop();
		if(returnId == 32)  StampActivity.showShop();
		if(returnId == 33)  StampActivity.showShop();
		if(returnId == 34)  StampListActivity.showShop();
		if(returnId == 5)   MyNaviDoActivity.showShop();	// 即ナビ用	
		if(returnId == 42)  WithPhotoActivity.searchDone();
		if(returnId == 51)  BookActivity.showShop();
		if(returnId == 91)  LocalCache.getServerDBFin();
		if(returnId == 92)  MainActivity.dataLoaded();

		// For 103, 105 and 107 the filename, version and hash the caller set go along with the
		// bytes.
		if(returnId == 101) LocalCache.downloadedSQL(version, downloadFile);
		if(returnId == 102) LocalCache.downloadedImageList(version, downloadFile);
		if(returnId == 103) LocalCache.updateLocalImgCache(filename, version, hash, downloadFile);
		if(returnId == 104) LocalCache.downloadedMovieList(version, downloadFile);
		if(returnId == 105) LocalCache.updateLocalMovieCache(filename, version, hash, downloadFile);
		if(returnId == 106) LocalCache.downloadedMapList(version, downloadFile);
		if(returnId == 107) LocalCache.updateLocalMapCache(filename, version, hash, downloadFile);
		
		if(returnId == 99) 	BeaconService.showMessage();	// ビーコンキャッチ

		// インスタンス変数をクリア
		mDialog = null;
	}
}
