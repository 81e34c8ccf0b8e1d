/*
 * Keeps an offline copy of tour data on the device in step with a server: a table of part
 * versions, an SQL dump, and lists of images, movies and zipped maps. doSync loads the local
 * versions from SQLite and asks the server for its versions; the answer arrives in getServerDBFin,
 * which runs checkDb to start one download chain for each changed part. Each chain fetches a list,
 * compares per-item hashes with a local table, downloads the changed items, writes them under the
 * app data directory and records name, version and hash back in SQLite. All progress is kept in
 * the static status map, which a timer polls to update and finally close a progress dialog.
 */
package travel.itours.katsuyama;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocalCache {
	/**
	 * Version maps keyed by item: the local ones are read from SQLite tables and the server ones
	 * from downloaded lists. They are static and the constructor replaces every one, so building a
	 * second instance drops whatever an earlier sync had loaded.
	 */
	private static JSONObject localDb, localImg, localMovie, localMap, serverMovie, serverImg, serverMap, serverDb;
	private static MySQLiteOpenHelper mDbHelper;
	static SQLiteDatabase mydb;
	/**
	 * Progress per task: 0 while pending, 1 when done, -1 when finish gave up on it. Keys are "1"
	 * to "4" for whole parts and "2-name", "3-name" or "4-name" for single files.
	 */
	private static JSONObject status;
	private ProgressDialog _progressDialog;
	static DataDownloadTask dataDownloadTask;
	Timer timer;
	static String baseDirName;
	Context ctx;
	
	public LocalCache(Context _ctx){
        localDb = new JSONObject();
        serverDb = new JSONObject();
        serverMovie = new JSONObject();
        serverImg = new JSONObject();
        serverMap = new JSONObject();
        localMovie = new JSONObject();
        localImg = new JSONObject();
        localMap = new JSONObject();
        status = new JSONObject();
        
        // baseDirName already ends with a slash, so paths built later as baseDirName+"/"+name
        // contain a doubled separator, which java.io.File collapses.
        baseDirName = _ctx.getApplicationInfo().dataDir + "/";
        File _dir = new File(baseDirName + "image");
        if(!_dir.exists()){
            _dir.mkdirs();
        }
        File _dir1 = new File(baseDirName + "image/object/");
        if(!_dir1.exists()){
            _dir1.mkdirs();
        }
        File _dir2 = new File(baseDirName + "image/cource/");
        if(!_dir2.exists()){
            _dir2.mkdirs();
        }
        File _dir3 = new File(baseDirName + "movie");
        if(!_dir3.exists()){
            _dir3.mkdirs();
        }
        File _dir4 = new File(baseDirName + "map");
        if(!_dir4.exists()){
            _dir4.mkdirs();
        }
		ctx = _ctx;
		setDatabase(_ctx);
	}
	
	private void setDatabase(Context ctx){
		// An IOException while creating the empty database becomes an unchecked Error, so
		// construction fails instead of going on without tables.
		mDbHelper = new MySQLiteOpenHelper(ctx);
        try {
            mDbHelper.createEmptyDataBase();
        } catch (IOException ioe) {
            throw new Error("Unable to create database");
        }catch(SQLException sqle){
            throw sqle;
        }
	}
	
	public void progressCheckTimer(){
		// The Handler is bound to the looper of the calling thread, so this must run on a thread
		// with a looper (the UI thread), and each tick's progressCheck then touches the dialog on
		// that thread. The first check comes after 3000 ms, then one every 1000 ms until
		// progressCheck cancels the timer.
		timer = new Timer();
		final Handler handler = new Handler();
		timer.schedule(new TimerTask(){
			public void run(){
				handler.post(new Runnable(){
					public void run(){
						progressCheck();
					}
				});
			}
		}, 3000, 1000);
	}
	/**
	 * Sums progress over the status map: each finished part key "1" to "4" adds 0.1 and every
	 * other finished key adds 0.6 divided by the number of keys. Example: keys "1"=1, "2"=1,
	 * "2-a.jpg"=1, "2-b.jpg"=0 give 0.1+0.1+0.6/4 = 0.35, so the bar shows 35.
	 */
	public void progressCheck(){
		boolean flag=true;
		Iterator<String> iterator = status.keys();
        double per = 0;
		while(iterator.hasNext()){
			String key = iterator.next();
			
			try{
				
	            int downloaded = status.getInt(key);
				// Only 0 counts as pending; a -1 written by finish counts as finished, so failed
				// items still let the dialog close.
				if(downloaded==0){
					flag=false;
				}
				else{
					if(key.equals("1")){
						per+=0.1;
					}
					else if(key.equals("2")){
						per+=0.1;
					}
					else if(key.equals("3")){
						per+=0.1;
					}
					else if(key.equals("4")){
						per+=0.1;
					}
					else{
						per+=0.6/status.length();
					}
				}
			}catch(JSONException e){
				e.printStackTrace();
			}
		}
		// With no pending key, including an empty status map, the timer stops and the dialog
		// closes.
		if(flag==true){
			timer.cancel();
			_progressDialog.cancel();
		}
		else{
			_progressDialog.setProgress((int)(per*100));
		}
	}
	public void syncDB(){
        // Nothing is downloaded unless the user accepts; Cancel only dismisses the dialog.
        new AlertDialog.Builder(ctx)
        .setTitle("オフラインデータダウンロード")
        .setMessage("オフライン用のデータをダウンロードしますか?\nデータ容量が多いため、WiFi環境でのダウンロードを推奨します。")
        .setPositiveButton("ダウンロードする", new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int which) {
            	doSync();
            }
        })
        .setNegativeButton("Cancel", null).show();
	}
	/**
	 * The dialog must exist before the timer starts, since progressCheck uses it. Local versions
	 * are loaded before the server request so checkDb has something to compare with.
	 */
	public void doSync(){
		
		_progressDialog = new ProgressDialog(ctx);
		_progressDialog.setTitle("ダウンロード中");
		_progressDialog.setMessage("しばらくお待ちください...");	
		_progressDialog.setIndeterminate(false);
		_progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		_progressDialog.setMax(100);
		_progressDialog.show();
		progressCheckTimer();
		
		checkLocalDB();
		getServerDB();
	}
	
    public void checkLocalDB(){
        // local_db rows hold a part key in column 0 and its version in column 1, the same pairs
        // the download chains insert.
        mydb = this.mDbHelper.openDataBase();
        //ローカルdbの取得
        Cursor cursor = mydb.rawQuery("select * from local_db",null);
        while (cursor.moveToNext()) {
            //dbバージョンリストにデータを追加
            try{
                localDb.put(cursor.getString(0), cursor.getString(1));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        cursor.close();
        mydb.close();
    }
    
	public void getServerDB(){
		// The task is kept in a static field because getServerDBFin reads its result from there.
		dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.returnId = 91;
        dataDownloadTask.execute();
	}
	/**
	 * Copies the server's part-to-version map into serverDb. When no answer came, root is null,
	 * the JSONException is caught, serverDb stays empty and checkDb starts nothing, so
	 * progressCheck finds no pending key and closes the dialog.
	 */
	public static void getServerDBFin(){
		try{
			JSONObject root = dataDownloadTask.shopData.jsonObject;
			// サーバーに届かなかったときは、何もダウンロードしない
			if (root == null) throw new JSONException("no answer from data_download.php");
			JSONObject data = root.getJSONObject("data");
			Iterator<String> iterator = data.keys();
			while(iterator.hasNext()){
				String key = iterator.next();
				String version = data.getString(key);
				serverDb.put(key, version);
			}
		}catch(JSONException e){
            e.printStackTrace();
		}
		checkDb();
	}
	/**
	 * A part is fetched when it is missing locally or its version string differs; equal versions
	 * are skipped. Keys other than "1" to "4" are ignored. Example: server "2"="v5" against local
	 * "2"="v4" marks status "2" as 0 and starts the image list download.
	 */
	public static void checkDb(){
		Iterator<String> iterator = serverDb.keys();
		while(iterator.hasNext()){
            String key = iterator.next();
            
            boolean download_flag=true;
            try{
                String dbVersionData = serverDb.getString(key);
                if(localDb.has(key)){
                	String tmpVersion = localDb.getString(key);
                    if(tmpVersion.equals(dbVersionData)){
                        download_flag = false;
                    }
                }
                if(download_flag==true){
                	if(key.equals("1")){
	                	// Status is set to 0 before the download starts so progressCheck waits for
	                	// this part from its next tick.
	                	status.put("1",0);
	                	downloadSQL(dbVersionData);
                	}
            		if(key.equals("2")){
	                	status.put("2",0);
	                	downloadImgList(dbVersionData);
                	}
            		if(key.equals("3")){
	                	status.put("3",0);
	                	downloadMovieList(dbVersionData);
                	}
            		if(key.equals("4")){
	                	status.put("4",0);
	                	downloadMapList(dbVersionData);
                	}
                }
                else{
                	if(key.equals("1")){
	                	Log.d("itours","downloadSQL:Skip");
                	}
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
	}
	public static void downloadMapList(String version){
        // Local map hashes are read before the request so syncMap compares against the current
        // table.
        checkLocalMap();
        DataDownloadTask dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.requestFile = "http://api."+YoshizouUtil.baseDomain+"/data_download_map.php?version="+version;
        dataDownloadTask.returnId = 106;
        dataDownloadTask.version = version;
        dataDownloadTask.execute();
	}
    public static void checkLocalMap(){
        Log.d("itours", "checkLocalMap");
        // Rows of local_map hold name, version and hash, so column 0 is the name and column 2 the
        // hash used in comparisons.
        mydb = mDbHelper.openDataBase();
        //ローカルdbの取得
        Cursor cursor = mydb.rawQuery("select * from local_map",null);
        while (cursor.moveToNext()) {
            //mapリストにデータを追加
            try{
                localMap.put(cursor.getString(0), cursor.getString(2));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        cursor.close();
        mydb.close();
    }
	public static void downloadedMapList(String version, ByteArrayBuffer downloadfile){
		Log.d("itours", "downloadedMapList");
        try {
            // A failed download gives an empty string, which JSONObject rejects; the catch skips
            // recording the version and finish then marks "4" as -1.
            String jsonTxt = downloadfile == null ? "" : new String(downloadfile.toByteArray(),"UTF-8");
            JSONObject obj = new JSONObject(jsonTxt);
            JSONArray dataObject = obj.getJSONArray("data");
            for(int i=0;i<dataObject.length();i++){
                JSONObject imageObject = dataObject.getJSONObject(i);
                // Entries are keyed by name, so a name repeated in the list keeps only its last
                // entry.
                serverMap.put(imageObject.getString("name"),imageObject);
            }
	        // Per-map downloads started here run on their own, so "4" is set to 1 when the list is
	        // handled, not when every map has arrived; each map keeps its own "4-name" key.
	        syncMap(version);
            mydb = mDbHelper.getWritableDatabase();
            // The map part's version is recorded even if some map downloads later fail, so the
            // next sync skips the list unless the server version changes.
            mydb.execSQL("insert into local_db values (4, ?)", new Object[]{version});
            mydb.close();
            status.put("4",1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch(JSONException e){
            e.printStackTrace();
        } finally {
            finish("4");
        }
	}
    /**
     * A map is fetched when its name is new or its stored hash differs from the server hash.
     */
    public static void syncMap(String version){
        Log.d("itours", "syncMap");
        boolean download_flag;
        Iterator<String> iterator = serverMap.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            download_flag=true;
            try{
                JSONObject tmpMap = serverMap.getJSONObject(key);
                if(localMap.has(key)){
                    String tmpVersion = localMap.getString(key);
                    if(tmpVersion.equals(tmpMap.getString("hash"))){
                        //HASHが同じ場合はスキップ
                        download_flag = false;
                    }
                }
                if(download_flag==true){
                    //差分があればダウンロード
                	status.put("4-"+tmpMap.getString("name"), 0);
                    downloadMap(tmpMap.getString("name"),tmpMap.getString("version"), tmpMap.getString("hash"));
                }
                
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        // Names stored locally but missing from the server list have their saved zip under the
        // base directory deleted; the extracted files and the local_map row stay.
        iterator = localMap.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            if(!serverMap.has(key)){
                //リモートにはなければ削除
                File file = new File(baseDirName+"/"+key);
                file.delete();
            }
        }
    }
    public static void downloadMap(String name, String version, String hash){
		Log.d("itours", "downloadMap:"+name);
        
    	DataDownloadTask dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.requestFile = "http://"+YoshizouUtil.baseDomain+"/download/"+version+"/"+name;
        dataDownloadTask.returnId = 107;
        dataDownloadTask.version = version;
        dataDownloadTask.filename = name;
        dataDownloadTask.hash = hash;
        dataDownloadTask.execute();
    }
    /**
     * Saves the downloaded zip, unpacks it into the map directory and only then records the name,
     * version and hash. Any IOException or JSONException is printed and finish marks "4-name" as
     * -1, so the row is not written and the next sync tries again.
     */
    public static void updateLocalMapCache(String name, String version, String hash, ByteArrayBuffer file){
        ArrayList<OpendZipEntry> fileList = new ArrayList<OpendZipEntry>();
        try{
            // ダウンロードに失敗したときは、今あるファイルを空にしない
            if (file == null) throw new IOException("not downloaded: " + name);
            // fileInside throws for a name that leaves the base directory, which ends here in the
            // IOException catch.
            FileOutputStream output = new FileOutputStream(fileInside(baseDirName, name));
            output.write(file.toByteArray());
            output.close();
        	
            // 保存したzipファイルを開く
            File guide = new File(baseDirName+"/"+name);
            // The ZipInputStream walks the entries while the ZipFile supplies each entry's bytes;
            // both read the zip just written.
            ZipInputStream zipInputStream;
			zipInputStream = new ZipInputStream(new FileInputStream(guide));
            ZipFile zipFile = new ZipFile(guide);
            ZipEntry zipEntry;
            // 展開先のディレクトリ
            File mapDir = new File(baseDirName+"/map");
            if(!mapDir.exists()){
                mapDir.mkdir();
            }
            // zipファイル内のエントリを取得
            while ((zipEntry = zipInputStream.getNextEntry()) != null) {
                // 展開先ディレクトリの外を指すエントリは展開しない
                if (!isInsideDir(mapDir, new File(mapDir, zipEntry.getName()))) {
                    // Entries whose resolved path leaves the map directory are skipped without
                    // writing anything.
                    zipInputStream.closeEntry();
                    continue;
                }
                // ファイルなら展開、ディレクトリなら作成
                if (!zipEntry.isDirectory()) {
                    // 親ディレクトリを生成
                	String path = zipEntry.getName();
                	File toPath = new File(mapDir, path);
                	// Parent directories are made first because an entry such as a/b.png can come
                	// before, or without, an entry for the directory a.
                	toPath.getParentFile().mkdirs();
                    OpendZipEntry entry = new OpendZipEntry();
                    entry.fileName = zipEntry.getName();
                    
                    Log.d("itours", "item.fileName:"+entry.fileName);
                    
                    entry.filePath = mapDir.getPath() + "/" + entry.fileName;
                    fileList.add(entry);

                    // コピーのためのinputStreamとouputStreamの生成。
                    InputStream inputStream = zipFile.getInputStream(zipEntry);
                    FileOutputStream outputStream = new FileOutputStream(new File(entry.filePath));
                    // コピー作業〜。
                    byte[] buffer = new byte[1024];
                    int size = 0;
                    // Copies in 1024-byte chunks until read returns -1 at the end of the entry.
                    while ((size = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, size);
                    }
                    //　ストリーム閉じる。
                    outputStream.close();
                    inputStream.close();
                } else {
                    //　ディレクトリを作成
                	String path = zipEntry.getName();
                	new File(mapDir, path).mkdirs();
                }
                //　zipInputStreamの次のエントリに移動。
                zipInputStream.closeEntry();
            }
            //　zipInputStream閉じる。
            zipInputStream.close();
            zipFile.close();
        
        
        
            // The row is inserted only after every entry has been extracted and both zip readers
            // are closed.
            mydb = mDbHelper.getWritableDatabase();
            mydb.execSQL("insert into local_map values(?,?,?)", new Object[]{name, version, hash});
            mydb.close();
            status.put("4-"+name,1);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            finish("4-"+name);
        }
    }

    private static boolean isInsideDir(File dir, File file) throws IOException {
        // Compares canonical paths with a trailing separator, so dots and symbolic links are
        // resolved and a sibling such as mapX does not pass for map. Example: dir /d/map with
        // entry ../a resolves to /d/a, which does not start with /d/map/, so it returns false; the
        // directory itself also fails.
        String base = dir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(base);
    }

    // 置き場所の外を指す名前 (../ など) のファイルは作らない
    private static File fileInside(String dirName, String name) throws IOException {
        // Resolves name against dirName and rejects it unless it stays inside that directory.
        File file = new File(dirName, name);
        if (!isInsideDir(new File(dirName), file)) {
            throw new IOException("outside " + dirName + ": " + name);
        }
        return file;
    }

    // 失敗した項目も終わったものとし、進捗ダイアログが閉じられるようにする
    private static void finish(String key) {
        try {
            // optInt gives 0 for a missing or non-numeric value, so a task that never reached 1 is
            // set to -1 and a finished one keeps its 1.
            if (status.optInt(key) == 0) status.put(key, -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    
	public static void downloadMovieList(String version){
        // Local movie hashes are read first so syncMovie compares against the current table.
        checkLocalMovie();
        DataDownloadTask dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.requestFile = "http://api."+YoshizouUtil.baseDomain+"/data_download_movie.php?version="+version;
        dataDownloadTask.returnId = 104;
        dataDownloadTask.version = version;
        dataDownloadTask.execute();
	}
    public static void checkLocalMovie(){
        Log.d("itours", "checkLocalMovie");
        mydb = mDbHelper.openDataBase();
        //ローカルdbの取得
        Cursor cursor = mydb.rawQuery("select * from local_movie",null);
        while (cursor.moveToNext()) {
            //movieリストにデータを追加
            try{
                localMovie.put(cursor.getString(0), cursor.getString(2));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        cursor.close();
        mydb.close();
    }
	public static void downloadedMovieList(String version, ByteArrayBuffer downloadfile){
		Log.d("itours", "downloadedMovieList");
        try {
            // A null download becomes an empty string, which JSONObject rejects; finish then marks
            // "3" as -1.
            String jsonTxt = downloadfile == null ? "" : new String(downloadfile.toByteArray(),"UTF-8");
            JSONObject obj = new JSONObject(jsonTxt);
            JSONArray dataObject = obj.getJSONArray("data");
            for(int i=0;i<dataObject.length();i++){
                JSONObject imageObject = dataObject.getJSONObject(i);
                serverMovie.put(imageObject.getString("name"),imageObject);
            }
	        // The movie list marks "3" done once its per-movie downloads are started; each movie
	        // is tracked under "3-name".
	        syncMovie(version);
            mydb = mDbHelper.getWritableDatabase();
            mydb.execSQL("insert into local_db values (3, ?)", new Object[]{version});
            mydb.close();
            status.put("3",1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch(JSONException e){
            e.printStackTrace();
        } finally {
            finish("3");
        }
	}
    /**
     * A movie is downloaded when its name is new or its hash differs from the one stored locally.
     */
    public static void syncMovie(String version){
        Log.d("itours", "syncMovie");
        boolean download_flag;
        Iterator<String> iterator = serverMovie.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            download_flag=true;
            try{
                JSONObject tmpMovie = serverMovie.getJSONObject(key);
                if(localMovie.has(key)){
                    String tmpVersion = localMovie.getString(key);
                    if(tmpVersion.equals(tmpMovie.getString("hash"))){
                        //HASHが同じ場合はスキップ
                        download_flag = false;
                    }
                }
                if(download_flag==true){
                    //差分があればダウンロード
                	status.put("3-"+tmpMovie.getString("name"), 0);
                    downloadMovie(tmpMovie.getString("name"),tmpMovie.getString("version"), tmpMovie.getString("hash"));
                }
                
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        // Movies stored locally but gone from the server list have their file under the base
        // directory deleted; their rows in local_movie stay.
        iterator = localMovie.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            if(!serverMovie.has(key)){
                //リモートにはなければ削除
                File file = new File(baseDirName+"/"+key);
                file.delete();
            }
        }
    }
    public static void downloadMovie(String name, String version, String hash){
        
    	DataDownloadTask dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.requestFile = "http://"+YoshizouUtil.baseDomain+"/download/"+version+"/"+name;
        dataDownloadTask.returnId = 105;
        dataDownloadTask.version = version;
        dataDownloadTask.filename = name;
        dataDownloadTask.hash = hash;
        dataDownloadTask.execute();
    }
    /**
     * Writes the movie under the base directory and records name, version and hash; a null buffer
     * or an unsafe name jumps to the catches, leaves the current file and table untouched, and
     * finish marks "3-name" as -1.
     */
    public static void updateLocalMovieCache(String name, String version, String hash, ByteArrayBuffer file){
        try{
            // ダウンロードに失敗したときは、今あるファイルを空にしない
            if (file == null) throw new IOException("not downloaded: " + name);
            FileOutputStream output = new FileOutputStream(fileInside(baseDirName, name));
            output.write(file.toByteArray());
            output.close();
            mydb = mDbHelper.getWritableDatabase();
            mydb.execSQL("insert into local_movie values(?,?,?)", new Object[]{name, version, hash});
            mydb.close();
            status.put("3-"+name,1);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            finish("3-"+name);
        }
    }
    
    
	public static void downloadImgList(String version){
        // Local image hashes are read first so syncImg compares against the current table.
        checkLocalImg();
        DataDownloadTask dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.requestFile = "http://api."+YoshizouUtil.baseDomain+"/data_download_img.php?version="+version;
        dataDownloadTask.returnId = 102;
        dataDownloadTask.version = version;
        dataDownloadTask.execute();
	}
    public static void checkLocalImg(){
        mydb = mDbHelper.openDataBase();
        //ローカルdbの取得
        Cursor cursor = mydb.rawQuery("select * from local_img",null);
        while (cursor.moveToNext()) {
            //imgリストにデータを追加
            try{
                localImg.put(cursor.getString(0), cursor.getString(2));
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        cursor.close();
        mydb.close();
    }
	public static void downloadedImageList(String version, ByteArrayBuffer downloadfile){
        try {
            // A null download becomes an empty string, which JSONObject rejects; finish then marks
            // "2" as -1.
            String jsonTxt = downloadfile == null ? "" : new String(downloadfile.toByteArray(),"UTF-8");
            JSONObject obj = new JSONObject(jsonTxt);
            JSONArray dataObject = obj.getJSONArray("data");
            for(int i=0;i<dataObject.length();i++){
                JSONObject imageObject = dataObject.getJSONObject(i);
                serverImg.put(imageObject.getString("name"),imageObject);
            }
	        // The image list marks "2" done once its per-image downloads are started; each image
	        // is tracked under "2-name".
	        syncImg(version);
            mydb = mDbHelper.getWritableDatabase();
            mydb.execSQL("insert into local_db values (2, ?)", new Object[]{version});
            mydb.close();
            status.put("2",1);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch(JSONException e){
            e.printStackTrace();
        } finally {
            finish("2");
        }
	}
    /**
     * An image is downloaded when its name is new or its hash differs from the stored one.
     */
    public static void syncImg(String version){
        boolean download_flag;
        Iterator<String> iterator = serverImg.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            download_flag=true;
            try{
                JSONObject tmpImg = serverImg.getJSONObject(key);
                if(localImg.has(key)){
                    String tmpVersion = localImg.getString(key);
                    if(tmpVersion.equals(tmpImg.getString("hash"))){
                        //HASHが同じ場合はスキップ
                        download_flag = false;
                    }
                }
                if(download_flag==true){
                    //差分があればダウンロード
                	status.put("2-"+tmpImg.getString("name"), 0);
                    downloadImg(tmpImg.getString("name"),tmpImg.getString("version"), tmpImg.getString("hash"));
                }
                
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
        iterator = localImg.keys();
        while(iterator.hasNext()){
            String key = iterator.next();
            if(!serverImg.has(key)){
                //リモートにはなければ削除
                File file = new File(baseDirName+"/image/"+key);
                file.delete();
            }
        }
    }
    public static void downloadImg(String name, String version, String hash){
        
    	DataDownloadTask dataDownloadTask = new DataDownloadTask();
        dataDownloadTask.requestFile = "http://"+YoshizouUtil.baseDomain+"/download/"+version+"/img/"+name;
        dataDownloadTask.returnId = 103;
        dataDownloadTask.version = version;
        dataDownloadTask.filename = name;
        dataDownloadTask.hash = hash;
        dataDownloadTask.execute();
    }
    /**
     * Writes the image inside the image subdirectory and records name, version and hash; a null
     * buffer or an unsafe name leaves the current file in place and finish marks "2-name" as -1.
     */
    public static void updateLocalImgCache(String name, String version, String hash, ByteArrayBuffer file){
        try{
            // ダウンロードに失敗したときは、今あるファイルを空にしない
            if (file == null) throw new IOException("not downloaded: " + name);
            FileOutputStream output = new FileOutputStream(fileInside(baseDirName+"/image", name));
            output.write(file.toByteArray());
            output.close();
            mydb = mDbHelper.getWritableDatabase();
            mydb.execSQL("insert into local_img values(?,?,?)", new Object[]{name, version, hash});
            mydb.close();
            status.put("2-"+name,1);
        }catch(FileNotFoundException e){
            e.printStackTrace();
        }catch(IOException e){
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            finish("2-"+name);
        }
    }
    
    public static void downloadSQL(String version){
        DataDownloadTask dataDownloadTask = new DataDownloadTask();
        // The whole SQL dump for the given version is fetched in one request from the versioned
        // download path.
        dataDownloadTask.requestFile = "http://"+YoshizouUtil.baseDomain+"/download/"+version+"/db.sql";
        dataDownloadTask.returnId = 101;
        dataDownloadTask.version = version;
        dataDownloadTask.execute();
    }
    
	public static void downloadedSQL(String version, ByteArrayBuffer downloadfile){
        syncSQL(version, downloadfile);
	}
	/**
	 * Replaces the contents of the course and object tables with the downloaded statements inside
	 * one transaction. The deletes, every statement and the version row commit together, so a
	 * failing statement rolls all of them back and local_db keeps the old version, which makes the
	 * next sync fetch the dump again.
	 */
	public static void syncSQL(String version, ByteArrayBuffer input){
		try{
			// A null input throws here, before any database change, and lands in the general
			// Exception catch.
			String s = new String(input.toByteArray(),"UTF-8");
            mydb = mDbHelper.getWritableDatabase();
            mydb.beginTransaction();
            mydb.execSQL("delete from cource");
            mydb.execSQL("delete from cource_option");
            mydb.execSQL("delete from cource_spot");
            mydb.execSQL("delete from object");
            mydb.execSQL("delete from object_detail");
            mydb.execSQL("delete from object_genre");
            mydb.execSQL("delete from object_icon");
            mydb.execSQL("delete from object_item");
            // Each line is run as one statement, so the dump must hold exactly one statement per
            // line; a limit of 0 drops trailing empty strings.
            String[] execSQL = s.split("\n",0);
            for(int i=0;i<execSQL.length;i++){
                mydb.execSQL(execSQL[i]);
            }
            mydb.execSQL("insert into local_db values (1, ?)", new Object[]{version});
            mydb.setTransactionSuccessful();
            mydb.endTransaction();
            mydb.close();
            status.put("1",1);
		}catch (UnsupportedEncodingException e){
			Log.d("itours","Error");
	    	e.printStackTrace();
        }catch (SQLException e){
            Log.d("itours", "SQL Error:"+e);
        }catch (Exception e){
            Log.d("itours", "SQL Error:"+e);
        }finally{
            // 途中で失敗したら消した表ごと元に戻して閉じる
            if (mydb != null && mydb.isOpen() && mydb.inTransaction()) {
                // Ending a transaction that was never marked successful rolls it back, restoring
                // the deleted rows; finish then marks "1" as -1 because it never reached 1.
                mydb.endTransaction();
                mydb.close();
            }
            finish("1");
        }
	}

}
