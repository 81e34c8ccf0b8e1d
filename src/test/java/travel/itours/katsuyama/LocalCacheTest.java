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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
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

	/**
	 * What state() gives after a full sync from empty: local_db's id=version rows, then the row
	 * counts of the content tables.
	 */
	private static final String SYNCED = "1=3,2=3,3=2,4=1 object 10 spots 8 img 10 movie 1 map 1";

	/** Follows link://datadown, presses download and waits until the sync is done and its progress dialog closed. */
	private static void sync(WebActivity a, String synced) {
		WebView web = (WebView) a.findViewById(R.id.webView1);
		// The web client must return true for this url; the latest alert dialog is then the
		// download confirmation.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "link://datadown"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs what the click posted so that the progress dialog exists.
		shadowOf(Looper.getMainLooper()).idle();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		// The wait's result is not asserted; the two assertions after it report which condition
		// failed.
		Wait.until(() -> LocalCache.dataDownloadTask.getStatus() == AsyncTask.Status.FINISHED && !progress.isShowing() && synced.equals(state()));
		assertFalse(progress.isShowing());
		assertEquals(synced, state());
	}

	/** local_db's versions and the row counts of the synced tables. */
	private static String state() {
		SQLiteDatabase db = new MySQLiteOpenHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
		// When local_db is empty, group_concat yields NULL and the whole || chain stays NULL, so
		// state() returns null before the first sync.
		String s = DatabaseUtils.stringForQuery(db, "select (select group_concat(id || '=' || version) from (select * from local_db order by id, version))"
				+ " || ' object ' || (select count(*) from object) || ' spots ' || (select count(*) from cource_spot) || ' img ' || (select count(*) from local_img)"
				+ " || ' movie ' || (select count(*) from local_movie) || ' map ' || (select count(*) from local_map)", null);
		db.close();
		return s;
	}

	/**
	 * A sync from empty fills tables, files and local_db; localData lists the shops, by genre and by name; a second
	 * sync fetches nothing;
	 * after the server drops an image, the movie and the map, a sync deletes their files.
	 */
	@Test
	public void syncFillsThenFetchesNothing() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		i.putExtra("url", "http://tour.example/help.php");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		assertNull(state());
		sync(a, SYNCED);
		File dir = new File(a.getApplicationInfo().dataDir);
		assertTrue(new File(dir, "image/object/101_1.jpg").length() > 0);
		assertTrue(new File(dir, "image/cource/2.jpg").length() > 0);
		assertTrue(new File(dir, "movie/sagi01.mp4").length() > 0);
		assertTrue(new File(dir, "map/14").list().length > 0);

		// loadShopList fills the static shopList and shopData; with no genre or keyword set, it
		// lists all ten shops.
		new localData(a).loadShopList();
		assertEquals("[101, 103, 102, 109, 104, 105, 106, 107, 108, 110]", localData.shopList.toString());
		assertEquals("本町 一番櫓", ((JSONObject) localData.shopData.get("101")).getString("field_1001"));
		localData offline = new localData(a);
		localData.searchGenre.add("110");
		offline.loadShopList();
		assertEquals("[101, 103, 102, 109]", localData.shopList.toString());
		localData.searchGenre.clear();
		// The keyword is static and is cleared in finally, so a failing load cannot leak it into
		// other tests.
		localData.searchKeyword = "本町 一番櫓";
		try {
			offline.loadShopList();
		} finally {
			localData.searchKeyword = null;
		}
		assertEquals("[101]", localData.shopList.toString());

		// The server versions are unchanged, so the summary must stay the same.
		sync(a, SYNCED);

		Map<String, Object> data = stub.ApiServer.data;
		Map<String, Object> versions = (Map<String, Object>) data.get("versions");
		Map<String, Object> shop = ((List<Map<String, Object>>) data.get("shops")).get(0);
		Map<String, Object> before = new HashMap<String, Object>(versions);
		// put returns the previous values, which are kept for the restore below: the first shop
		// loses img3 and its movie field, and the map list is emptied.
		Object img3 = shop.put("img3", 0L), movie = shop.put("field_100", null), maps = data.put("maps", new ArrayList<Object>());
		// Raising the versions for ids 2, 3 and 4 makes the next sync fetch again.
		versions.put("2", "4");
		versions.put("3", "3");
		versions.put("4", "2");
		assertTrue(new File(dir, "katsuyama_map.zip").exists());
		try {
			// local_db keeps the old row for each id and adds one for the new version, for example
			// 2=3 and 2=4. The movie and map rows are still counted, although their files are
			// deleted.
			sync(a, "1=3,2=3,2=4,3=2,3=3,4=1,4=2 object 10 spots 8 img 19 movie 1 map 1");
		} finally {
			shop.put("img3", img3);
			shop.put("field_100", movie);
			data.put("maps", maps);
			versions.putAll(before);
		}
		assertFalse(new File(dir, "image/object/101_3.jpg").exists());
		assertTrue(new File(dir, "image/object/101_2.jpg").exists());
		assertFalse(new File(dir, "movie/sagi01.mp4").exists());
		assertFalse(new File(dir, "katsuyama_map.zip").exists());
	}

	/** A db.sql line that fails (a text with a line break) leaves the tables and local_db as they were, and the progress closes. */
	@Test
	public void failedSqlKeepsTables() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebActivity.class);
		i.putExtra("url", "http://tour.example/help.php");
		WebActivity a = Robolectric.buildActivity(WebActivity.class, i).setup().get();
		sync(a, SYNCED);
		Map<String, Object> shop = ((List<Map<String, Object>>) stub.ApiServer.data.get("shops")).get(0);
		Map<String, Object> versions = (Map<String, Object>) stub.ApiServer.data.get("versions");
		// A text with a line break makes a db.sql line fail; raising version 1 makes the sync try
		// to apply it.
		Object list = shop.put("field_10", "左義長ばやしの太鼓が響く本町の櫓\n夜はライトアップ");
		versions.put("1", "4");
		try {
			// Expecting the unchanged summary checks that neither the tables nor local_db took the
			// failed version, and sync() also checks that the progress dialog closed.
			sync(a, SYNCED);
		} finally {
			shop.put("field_10", list);
			versions.put("1", "3");
		}
	}

	/** A map zip entry that points outside map/ is not written; the others are. */
	@Test
	public void mapZipStaysInsideMapDir() throws Exception {
		Context ctx = RuntimeEnvironment.getApplication();
		// LocalCache is constructed with the application context before its static
		// updateLocalMapCache is called.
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
		// map/../evil.png would resolve to the data directory itself; only the entry that stays
		// inside map/ may be written.
		assertFalse(new File(dir, "evil.png").exists());
	}
}
