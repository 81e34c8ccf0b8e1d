/*
 * Fetches one image with an HTTP GET on a worker thread, decodes it to a Bitmap and reports
 * success or failure on the UI thread. The caller sets returnId and passes the URL as the first
 * execute argument. returnId comes back with the result, so one receiver can tell several requests
 * apart. returnType picks the receiver: 1 goes to the DownloadImageTaskCallback, and 2 with
 * returnSubType 1 goes to static methods of ShopDetailActivity.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DownloadImageTask extends AsyncTask<String, Void, AsyncTaskResult<Bitmap>> {
	public int returnId;
	/**
	 * onPostExecute only acts on 1 and 2; any other value passed to the second constructor means
	 * the result reaches no receiver.
	 */
	int returnType;		// 1:通常画像、2:サブ画像
	public int returnSubType;
	private DownloadImageTaskCallback callback;

	// コンストラクタ
	public DownloadImageTask(Context context, DownloadImageTaskCallback callback) {
		this.callback = callback;
		this.returnType = 1;
	}
	// コンストラクタ with rType
	public DownloadImageTask(Context context, int rType, DownloadImageTaskCallback callback) {
		this.callback = callback;
		this.returnType = rType;
	}
	// コンストラクタ for subImage
	public DownloadImageTask(Context context, int subType) {
		this.returnType = 2;
		this.returnSubType = subType;
	}
	// 開始前処理
    @Override
    public void onPreExecute() {
    }
    // 途中処理
    @Override
    public void onProgressUpdate(Void... values) {
    }

    /**
     * Any status other than 200, and any URI, state or I/O exception, all become error code 1. A
     * 200 body that BitmapFactory cannot decode is still passed to createNormalResult, as a null
     * bitmap.
     */
    @Override
	public AsyncTaskResult<Bitmap> doInBackground(String... params) {
    	AsyncTaskResult<Bitmap> result;

    	try {
			//Getリクエストの送信
			HttpClient client = new DefaultHttpClient();
			HttpGet getRequest = new HttpGet(new URI(params[0]));
			HttpResponse res = client.execute(getRequest);
			//結果の取得
			int status = res.getStatusLine().getStatusCode();
			switch (status) {
				case HttpStatus.SC_OK:
					//HTTPレスポンスボディを取得
					InputStream is = res.getEntity().getContent();
					//Bitmap変換
					Bitmap bitmap = BitmapFactory.decodeStream(is);
					is.close();
					result = AsyncTaskResult.createNormalResult(bitmap);
					break;
				default:
					//エラーコードを設定
					result = AsyncTaskResult.createErrorResult(1);
					break;
			}
		} catch (URISyntaxException | IllegalStateException | IOException e) {
			result = AsyncTaskResult.createErrorResult(1);
		}

		return result;
    }

    // 終了処理
    @Override
    public void onPostExecute(AsyncTaskResult<Bitmap> result) {
    	// returnId is handed back unchanged so the receiver knows which request finished.
    	if(returnType == 1){
        	if(result.isError()){
        		//エラーの場合
        		callback.onFailedDownloadImage(returnId);
        	}else{
            	callback.onSuccessDownloadImage(result.getContent(), returnId);
        	}
    	}else if(returnType == 2){
        	if(returnSubType == 1){
            	if(result.isError()){
            		//エラーの場合
            		ShopDetailActivity.onFailedDownloadImage2(returnId);
            	}else{
            		ShopDetailActivity.onSuccessDownloadImage2(result.getContent(), returnId);
            	}
        	}else if(returnSubType == 2){
            	if(result.isError()){
            		//エラーの場合
            	}else{
            	}
        	}else if(returnSubType == 3){
            	if(result.isError()){
            		//エラーの場合
            	}else{
            	}
        	}else if(returnSubType == 4){
            	if(result.isError()){
            		//エラーの場合
            	}else{
            	}
        	}else if(returnSubType == 5){
            	if(result.isError()){
            		//エラーの場合
            	}else{
            	}
        	}
    	}
    }
}
