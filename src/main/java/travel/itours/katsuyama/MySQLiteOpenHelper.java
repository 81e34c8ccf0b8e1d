package travel.itours.katsuyama;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

/**
 * The offline database: the versions and files LocalCache has fetched (local_*) and the shop and
 * course tables that db.sql fills. It starts empty; no local_db row means nothing fetched yet.
 */
public class MySQLiteOpenHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "katsuyama.db";
	/**
	 * SCHEMA runs only when the file is first created. onUpgrade is empty, so an existing database
	 * keeps its old tables even if this number rises.
	 */
	private static final int DB_VERSION = 1;

	private static final String[] SCHEMA = {
		"create table local_db (id integer, version text)",
		"create table local_img (name text, version text, hash text)",
		"create table local_movie (name text, version text, hash text)",
		"create table local_map (name text, version text, hash text)",
		"create table object (id integer, lat real, lon real, print_order integer)",
		"create table object_detail (object_id integer, field_id integer, lang_id integer, field_value text)",
		"create table object_genre (object_id integer, genre_id integer)",
		"create table object_icon (genre_id integer, icon_id integer)",
		"create table object_item (field_id integer, lang_id integer, list_1 integer, list_2 integer)",
		"create table cource (id integer, print_order integer)",
		"create table cource_option (cource_id integer, lang_id integer, name text, description text)",
		"create table cource_spot (cource_id integer, object_id integer, spot_order integer)",
	};

	public MySQLiteOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Run in order on the new database. The tables have no keys or indexes, so duplicate rows
		// are kept.
		for (String sql : SCHEMA) {
			db.execSQL(sql);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Creates the database with its tables when it is not there yet.
	 */
	public void createEmptyDataBase() throws IOException {
		// Opening creates the file and runs onCreate when it is missing. Closing right away leaves
		// only the empty tables.
		getWritableDatabase().close();
	}

	/**
	 * Opens the database for reading and writing; the caller closes it.
	 */
	public SQLiteDatabase openDataBase() {
		return getWritableDatabase();
	}
}
