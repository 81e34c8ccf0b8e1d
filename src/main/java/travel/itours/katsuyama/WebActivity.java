package travel.itours.katsuyama;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class WebActivity extends Activity {
	/**
	 * Static, so it is shared by every instance and the last onCreate sets it.
	 */
	static String url;
	Context ctx;
	WebView webView;
	public int voice = 0;

	public final class ViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (url.startsWith("link://back")) {
				finish();
			} else if (url.startsWith("link://datadown")) {
				LocalCache syncDB = new LocalCache(ctx);
				syncDB.syncDB();
			} else if (url.startsWith("ohttp://")) {
				Uri uri = Uri.parse(url.substring(1));
				Intent i = new Intent(Intent.ACTION_VIEW, uri);

				startActivity(i);

			} else {
				// Returning false lets the WebView load other links itself.
				return false;
			}
			return true;
		}
		@Override
	    public void onPageFinished(WebView view, String url) {
			if (voice == 1) {
				webView.loadUrl("javascript:playVoice();");
			}
	    }

	}


	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web);
		ctx = this;

		//webViewの生成
		webView = (WebView) findViewById(R.id.webView1);


		ViewClient viewClient = new ViewClient();
		webView.setWebViewClient(viewClient);

		// true also clears cached files on disk, so each page is fetched fresh.
		webView.clearCache(true);

		WebSettings settings = webView.getSettings();
		settings.setPluginState(WebSettings.PluginState.ON);

		Intent intent = getIntent();
		url = intent.getStringExtra("url");
		voice = intent.getIntExtra("voice", 0);


	    //WebViewの設定 JavaScriptの利用を許可する
		webView.getSettings().setJavaScriptEnabled(true);

        ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
        imageBtn.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View v) {
            	fin();
            }
        });
	}


	public void fin() {
		if (voice == 1) {
			webView.loadUrl("javascript:stopVoice();");
			try {
				// Pauses the main thread for a second after asking the page to stop voice, before
				// finishing.
				Thread.sleep(1000);// 1秒待つ
			} catch (InterruptedException e) {
			}
		}

		finish();
	}


	@Override
    public void onPause() {
		// The null check covers a pause that comes before the WebView is set.
		if (voice == 1 && webView != null) {
			webView.loadUrl("javascript:stopVoice();");
			try {
				Thread.sleep(1000);// 1秒待つ
			} catch (InterruptedException e) {
			}
		}
		super.onPause();

	}

	@Override
	public void onResume() {
		super.onResume();

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		float width = d.getWidth();

		float per = width/640f;

		ImageView imageView = (ImageView )findViewById(R.id.imageView1);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
				(int)(640 * per), (int)(960 * per));
		imageView.setLayoutParams(param);// 変更したパラメータを加えて再登録


		// Keeps the layout's own params and changes only the top margin, 60 units, matching the
		// back button's height.
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) (webView.getLayoutParams());
		param2.setMargins((int)(0 * per), (int)(60 * per), 0, 0);//左上から座標を指定
		webView.setLayoutParams(param2);


        ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		RelativeLayout.LayoutParams param3 = new RelativeLayout.LayoutParams(
				(int)(100 * per), (int)(60 * per));
		param3.setMargins((int)(0 * per), (int)(0 * per), 0, 0);
		imageBtn.setLayoutParams(param3);

		// Loading here means the page reloads each time the screen resumes.
		webView.loadUrl(url);
	}



}
