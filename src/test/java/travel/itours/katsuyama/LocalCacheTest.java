package travel.itours.katsuyama;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Looper;
import android.webkit.WebView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LocalCacheTest {
	@Before
	public void setUp() {
		stub.ApiServer.start();
	}

	private static final String SYNCED = "1=3,2=3,3=2,4=1 object 10 spots 8 img 10 movie 1 map 1";

	/** Follows link://datadown, presses download and waits until the sync is done and its progress dialog closed. */
	private static void sync(WebActivity a) {
		WebView web = (WebView) a.findViewById(R.id.webView1);
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "link://datadown"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		Wait.until(() -> LocalCache.dataDownloadTask.getStatus() == AsyncTask.Status.FINISHED && !progress.isShowing() && SYNCED.equals(state()));
		assertFalse(progress.isShowing());
		assertEquals(SYNCED, state());
	}

	/** local_db's versions and the row counts of the synced tables. */
	private static String state() {
		SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		String s = DatabaseUtils.stringForQuery(db, "select (select group_concat(id || '=' || version) from (select * from local_db order by id))"
				+ " || ' object ' || (select count(*) from object) || ' spots ' || (select count(*) from cource_spot) || ' img ' || (select count(*) from local_img)"
				+ " || ' movie ' || (select count(*) from local_movie) || ' map ' || (select count(*) from local_map)", null);
		db.close();
		return s;
	}

	/** A sync from empty fills tables, files and local_db; localData lists the shops; a second sync fetches nothing. */
	@Test
	public void syncFillsThenFetchesNothing() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		i.putExtra("url", "http://tour.example/help.php");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		assertNull(state());
		sync(a);
		File dir = new File(a.getApplicationInfo().dataDir);
		assertTrue(new File(dir, "image/object/101_1.jpg").length() > 0);
		assertTrue(new File(dir, "image/cource/2.jpg").length() > 0);
		assertTrue(new File(dir, "movie/sagi01.mp4").length() > 0);
		assertTrue(new File(dir, "map/14").list().length > 0);

		new localData(a).loadShopList();
		assertEquals("[101, 103, 102, 109, 104, 105, 106, 107, 108, 110]", localData.shopList.toString());
		assertEquals("本町 一番櫓", ((JSONObject) localData.shopData.get("101")).getString("field_1001"));

		sync(a);
	}

	/** A map zip entry that points outside map/ is not written; the others are. */
	@Test
	public void mapZipStaysInsideMapDir() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		new LocalCache(ctx);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		for (String name : new String[] {"../evil.png", "14/1/1.png"}) {
			zip.putNextEntry(new ZipEntry(name));
			zip.write(name.getBytes());
			zip.closeEntry();
		}
		zip.close();
		ByteArrayBuffer buf = new ByteArrayBuffer(0);
		buf.append(out.toByteArray(), 0, out.size());
		LocalCache.updateLocalMapCache("evil.zip", "1", "h", buf);
		File dir = new File(ctx.getApplicationInfo().dataDir);
		assertTrue(new File(dir, "map/14/1/1.png").exists());
		assertFalse(new File(dir, "evil.png").exists());
	}
}
