/*
 * Serves the course list from a local SQLite database instead of the network by overriding the
 * superclass loaders. loadShopList is the only override that does work; every other one just logs
 * its name or, for doYokane, does nothing. The constructor resets the static search state and
 * prepares the database through a static MySQLiteOpenHelper, which loadShopList later opens.
 * loadShopList turns the static searchGenre and searchKeyword and the instance top flag into a
 * WHERE clause and runs one query. It then refills the static shopList with ids in print order and
 * shopData with a JSON summary for each id.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class localData extends shopDataObject {
	/**
	 * Static, so each new instance replaces it and loadShopList uses the one built last.
	 */
	private static MySQLiteOpenHelper mDbHelper;
	static SQLiteDatabase mydb;

	public JSONObject jsonObject;
	JSONObject rootObject;
	public JSONObject dataObject;
	public String searchAr;
	
	static String baseDirName;

	// アプリケーションデータ
	private String authority = "api.sample-host.example";
	private String scheme = "http";
	private String path;
	public String appId = "1";

	public static String uuid;
	public static String subId;
	public int major,minor,type;
	public static String did;
	public int open;
	public static List<String> shopList;
	public static HashMap shopData;
	public static int genre;
	public static List<String> searchGenre;
	public static String order;
	public static String location;
	public static String searchLocation;
	public static String searchLat;
	public static String searchLon;
	public static String mode;
	public static String shopId;
	public int target;
	public static String searchKeyword;
	public static String searchGenreId;
	public int top;

	Context ctx;

	/**
	 * searchKeyword and searchGenreId are not reset here and keep whatever an earlier search set.
	 */
	public localData(Context ctx) {
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		searchLocation = "";
		searchLat = "";
		searchLon = "";
		shopList = new ArrayList<>();
		shopData = new HashMap<>();
		searchGenre = new ArrayList<>();
		this.ctx = ctx;
		setDatabase(ctx);
	}

	@Override
	public void getServerDB(){

		Log.d("itours", "getServerDB");
	}

	@Override
	public void loadStampList(){

		Log.d("itours", "loadStampList");
	}

	@Override
	public void searchBeacon(){

		Log.d("itours", "searchBeacon");
	}

	@Override
	public void loadStamp(){

		Log.d("itours", "loadStamp");
	}

	@Override
	public void searchPhoto(){

		Log.d("itours", "searchPhoto");
	}

	@Override
	public void loadInfoList(){

		Log.d("itours", "loadInfoList");
	}

	@Override
	public void loadEventList(){

		Log.d("itours", "loadEventList");
	}

	@Override
	public void loadShopList() {
		Log.d("itours", "loadShopList");
		JSONArray whereArray = new JSONArray();
		String where = "";
		ArrayList<String> params = new ArrayList<>();

		// Always required: the object's field 999 row, for lang_id equal to appId, must equal 1.
		whereArray.put("(select field_value from object_detail where object.id = object_detail.object_id and object_detail.field_id = " + 999 + " and object_detail.lang_id = " + this.appId + " ) = 1");

		// With top set to 1, field 48 must also equal 1.
		if (this.top == 1) {
			whereArray.put("(select field_value from object_detail where object.id = object_detail.object_id and object_detail.field_id = " + 48 + " and object_detail.lang_id = " + this.appId + " ) = 1");
		}
		// genreと紐づける
		whereArray.put("object.id = object_genre.object_id");

		JSONArray tmpWhereArray = new JSONArray();
		// Selected genres are OR-ed, so an object matches if it has any of them; for ["3","7"] the
		// clause is ((object_genre.genre_id = 3) or (object_genre.genre_id = 7)).
		for (String genre : searchGenre) {
			tmpWhereArray.put("(object_genre.genre_id = " + genre + ")");
		}

		// With no genres selected, no genre filter is added, but the join above still drops
		// objects that have no genre row.
		if (tmpWhereArray.length() > 0) {
			try {
				whereArray.put("(" + join(tmpWhereArray, " or ") + ")");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		tmpWhereArray = new JSONArray();
		if (searchKeyword != null && searchKeyword.length() > 0) {
			// Each clause holds one placeholder, and the keyword is added once per clause below,
			// which keeps placeholders and arguments in step. No wildcards are added, so LIKE
			// matches the whole value, ignoring ASCII case, unless the keyword itself contains %
			// or _.
			tmpWhereArray.put("((select count(*) from object_detail  where object_detail.object_id = object.id and field_id = 1001 and field_value LIKE ? and lang_id = " + this.appId + ") > 0)");
			tmpWhereArray.put("((select count(*) from object_detail  where object_detail.object_id = object.id and field_id = 10 and field_value LIKE ? and lang_id = " + this.appId + ") > 0)");
			tmpWhereArray.put("((select count(*) from object_detail  where object_detail.object_id = object.id and field_id = 30 and field_value LIKE ? and lang_id = " + this.appId + ") > 0)");
			tmpWhereArray.put("((select count(*) from object_detail  where object_detail.object_id = object.id and field_id = 45 and field_value LIKE ? and lang_id = " + this.appId + ") > 0)");
			params.add(searchKeyword);
			params.add(searchKeyword);
			params.add(searchKeyword);
			params.add(searchKeyword);
		}
		// With top 0 and no genres or keyword, the result is where <field 999 check> and object.id
		// = object_genre.object_id.
		try {
			if (tmpWhereArray.length() > 0) {
				whereArray.put("(" + join(tmpWhereArray, " or ") + ")");
			}
			where = "where " + join(whereArray, " and ");
		} catch (JSONException e) {
			e.printStackTrace();
		}


		// 取得するフィールド
		String field = "";
		// distinct collapses the duplicate rows that the object_genre join yields for objects in
		// several genres; the added columns depend only on the object, so those duplicates are
		// identical.
		field = "distinct object.*,";
		// genre is the smallest genre id, and icon_id below is looked up from that same genre.
		field += "(select MIN(genre_id) from object_genre where object_genre.object_id = object.id ) AS genre,";
		field += "(select field_value from object_detail where object.id = object_detail.object_id and object_detail.field_id = 1001 and object_detail.lang_id = " + this.appId + ") AS field_1001,";
		// list_1 and list_2 take the value of the field that object_item flags for that list in
		// the same language.
		field += "(select field_value from object_detail,object_item where object.id = object_detail.object_id and object_detail.field_id = object_item.field_id and object_detail.lang_id = object_item.lang_id and object_item.list_1 = 1 and object_detail.lang_id = " + this.appId + ") AS list_1,";
		field += "(select field_value from object_detail,object_item where object.id = object_detail.object_id and object_detail.field_id = object_item.field_id and object_detail.lang_id = object_item.lang_id and object_item.list_2 = 1 and object_detail.lang_id = " + this.appId + ") AS list_2,";
		field += "(select icon_id from  object_icon where genre_id = (select MIN(genre_id) from object_genre where object_genre.object_id = object.id )) AS icon_id";
		String sql = "select " + field + " from object,object_genre  " + where;
		// IS NULL sorts as 0 or 1, so rows with a print_order come first, ordered by print_order
		// then id, and rows without one come last, ordered by id.
		sql += " ORDER BY print_order IS NULL asc,print_order,id";


        mydb = mDbHelper.openDataBase();

        Cursor cursor;
        // Bound arguments are passed only when the keyword clauses added placeholders.
        if (params.size() > 0) {
            cursor = mydb.rawQuery(sql, params.toArray(new String[params.size()]));
        } else {
            cursor = mydb.rawQuery(sql, null);
        }

		shopList.clear();
		shopData.clear();
		while(cursor.moveToNext()) {
			shopList.add(cursor.getString(cursor.getColumnIndex("id")));
			JSONObject jsonParam = new JSONObject();
			try {
				// Columns are read as strings; a NULL column returns null, and put with a null
				// value leaves that key out of the object.
				jsonParam.put("lat", cursor.getString(cursor.getColumnIndex("lat")));
				jsonParam.put("lon",cursor.getString(cursor.getColumnIndex("lon")));
				jsonParam.put("icon_id", cursor.getString(cursor.getColumnIndex("icon_id")));
				jsonParam.put("field_1001", cursor.getString(cursor.getColumnIndex("field_1001")));
				jsonParam.put("list_1", cursor.getString(cursor.getColumnIndex("list_1")));
				jsonParam.put("list_2", cursor.getString(cursor.getColumnIndex("list_2")));
				// Keyed by the same id string that was added to shopList, so the two stay aligned.
				shopData.put(cursor.getString(cursor.getColumnIndex("id")), jsonParam);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		cursor.close();
        mydb.close();

		Log.d("itours", "Data:"+shopList);
	}

	@Override
	public void loadShop() {
		Log.d("itours", "loadShop");
	}

	@Override
	public void doYokane() {

	}

	/**
	 * An IOException from the helper becomes an Error that aborts construction; an SQLException is
	 * rethrown unchanged.
	 */
	private void setDatabase(Context ctx) {

		mDbHelper = new MySQLiteOpenHelper(ctx);

		try {

			mDbHelper.createEmptyDataBase();

		} catch (IOException e) {

			throw new Error("Unable to create database");

		} catch (SQLException sqle) {

			throw sqle;

		}

	}

	/** Joins the clauses as they are; JSONArray.join would quote each one as a JSON string. */
	private static String join(JSONArray clauses, String separator) throws JSONException {
		StringBuilder joined = new StringBuilder();
		for (int i = 0; i < clauses.length(); i++) {
			// The separator goes before every clause but the first, so [a, b] with " and " gives a
			// and b; an empty array gives an empty string.
			joined.append(i > 0 ? separator : "").append(clauses.getString(i));
		}
		return joined.toString();
	}

	
}
