/*
 * Wraps the app's HTTP API: each public method builds a GET URL on the api host from the static
 * search fields and a few per-instance options, runs it synchronously with 10-second timeouts, and
 * parses the JSON reply. The list loaders expect a root holding a "data" object and an "order"
 * array, and rebuild the static shopList (ids in server order) and shopData (id to item object)
 * from them, so screens read results from those shared statics rather than from return values.
 * Other methods keep the whole reply in jsonObject or rootObject, add a single entry to shopData,
 * or only send data. Because most state is static, constructing any instance resets the shared
 * search fields and replaces the shared collections, so callers set search fields after
 * construction and before calling a method. Network, HTTP and JSON failures are swallowed or only
 * printed, and a failure before the collections are cleared leaves the previous results in place.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.net.ParseException;
import android.net.Uri;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.zip.GZIPInputStream;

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

/**
 * Fields marked static are shared by every instance and by every caller, while the int options,
 * searchAr, appId and the parsed JSON fields belong to one instance. Each method blocks until its
 * request finishes or times out, so callers must run it off the main thread, where Android rejects
 * network access.
 */
public class shopDataObject {
	
	/**
	 * Set to "1" by every constructor call and sent as the mode parameter by most list and detail
	 * requests.
	 */
	public static String mode;
	public static String location;
	public static String shopId;
	/**
	 * Only the value 2 changes behaviour: loadEventList then appends a fixed set of extra genre[]
	 * values. Reset to 0 by the constructor.
	 */
	public int target;
	public static String searchLocation;
	public static String searchLat;
	public static String searchLon;
	public static String uuid;
	public static String searchKeyword;
	public static String searchGenreId;
	/**
	 * Not reset by the constructor, so it keeps its value across instances. Sent as did by
	 * getServerDB and the stamp requests, and as the uuid parameter of searchBeacon.
	 */
	public static String did;
	/**
	 * Sent in decimal as the type parameter; an instance that never sets it sends 0.
	 */
	public int type;

	/**
	 * Sent as p_id, by loadStamp only.
	 */
	public static String subId;
	/**
	 * major and minor are sent in decimal as beacon_major and beacon_minor by searchBeacon.
	 */
	public int major;
	public int minor;
	/**
	 * In loadEventList, loadShopList and loadBookList, 2 adds open2=1 and 3 adds open3=1; any
	 * other value adds neither.
	 */
	public int open;
	/**
	 * Sent as ar, by loadShopList only.
	 */
	public String searchAr;
	/**
	 * Sent in decimal as top, by loadShopList only.
	 */
	public int top;

	public Context ctx;
	
	/**
	 * Ids in the order of the server's "order" array. Each list loader clears and refills it. Each
	 * constructor call replaces it with a new empty list, so a reference taken before construction
	 * no longer sees later updates.
	 */
	public static List<String> shopList;
	/**
	 * Raw HashMap whose values are item JSONObjects. List loaders key it by the raw elements of
	 * "order"; loadShop and getTopData key it by the String shopId.
	 */
	public static HashMap shopData;	
	/**
	 * Each element is appended as a genre[] value by loadEventList, loadShopList and loadBookList;
	 * the constructor replaces it with an empty list.
	 */
	public static List<String> searchGenre;
	
	public JSONObject dataObject;
	/**
	 * Whole parsed reply from getServerDB, loadStampList, loadStampDetail, searchBeacon and
	 * loadStamp. It keeps its previous value when the request or the parse fails.
	 */
	public JSONObject jsonObject;
	/**
	 * Assigned only by searchPhoto and getTopData. The other methods declare a local of the same
	 * name, which shadows this field and leaves it unchanged.
	 */
	JSONObject rootObject;
	
	/**
	 * Sent as the order parameter only by loadShopList; the other list requests send a literal
	 * "0". The constructor does not reset it.
	 */
	public static String order;
	/**
	 * Host name formed from "api." followed by YoshizouUtil.baseDomain; every request method uses
	 * it.
	 */
	private String authority = "api."+YoshizouUtil.baseDomain;
	private String scheme = "http";
	/**
	 * Each request method overwrites this just before building its URI, so it only holds the
	 * endpoint of the most recent call.
	 */
	private String path;
	/**
	 * Sent by most requests. getTopData and loadBookList send a literal "1" instead, so changing
	 * this field does not affect them.
	 */
	public String appId = "1";

	/**
	 * Only the statics assigned here and the instance field target are reset. did, uuid, subId,
	 * searchKeyword, searchGenreId and order keep whatever an earlier caller set.
	 */
	public shopDataObject() {
		// 生成のたびに検索条件と共有リストを初期化する
		mode = "1";
		location = "";
		shopId = "";
		target = 0;
		searchLocation = "";
		searchLat = "";
		searchLon = "";
		// New collections are created rather than cleared, so all instances from now on share
		// these fresh objects while older references keep the old contents.
		shopList = new ArrayList<String>();
		shopData = new HashMap<String, JSONObject>();
		searchGenre = new ArrayList<String>();
	}

	/**
	 * Sends the token as androidToken to token.php and discards the reply; nothing is returned or
	 * stored, and a failure produces no signal.
	 */
	public void sendDeviceToken(String deviceToken) {
		//リモートプッシュ通知（プッシュ通知）送信先 RestAPI

	    // apacheライブラリのHttpClient作成
	    HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    // Both values are milliseconds: 10 seconds to open the connection, then 10 seconds of
	    // socket inactivity per read before the call fails.
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);

	    Uri.Builder builder = new Uri.Builder();
		path = "/token.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		// appendQueryParameter percent-encodes the value, so characters such as ':' in the token
		// do not break the query.
		builder.appendQueryParameter("androidToken", deviceToken);

		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);

	    HttpResponse response = null;
	    try {
	        // Blocks until a reply arrives or a timeout hits. A protocol or I/O failure leaves
	        // response null, and the method then goes straight to shutdown.
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    // リクエスト結果
	    String resopnse = null;

	    if(response != null) {
	        // A status other than 200 is ignored without reading the body.
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    // Runs in finally, so the entity stream is released even when
	                    // EntityUtils.toString fails part-way.
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * Downloads the data set for appId and did, keeps the whole reply in jsonObject, and rebuilds
	 * shopList and shopData from its data and order.
	 */
	public void getServerDB() {
		//データベースのダウンロード
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);

	    Uri.Builder builder = new Uri.Builder();
		path = "/data_download.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("did", shopDataObject.did);

		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    // resopnse stays null after a transport failure or a non-200 status, so those cases keep
	    // the previous lists and jsonObject.
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            // Stored before the data and order lookups, so a reply lacking those keys still
	            // replaces jsonObject while the lists stay as they were.
	            jsonObject = rootObject;
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            // Clearing happens only after data and order have both parsed. An id missing from
	            // data throws mid-loop and leaves the lists with the entries added before it.
	            // Example: order ["12","7"], with data holding both ids, gives shopList ["12","7"]
	            // and shopData {"12": item, "7": item}.
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		// The list gets the string form from getString, while the map key is the raw
	        		// element from get; the two coincide when order holds strings, as in the
	        		// example above.
	        		shopData.put(order.get(i), item);
	            }
			} catch (JSONException el) {
			}
		}	    
	}
	/**
	 * Fetches the stamp list for shopId with the instance type, keeps the reply in jsonObject, and
	 * rebuilds the shared lists as getServerDB does.
	 */
	public void loadStampList() {
		//スタンプ一覧
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);

	    Uri.Builder builder = new Uri.Builder();
		path = "/stampSearch.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		builder.appendQueryParameter("did", shopDataObject.did);
		
		// A literal "0"; the static order field is not used here.
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("type", String.valueOf(this.type));
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            jsonObject = rootObject;
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            // Same clear-then-refill rule as getServerDB: the lists only change once data and
	            // order have parsed.
	            shopList.clear();
	            shopData.clear();

	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
			} catch (JSONException el) {
			}
		}	    
	}
	/**
	 * Same parameters and parsing as loadStampList, against stampDetail.php. The lists change only
	 * if the reply carries a data object and an order array; otherwise only jsonObject is updated.
	 */
	public void loadStampDetail() {
		//スタンプ詳細
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);

	    Uri.Builder builder = new Uri.Builder();
		path = "/stampDetail.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		builder.appendQueryParameter("did", shopDataObject.did);
		
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("type", String.valueOf(this.type));
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            jsonObject = rootObject;
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
			} catch (JSONException el) {
			}
		}	    
	}

	/**
	 * Sends the beacon's major and minor numbers with app, type and device id to beacon.php and
	 * keeps the parsed reply in jsonObject; shopList and shopData are not touched.
	 */
	public void searchBeacon() {
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);

	    Uri.Builder builder = new Uri.Builder();
		path = "/beacon.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		// This endpoint takes the app id under the key app, not appId.
		builder.appendQueryParameter("app", this.appId);
		builder.appendQueryParameter("type", String.valueOf(this.type));
		// The uuid parameter carries the value of did.
		builder.appendQueryParameter("uuid", shopDataObject.did);
		// Concatenating with "" gives the decimal form; for example, major 100 sends
		// beacon_major=100.
		builder.appendQueryParameter("beacon_major", "" + this.major);
		builder.appendQueryParameter("beacon_minor", "" + this.minor);
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            // No data or order structure is required here; callers read whatever keys they
	            // need from jsonObject.
	            jsonObject = rootObject;
			} catch (JSONException el) {
			}
		}
	}
	/**
	 * Calls stampDetail.php like loadStampDetail, but also sends subId as p_id and the version
	 * 1.1, and uses app instead of appId as the key. The reply is then parsed into jsonObject and
	 * the shared lists as getServerDB does.
	 */
	public void loadStamp() {
		//スタンプ詳細（サブID指定）
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);

	    Uri.Builder builder = new Uri.Builder();
		path = "/stampDetail.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		// subId is static and not reset by the constructor, so it must be set before this call for
		// each stamp.
		builder.appendQueryParameter("p_id", shopDataObject.subId);
		builder.appendQueryParameter("app", this.appId);
		builder.appendQueryParameter("v", "1.1");
		builder.appendQueryParameter("mode", shopDataObject.mode);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("type", String.valueOf(this.type));
		builder.appendQueryParameter("did", shopDataObject.did);
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            jsonObject = rootObject;
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
			} catch (JSONException el) {
			}
		}
	}
	/**
	 * Queries withPhoto.php for shopId around searchLat and searchLon, and stores the parsed reply
	 * only in the rootObject field. shopList, shopData and jsonObject are left alone, and neither
	 * appId nor did is sent.
	 */
	public void searchPhoto() {
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/withPhoto.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopId);
		builder.appendQueryParameter("lat", shopDataObject.searchLat);
		builder.appendQueryParameter("lon", shopDataObject.searchLon);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("type", String.valueOf(this.type));
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            // Assigns the field, not a local; on a parse failure the field keeps its earlier
	            // value.
	            rootObject = new JSONObject(resopnse);
	            
			} catch (JSONException el) {
			}
		}		
	}
	/**
	 * Queries eventSearch.php with shopId, genreId and the search location, and rebuilds the
	 * shared lists. Unlike loadEventList it sends no keyword, version, open flag or genre[]
	 * values, and it does not update jsonObject.
	 */
	public void loadInfoList() {
		//インフォメーションズ一覧
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/eventSearch.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("genreId", shopDataObject.searchGenreId);
		
		builder.appendQueryParameter("lat", shopDataObject.searchLat);
		builder.appendQueryParameter("lon", shopDataObject.searchLon);
		builder.appendQueryParameter("type", String.valueOf(this.type));
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            // A local that shadows the rootObject field.
	            JSONObject rootObject = new JSONObject(resopnse);
	            
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            // Cleared only after data and order parsed, with the same partial-fill case as
	            // getServerDB.
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
	            
			} catch (JSONException el) {
			}
		}
	}
	/**
	 * Same endpoint and list rebuild as loadInfoList, plus keyword, v=3, the open flag, the
	 * genre[] values from searchGenre, and fixed extra genres when target is 2.
	 */
	public void loadEventList() {
		//イベント一覧
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/eventSearch.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("genreId", shopDataObject.searchGenreId);
		
		builder.appendQueryParameter("lat", shopDataObject.searchLat);
		builder.appendQueryParameter("lon", shopDataObject.searchLon);
		builder.appendQueryParameter("type", String.valueOf(this.type));
		builder.appendQueryParameter("keyword", shopDataObject.searchKeyword);
		builder.appendQueryParameter("v", "3");
		// The open values are not exclusive flags in the request: 2 and 3 each add their own
		// parameter, and the field can hold only one of them at a time.
		if(this.open == 2){
			builder.appendQueryParameter("open2", "1");
		}
		if(this.open == 3){
			builder.appendQueryParameter("open3", "1");
		}

		
		// The genre[] pairs are appended after toString so the brackets stay literal;
		// appendQueryParameter would percent-encode them. The builder has already added query
		// parameters, so the string contains '?' and '&' is the right separator. The values go in
		// unencoded, so they must already be URL-safe. Example: searchGenre ["3","7"] adds
		// &genre[]=3&genre[]=7.
		String uriString = builder.toString();
		for(int i = 0;i < searchGenre.size();i++){
			uriString = uriString + "&genre[]=" + String.valueOf(searchGenre.get(i));
		}
		// For target 2, 36 fixed values follow the chosen genres: 201 to 210 (10), 301 to 314
		// (14), 401 to 410 (10), then 501 and 601. A value already in searchGenre is sent twice
		// rather than merged.
		if(target == 2){
			//対象2の既定ジャンルを追加
			for(int i = 201;i < 211; i++){
				uriString = uriString + "&genre[]=" + String.valueOf(i);
			}
			
			for(int i = 301;i < 315; i++){
				uriString = uriString + "&genre[]=" + String.valueOf(i);
			}
			
			for(int i = 401;i < 411; i++){
				uriString = uriString + "&genre[]=" + String.valueOf(i);
			}
			uriString = uriString + "&genre[]=" + String.valueOf(501);
			uriString = uriString + "&genre[]=" + String.valueOf(601);
			
		}

		// Built from the raw string, so the hand-appended genre[] pairs reach the request
		// unchanged.
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            
	            // A reply without data or order throws here, before the lists are cleared, so the
	            // previous results remain.
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
	            
			} catch (JSONException el) {
			}
		}
	}

	/**
	 * Searches objectSearch.php with the fullest filter set: shopId, order, genreId, location,
	 * keyword, ar, top, the open flag and genre[] values. It then rebuilds the shared lists.
	 * Unlike the other methods, it fetches through HttpURLConnection and asks for a
	 * gzip-compressed reply.
	 */
	public void loadShopList() {
		//お店一覧
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/objectSearch.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		
		// The only request that sends the static order field; it keeps whatever value was last
		// set.
		builder.appendQueryParameter("order", shopDataObject.order);
		builder.appendQueryParameter("genreId", shopDataObject.searchGenreId);
		
		builder.appendQueryParameter("lat", shopDataObject.searchLat);
		builder.appendQueryParameter("lon", shopDataObject.searchLon);
		builder.appendQueryParameter("type", String.valueOf(this.type));
		builder.appendQueryParameter("keyword", shopDataObject.searchKeyword);
		builder.appendQueryParameter("ar", this.searchAr);
		
		// Concatenation gives the decimal form; the default 0 sends top=0.
		builder.appendQueryParameter("top", "" + this.top);
		if(this.open == 2){
			builder.appendQueryParameter("open2", "1");
		}
		if(this.open == 3){
			builder.appendQueryParameter("open3", "1");
		}

		
		// Genres are appended by hand, as in loadEventList, so the brackets reach the server
		// unencoded.
		String uriString = builder.toString();
		for(int i = 0;i < searchGenre.size();i++){
			uriString = uriString + "&genre[]=" + String.valueOf(searchGenre.get(i));
		}
		URL url = null;
		HttpURLConnection urlConnection = null;
	    
	    InputStream in = null;
	    InputStreamReader inReader = null;
	    BufferedReader bufReader = null;
	    StringBuilder builds = new StringBuilder();
	    try {
	        url = new URL(uriString);
	        urlConnection = (HttpURLConnection) url.openConnection();
	        // On Android, once this header is set by hand, HttpURLConnection no longer
	        // decompresses the reply itself. That is why the body is unwrapped below when the
	        // server answers with gzip.
	        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
	        urlConnection.connect();

	        // getResponseCode performs the exchange. Any status other than 200 skips reading and
	        // leaves builds empty.
	        int status = urlConnection.getResponseCode();
	        String line = "";

	        if (status == HttpURLConnection.HTTP_OK) {
	            in = urlConnection.getInputStream();
	            String encoding = urlConnection.getContentEncoding();
	            
	            // Only a Content-Encoding of exactly "gzip" is unwrapped. Any other encoding, or
	            // none, is read as plain text in the default charset, which is UTF-8 on Android.
	            if ("gzip".equals(urlConnection.getContentEncoding())) {
	                inReader = new InputStreamReader(new GZIPInputStream(urlConnection.getInputStream()));
	            } else if (encoding != null) {
	                // The content encoding names a compression, not a charset.
	                inReader = new InputStreamReader(in);
	            } else {
	                inReader = new InputStreamReader(in);
	            }
	            bufReader = new BufferedReader(inReader);
	            
	            // readLine drops line terminators, so lines are joined with no separator.
	            // Whitespace between JSON tokens is insignificant, so the joined text parses the
	            // same.
	            while((line = bufReader.readLine()) != null) {
	            	 builds.append(line);
	            }

	            // These closes run only when reading succeeds; disconnect in finally releases the
	            // connection in every case.
	            bufReader.close();
	            inReader.close();
	            in.close();
	        }
	    } catch (MalformedURLException e) {
	        // Each failure prints a stack trace and falls through with whatever builds holds,
	        // which is empty or a truncated body.
	        e.printStackTrace();
	    } catch (ProtocolException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    } finally {
	        if (urlConnection != null) {
	            urlConnection.disconnect();
	        }
	    }

	    String response = builds.toString();
	    if(response != null) {

	        try {
	            // An empty or truncated body fails to parse, so the lists keep their previous
	            // contents.
	            JSONObject rootObject = new JSONObject(response);
	            
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            // Cleared only after data and order parsed, with the same partial-fill case as
	            // getServerDB.
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
	            
			} catch (JSONException el) {
			}
		}
	}

	/**
	 * Fetches detail for a single shopId together with the location, and adds or replaces just
	 * that entry in shopData. shopList and the other map entries stay as the last list load left
	 * them.
	 */
	public void loadShop() {
		//お店情報
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/objectDetail.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		builder.appendQueryParameter("mode", shopDataObject.mode);
		// location is static and is reset to an empty string by each constructor call.
		builder.appendQueryParameter("location", shopDataObject.location);
		
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {
	    	
	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            
	            JSONObject data = rootObject.getJSONObject("data");
	            
	            // Keyed by the String shopId. If the reply's data object has no such key, a
	            // JSONException is thrown and the map is unchanged.
	            shopData.put(shopId, data.getJSONObject(shopId));
	            
			} catch (JSONException el) {
			}
		}		
	}
	/**
	 * Fetches top.php for app "1". It keeps the root in the rootObject field and, like loadShop,
	 * copies the data entry for shopId into shopData.
	 */
	public void getTopData() {
		//TOPにある情報
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/top.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		// A literal "1", independent of the appId field.
		builder.appendQueryParameter("appId", "1");
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {
	    	
	        try {
	            // The field is set before the shopId lookup, so it is updated even when data has
	            // no entry for shopId.
	            rootObject = new JSONObject(resopnse);
	            
	            JSONObject data = rootObject.getJSONObject("data");
	            
	            shopData.put(shopId, data.getJSONObject(shopId));
	            
			} catch (JSONException el) {
			}
		}		
	}
	/**
	 * Sends shopId as object_id, with appId, to objectGood.php. The reply body is read and then
	 * dropped, so the caller gets no confirmation and a failure produces no signal.
	 */
	public void doYokane() {
		//objectGood の送信
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/objectGood.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		// This endpoint takes the key object_id, not id as in the search requests.
		builder.appendQueryParameter("object_id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", this.appId);
		
		
		String uriString = builder.toString();
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();

	}

	/**
	 * Searches bookSearch.php with the same filters as loadEventList except target, sending v=3.1
	 * and a fixed app id of "1", and rebuilds the shared lists.
	 */
	public void loadBookList() {
		//ブック一覧
		HttpClient httpClient = new DefaultHttpClient();

	    // タイムアウト設定
	    HttpParams params = httpClient.getParams();
	    HttpConnectionParams.setConnectionTimeout(params, 10000);
	    HttpConnectionParams.setSoTimeout(params, 10000);
	    

	    Uri.Builder builder = new Uri.Builder();
		path = "/bookSearch.php";
		builder.scheme(scheme);
		builder.authority(authority);
		builder.path(path);
		builder.appendQueryParameter("id", shopDataObject.shopId);
		builder.appendQueryParameter("appId", "1");
		builder.appendQueryParameter("mode", shopDataObject.mode);
		
		builder.appendQueryParameter("order", "0");
		builder.appendQueryParameter("genreId", shopDataObject.searchGenreId);
		
		builder.appendQueryParameter("lat", shopDataObject.searchLat);
		builder.appendQueryParameter("lon", shopDataObject.searchLon);
		builder.appendQueryParameter("type", String.valueOf(this.type));
		builder.appendQueryParameter("keyword", shopDataObject.searchKeyword);
		builder.appendQueryParameter("v", "3.1");
		
		if(this.open == 2){
			builder.appendQueryParameter("open2", "1");
		}
		if(this.open == 3){
			builder.appendQueryParameter("open3", "1");
		}


		
		String uriString = builder.toString();
		// Same literal genre[] appending as loadEventList, but no target-based defaults are added
		// here.
		for(int i = 0;i < searchGenre.size();i++){
			uriString = uriString + "&genre[]=" + String.valueOf(searchGenre.get(i));
		}
		HttpUriRequest request = new HttpGet(uriString);		
		
	    // リクエスト結果
	    String resopnse = null;
	    
	    // リクエスト結果
	    HttpResponse response = null;
	    
	    try {
	        response = httpClient.execute(request);
	    } catch (ClientProtocolException e) {
	    } catch (IOException e) {
	    }

	    
	    if(response != null) {
	        if(response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
	            HttpEntity httpEntity = response.getEntity();
	            try {
	                resopnse = EntityUtils.toString(httpEntity);
	            } catch (ParseException e) {
	            } catch (IOException e) {
	            } finally {
	                try {
	                    httpEntity.consumeContent();
	                } catch (IOException e) {
	                }
	            }
	        }
	    }

	    // connectin release
	    httpClient.getConnectionManager().shutdown();
	    
	    if(resopnse != null) {

	        try {
	            JSONObject rootObject = new JSONObject(resopnse);
	            
	            JSONObject data = rootObject.getJSONObject("data");
	            JSONArray order = rootObject.getJSONArray("order");
	            
	            // Cleared only after data and order parsed; an id missing from data leaves the
	            // lists partly filled, as in getServerDB.
	            shopList.clear();
	            shopData.clear();
	            for(int i = 0;i < order.length();i++){
	            	String s = order.getString(i);
	        		JSONObject item = data.getJSONObject(s);
	        		shopList.add(s);
	        		shopData.put(order.get(i), item);
	            }
	            
			} catch (JSONException el) {
			}
		}
	}
}
