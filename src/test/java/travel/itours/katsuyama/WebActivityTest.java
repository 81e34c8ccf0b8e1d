package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {
	/** Loads the url extra; ohttp:// opens the browser on http://, link://back finishes, others load in place. */
	@Test
	public void urlAndLinks() {
		String url = "http://tour.example/sagi_schedule.php";
		WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("url", url)).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView1);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// false means the WebView loads the page itself, so no activity is started.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://tour.example/a.php"));
		assertNull(shadowOf(a).getNextStartedActivity());
		assertTrue(client.shouldOverrideUrlLoading(web, "ohttp://tour.example/b.php"));
		Intent browser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://tour.example/b.php", browser.getDataString());
		// Opening the external viewer leaves this page open.
		assertFalse(a.isFinishing());
		assertTrue(client.shouldOverrideUrlLoading(web, "link://back"));
		assertTrue(a.isFinishing());
	}
}
