/*
 * Shows nearby shops as tappable markers over a live camera view, placed by compass heading and by
 * distance. onCreate builds a RelativeLayout that holds the camera view, a header with a back
 * button, and a bottom panel with range minus and plus buttons; onResume scales all of these by
 * per and starts the sensors, the location updates and a repaint thread. When onUpdateLocation
 * gets locNumber 0 it starts a DataDownloadTask, and other fixes call updateLength, which rebuilds
 * the markers from downloadTask.shopData, keeping only those within the limit picked by range.
 * Accelerometer and magnetometer events go to onSensorChanged, which smooths the heading and calls
 * updateLayouts to compute each marker's posX and posY. The thread posts message 100 about once
 * per tick, and the handler's rePaint applies those positions. The static fields rl, arViews, ctx,
 * per, range and downloadTask are shared by these paths, so rl must exist before addARView or
 * startAr runs.
 */
package travel.itours.katsuyama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ARをするActivity
 * 
 */
@SuppressLint("NewApi")
public class ArActivity extends Activity implements LocationListener, SensorEventListener, Runnable {
	private static final int MATRIX_SIZE = 16;
	private static final int DIMENSION = 3;

	static final long FRAME_TIME = 10000;
	static final long FPS = 1;

	/**
	 * Camera preview under all overlays; onDestroy closes its camera and drops the reference.
	 */
	static CustomCameraView cv;
	/**
	 * Written by the location callback and read when building markers and in onSensorChanged;
	 * volatile makes each write visible to other threads.
	 */
	static volatile Location curLocation = null;
	// 検索したいジャンルリスト
	static ArrayList<String> searchGenre = new ArrayList<String>();
	// 送信される場合ジャンルリストで決められたジャンルの種類数
	static int searchLength = 0;
	static Thread thread;

	public static SensorManager sensorMan;
	/**
	 * Root layout; every marker is added to and removed from it together with arViews.
	 */
	static RelativeLayout rl;
	/**
	 * Application context kept statically so the static startAr, showShop and marker click
	 * handlers can use it.
	 */
	static Context ctx;
	private GestureDetector gesDetect;
	int cHeight;
	/**
	 * Longer side of the display after the swap in onCreate; updateLayouts uses it to spread
	 * markers vertically.
	 */
	int height;
	/**
	 * Markers currently attached to rl; updateLayouts and rePaint walk it, and clearARViews
	 * empties it.
	 */
	static volatile Vector<ARSphericalView> arViews = new Vector<ARSphericalView>();
	static SimpleLocationManager simpleLocationManager;
	static LocationManager locMan;
	/**
	 * Set to 1 by onCreate and startAr and to 0 by onDestroy; showShop does nothing while it is 0.
	 */
	static int doFlag = 0;
	/**
	 * Replaced each time onUpdateLocation gets locNumber 0; its shopData feeds updateLength and
	 * showShop, which stop early while it is still null.
	 */
	static DataDownloadTask downloadTask;
	/**
	 * Scale from the 640-unit design width to pixels, set in onResume; for a 1080-pixel-wide
	 * display it is 1080 / 640 = 1.6875.
	 */
	static float per;
	public static MainActivity mainActivity;
	/**
	 * Index into the distance table in updateLength, kept in 0..10 by rangeMinus and rangePlus; 3
	 * gives 200 m, which matches the label set in onCreate.
	 */
	static int range = 3;
	/**
	 * Language id from YoshizouUtil; values 1 to 5 pick the panel label text.
	 */
	static int lang = 1;
	TextView lengthView;

	/**
	 * Fraction of the gap to the new heading that each reading moves the smoothed value.
	 */
	double SmoothFactorCompass = 0.2;
	/**
	 * Heading jump in degrees above which the smoothed value snaps to the new reading instead of
	 * easing toward it.
	 */
	double SmoothThresholdCompass = 30;
	/**
	 * Smoothed heading in degrees, kept between sensor events.
	 */
	double oldCompass = 0;

	/**
	 * Horizontal view width in degrees; updateLayouts centres a window this wide on the heading,
	 * 25 degrees on each side.
	 */
	private final float xAngleWidth = 50.0f;
	/**
	 * Vertical view width in degrees, used by calcYvalue.
	 */
	private final float yAngleWidth = 19.0f;

	/**
	 * Set in onCreate to the shorter display side; calcXvalue scales degree offsets to this width.
	 */
	public float screenWidth = 480;
	public float screenHeight = 320;

	// デバイスの向き
	public float direction = 22.4f;

	public double rollingX = 0;
	public double rollingZ = 0;
	public float kFilteringFactor = 0.05f; // @ローパスフィルタ定数
	public float one = 0;
	public float two = 0;
	public float three = 0;

	public double inclination;

	private boolean locationChanged = false;

	/**
	 * デバック用のフラグ 静止画モード
	 */
	public boolean debug = false;

	float[] geomagneticMatrix = new float[3];
	/**
	 * Latest raw readings; both start as non-null arrays, so the null check in onSensorChanged
	 * passes from the first event.
	 */
	private float[] magneticValues = new float[3];
	private float[] accelerometerValues = new float[3];

	SensorEventListener mSensorEventListener;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {

			// Everything in this try runs first because the code after it uses rl and lengthView.
			ctx = this.getApplicationContext();

			lang = YoshizouUtil.getLangId(ctx);

			// 画面を点灯したままにする
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

			cv = new CustomCameraView(getApplicationContext());
			WindowManager w = getWindowManager();
			Display d = w.getDefaultDisplay();

			// The display's height and width are swapped when needed so width is always the
			// shorter side and height the longer; a 1080x1920 display gives width 1080 and height
			// 1920 in either orientation.
			int width = d.getHeight();
			height = d.getWidth();

			if (height < width) {
				int t = width;
				width = height;
				height = t;
			}

			cHeight = height;
			// RelativeLayoutを作成
			rl = new RelativeLayout(ctx);
			rl.addView(cv, width, cHeight);
			screenWidth = width;
			setContentView(rl);

			// Location updates reach SimpleLocationManager.onUpdateLocation, which starts
			// downloads and rebuilds the markers.
			simpleLocationManager = new SimpleLocationManager((LocationManager) getSystemService(LOCATION_SERVICE));
			sensorMan = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);

			// Parent activity when this one is embedded in MainActivity; Activity.getParent
			// returns null otherwise.
			mainActivity = (MainActivity) getParent();
			doFlag = 1;

			lengthView = new TextView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Ids 101 to 105 let onResume find these views again and resize them with the current per.
		ImageView imageView = new ImageView(this);
		imageView.setId(101);
		imageView.setBackgroundResource(R.drawable.header_bg);
		ViewGroup.LayoutParams param = new ViewGroup.LayoutParams((int) (640 * per), (int) (65 * per));
		rl.addView(imageView, param);

		ImageButton button = new ImageButton(this);
		button.setId(102);
		button.setBackgroundResource(getResources().getIdentifier("header_btn_back", "drawable", getPackageName()));
		param = new ViewGroup.LayoutParams((int) (85 * per), (int) (65 * per));
		rl.addView(button, param);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout subLayout = new RelativeLayout(this);
		subLayout.setId(103);
		RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int) (640 * per), (int) (150 * per));
		// Top margin height - 150*per pins the panel to the bottom edge; with height 1920 and per
		// 1.6875 it starts at 1920 - 253 = 1667.
		param2.setMargins((int) (0 * per), height - (int) (150 * per), 0, 0);
		subLayout.setBackgroundColor(Color.argb(200, 255, 255, 255));
		rl.addView(subLayout, param2);

		// Initial label for range 3 (200 m), one text per language id; rangeSet rewrites it later.
		if (lang == 1) {
			lengthView.setText("情報表示\n(半径 200m)");
		}
		if (lang == 2) {
			lengthView.setText("Range" + "\n(" + "200m)");
		}
		if (lang == 3) {
			lengthView.setText("半径" + "\n(" + "200m)");
		}
		if (lang == 4) {
			lengthView.setText("半徑" + "\n(" + "200m)");
		}
		if (lang == 5) {
			lengthView.setText("반경" + "\n(" + "200m)");
		}

		// The panel has three columns in design units: label at 0 to 200, minus button at 200 to
		// 402, plus button at 402 to 604.
		RelativeLayout.LayoutParams param21 = new RelativeLayout.LayoutParams((int) (200 * per), (int) (150 * per));
		param21.setMargins((int) (0 * per), (int) (0 * per), 0, 0);
		lengthView.setTextColor(Color.BLACK);
		lengthView.setGravity(Gravity.CENTER);
		subLayout.addView(lengthView, param21);

		ImageButton button1 = new ImageButton(this);
		button1.setId(104);
		button1.setBackgroundResource(R.drawable.btn_minus);
		RelativeLayout.LayoutParams param22 = new RelativeLayout.LayoutParams((int) (202 * per), (int) (72 * per));
		param22.setMargins((int) (200 * per), (int) (10 * per), 0, 0);
		subLayout.addView(button1, param22);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rangeMinus();
			}
		});

		ImageButton button2 = new ImageButton(this);
		button2.setId(105);
		button2.setBackgroundResource(R.drawable.btn_plus);
		RelativeLayout.LayoutParams param23 = new RelativeLayout.LayoutParams((int) (202 * per), (int) (72 * per));
		param23.setMargins((int) (402 * per), (int) (10 * per), 0, 0);
		subLayout.addView(button2, param23);
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rangePlus();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();

		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();

		// Raw display size without the swap done in onCreate, so per follows the current width.
		int height = d.getHeight();
		int width = d.getWidth();

		per = width / 640f;

		// Each view made in onCreate is resized here because per is known only now.
		ImageView imageView = (ImageView) findViewById(101);
		ViewGroup.LayoutParams param = imageView.getLayoutParams();
		param.width = (int) (640 * per);
		param.height = (int) (60 * per);
		imageView.setLayoutParams(param);

		ImageButton button = (ImageButton) findViewById(102);
		param = button.getLayoutParams();
		param.width = (int) (100 * per);
		param.height = (int) (60 * per);
		button.setLayoutParams(param);

		RelativeLayout subLayout = (RelativeLayout) findViewById(103);
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) subLayout.getLayoutParams();
		param2.width = (int) (640 * per);
		param2.height = (int) (150 * per);
		param2.setMargins((int) (0 * per), height - (int) (150 * per), 0, 0);
		subLayout.setLayoutParams(param2);

		RelativeLayout.LayoutParams param21 = (RelativeLayout.LayoutParams) lengthView.getLayoutParams();
		param21.width = (int) (200 * per);
		param21.height = (int) (150 * per);
		param21.setMargins((int) (0 * per), (int) (0 * per), 0, 0);
		lengthView.setLayoutParams(param21);

		ImageButton button1 = (ImageButton) findViewById(104);
		RelativeLayout.LayoutParams param22 = (RelativeLayout.LayoutParams) button1.getLayoutParams();
		param22.width = (int) (202 * per);
		param22.height = (int) (72 * per);
		param22.setMargins((int) (200 * per), (int) (10 * per), 0, 0);
		button1.setLayoutParams(param22);

		ImageButton button2 = (ImageButton) findViewById(105);
		RelativeLayout.LayoutParams param23 = (RelativeLayout.LayoutParams) button2.getLayoutParams();
		param23.width = (int) (202 * per);
		param23.height = (int) (72 * per);
		param23.setMargins((int) (402 * per), (int) (10 * per), 0, 0);
		button2.setLayoutParams(param23);

		// A new thread is made on every resume. run loops only while the static thread field holds
		// its own thread, so onPause and stopAr end the old loop by clearing it, and a newer thread
		// ends it too.
		thread = new Thread(this);

		// Both sensors feed onSensorChanged; onPause unregisters them so readings stop while
		// paused.
		sensorMan = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
		sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
				SensorManager.SENSOR_DELAY_GAME);
		sensorMan.registerListener(this, sensorMan.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
		// The repaint loop starts before startAr, so the Loading marker is drawn on the first
		// ticks.
		thread.start();
		startAr();
	}

	/**
	 * ARのスタート
	 */
	public static void startAr() {

		// Marks AR as active for showShop and starts location updates; simpleLocationManager must
		// already be set by onCreate.
		doFlag = 1;
		simpleLocationManager.start();

		if (simpleLocationManager.getCurrentLocation() == null) {
		}

		// Adds a Loading placeholder so the screen is not empty until shop data arrives; the next
		// clearARViews removes it.
		addLoadingLayouts();
	}

	/**
	 * 範囲に応じて表示を更新する
	 */
	public void updateLength() {

		// Old markers, including the Loading placeholder, are removed first so each pass starts
		// from an empty list.
		clearARViews();

		int shopLength = 0;

		// A NullPointerException here means the download task or its shop data does not exist yet,
		// so the method returns with no markers.
		try {
			shopLength = downloadTask.shopData.shopList.size();
			if (shopLength < 1) {
				return;
			}
		} catch (NullPointerException e) {
			return;
		}

		// First pass: measure every shop only to find the nearest (minLength) and farthest
		// (centerLength) distance in km; these views are never added.
		float centerLength = 0;

		float minLength = 1000000000;

		curLocation = simpleLocationManager.getCurrentLocation();

		for (int i = 0; i <= downloadTask.shopData.shopList.size() - 1; i++) {
			try {
				String shopId = downloadTask.shopData.shopList.get(i);
				JSONObject shopElem = (JSONObject) downloadTask.shopData.shopData.get(shopId);

				Location lc = new Location("FourSqareApi");
				lc.setLatitude(shopElem.getDouble("lat"));
				lc.setLongitude(shopElem.getDouble("lon"));

				{
					final ARSphericalView fs = new ARSphericalView(ctx, curLocation, lc,
							shopElem.getInt("genre"));
					fs.azimuth = 0f;
					fs.inclination = 0f;
					fs.per = per;
					fs.name = shopElem.getString("field_1001");

					fs.location = lc;

					if (minLength > fs.distance / 1000f) {
						minLength = fs.distance / 1000f;
					}

					if (centerLength < fs.distance / 1000f) {
						centerLength = fs.distance / 1000f;
					}

				}
			} catch (JSONException e) {
			} catch (NullPointerException e) {
			}
		}

		// Second pass: build the real markers, using the min and max from the first pass.
		for (int i = 0; i <= downloadTask.shopData.shopList.size() - 1; i++) {
			String shopId = downloadTask.shopData.shopList.get(i);
			JSONObject shopElem = (JSONObject) downloadTask.shopData.shopData.get(shopId);

			try {

				Location lc = new Location("FourSqareApi");
				lc.setLatitude(shopElem.getDouble("lat"));
				lc.setLongitude(shopElem.getDouble("lon"));

				{
					final ARSphericalView fs = new ARSphericalView(ctx, curLocation, lc,
							shopElem.getInt("genre"));
					fs.azimuth = 0f;
					float length = fs.distance / 1000f;

					// 近いものほど値が大きくなる(0〜1)
					fs.inclination = (centerLength - length) / (centerLength - minLength);

					fs.name = shopElem.getString("field_1001");

					fs.location = lc;
					fs.objectId = shopElem.getInt("id");
					fs.objectType = shopElem.getInt("genre");

					fs.per = per;

					fs.setClickable(true);
					fs.setFocusable(true);
					fs.open = 0;

					// Starts hidden; rePaint shows it and sets its position on the next tick.
					fs.setVisibility(View.INVISIBLE);
					// Tapping a marker opens ShopDetailActivity with its id;
					// FLAG_ACTIVITY_NEW_TASK is needed because the start uses the application
					// context.
					fs.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(ArActivity.ctx, ShopDetailActivity.class);
							intent.putExtra("ShopId", String.valueOf(fs.objectId));
							intent.setAction(Intent.ACTION_VIEW);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							ArActivity.ctx.startActivity(intent);
						}
					});

					// Distance limit per range index: 0 gives 20, 3 gives 200, 9 gives 10000 and
					// 10 gives 1000000; any other value keeps 200.
					int maxLength = 200;

					if (range == 0) {
						maxLength = 20;
					} else if (range == 1) {
						maxLength = 50;
					} else if (range == 2) {
						maxLength = 100;
					} else if (range == 3) {
						maxLength = 200;
					} else if (range == 4) {
						maxLength = 300;
					} else if (range == 5) {
						maxLength = 400;
					} else if (range == 6) {
						maxLength = 500;
					} else if (range == 7) {
						maxLength = 1000;
					} else if (range == 8) {
						maxLength = 5000;
					} else if (range == 9) {
						maxLength = 10000;
					} else if (range == 10) {
						maxLength = 1000000;
					} else if (range == 11) {
						maxLength = 500000;
					} else if (range == 7) {
						maxLength = 500000;
					}

					// Only markers within the limit enter arViews and rl; the rest are dropped
					// with this pass.
					if (fs.distance > maxLength) {
						fs.visible = false;
						fs.open = 0;
					} else {
						fs.visible = true;
						fs.open = 1;
						fs.postInvalidate();
						fs.updateLocation();
						addARView(fs);
					}
				}
			} catch (JSONException e) {
			} catch (NullPointerException e) {
			}
		}
	}

	/**
	 * ARに表示を行う
	 */
	public static void showShop() {
		// Static copy of the updateLength steps, run only while doFlag is not 0.
		if (doFlag != 0) {

			clearARViews();
			int shopLength = 0;

			try {
				shopLength = downloadTask.shopData.shopList.size();
				if (shopLength < 1) {
					return;
				}
			} catch (NullPointerException e) {

				shopLength = downloadTask.shopData.shopList.size();

			}

			// First pass finds the nearest and farthest shop in km, as in updateLength.
			float centerLength = 0;

			float minLength = 1000000000;

			curLocation = simpleLocationManager.getCurrentLocation();

			for (int i = 0; i <= downloadTask.shopData.shopList.size() - 1; i++) {
				try {

					String shopId = downloadTask.shopData.shopList.get(i);
					JSONObject shopElem = (JSONObject) downloadTask.shopData.shopData.get(shopId);

					Location lc = new Location("FourSqareApi");
					lc.setLatitude(shopElem.getDouble("lat"));
					lc.setLongitude(shopElem.getDouble("lon"));

					{
						final ARSphericalView fs = new ARSphericalView(ctx, curLocation, lc,
								shopElem.getInt("genre"));
						fs.azimuth = 0f;
						fs.inclination = 0f;
						fs.name = shopElem.getString("field_1001");

						fs.location = lc;
						fs.per = per;

						if (minLength > fs.distance / 1000f) {
							minLength = fs.distance / 1000f;
						}

						if (centerLength < fs.distance / 1000f) {
							centerLength = fs.distance / 1000f;
						}

					}
				} catch (JSONException e) {
				} catch (NullPointerException e) {
				}
			}

			// Second pass builds, filters and adds the markers with the same distance table as
			// updateLength.
			for (int i = 0; i <= downloadTask.shopData.shopList.size() - 1; i++) {
				String shopId = downloadTask.shopData.shopList.get(i);
				JSONObject shopElem = (JSONObject) downloadTask.shopData.shopData.get(shopId);

				try {

					Location lc = new Location("FourSqareApi");
					lc.setLatitude(shopElem.getDouble("lat"));
					lc.setLongitude(shopElem.getDouble("lon"));

					{
						final ARSphericalView fs = new ARSphericalView(ctx, curLocation, lc,
								shopElem.getInt("genre"));
						fs.azimuth = 0f;

						float length = fs.distance / 1000f;

						// 近いものほど値が大きくなる(0〜1)
						fs.inclination = (centerLength - length) / (centerLength - minLength);

						fs.name = shopElem.getString("field_1001");

						fs.location = lc;
						fs.objectId = shopElem.getInt("id");
						fs.objectType = shopElem.getInt("genre");

						fs.setClickable(true);
						fs.setFocusable(true);

						fs.open = 0;
						fs.per = per;

						fs.setVisibility(View.INVISIBLE);
						fs.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(ArActivity.ctx, ShopDetailActivity.class);
								intent.putExtra("ShopId", String.valueOf(fs.objectId));
								intent.setAction(Intent.ACTION_VIEW);
								intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								ArActivity.ctx.startActivity(intent);
							}
						});

						int maxLength = 200;

						if (range == 0) {
							maxLength = 20;
						} else if (range == 1) {
							maxLength = 50;
						} else if (range == 2) {
							maxLength = 100;
						} else if (range == 3) {
							maxLength = 200;
						} else if (range == 4) {
							maxLength = 300;
						} else if (range == 5) {
							maxLength = 400;
						} else if (range == 6) {
							maxLength = 500;
						} else if (range == 7) {
							maxLength = 1000;
						} else if (range == 8) {
							maxLength = 5000;
						} else if (range == 9) {
							maxLength = 10000;
						} else if (range == 10) {
							maxLength = 1000000;
						} else if (range == 11) {
							maxLength = 500000;
						} else if (range == 7) {
							maxLength = 500000;
						}

						if (fs.distance > maxLength) {
							fs.visible = false;
							fs.open = 0;
						} else {
							fs.visible = true;
							fs.open = 1;
							fs.postInvalidate();
							fs.updateLocation();
							addARView(fs);
						}
					}
				} catch (JSONException e) {
				} catch (NullPointerException e) {
				}
			}
		}
	}

	public void rangeMinus() {
		// Clamped at 0; calling it at range 0 leaves 0 and still rebuilds the markers.
		range = range - 1;
		if (range < 0) {
			range = 0;
		}
		rangeSet();
	}

	public void rangePlus() {
		// Clamped at 10, the 1000000 entry of the distance table.
		range = range + 1;
		if (range > 10) {
			range = 10;
		}
		rangeSet();
	}

	public void rangeSet() {

		// Japanese text is the default, used for lang 1 and any id not listed below.
		String work1 = "情報表示";
		String work2 = "半径";

		if (lang == 2) {
			work1 = "Range";
			work2 = "";
		}
		if (lang == 3) {
			work1 = "半径";
			work2 = "";
		}
		if (lang == 4) {
			work1 = "半徑";
			work2 = "";
		}
		if (lang == 5) {
			work1 = "반경";
			work2 = "";
		}

		// Label shows the limit that updateLength uses for the same index; range 10 shows a blank
		// label.
		if (range == 0) {
			lengthView.setText(work1 + "\n(" + work2 + "20m)");
		}
		if (range == 1) {
			lengthView.setText(work1 + "\n(" + work2 + "50m)");
		}
		if (range == 2) {
			lengthView.setText(work1 + "\n(" + work2 + "100m)");
		}
		if (range == 3) {
			lengthView.setText(work1 + "\n(" + work2 + "200m)");
		}
		if (range == 4) {
			lengthView.setText(work1 + "\n(" + work2 + "300m)");
		}
		if (range == 5) {
			lengthView.setText(work1 + "\n(" + work2 + "400m)");
		}
		if (range == 6) {
			lengthView.setText(work1 + "\n(" + work2 + "500m)");
		}
		if (range == 7) {
			lengthView.setText(work1 + "\n(" + work2 + "1km)");
		}
		if (range == 8) {
			lengthView.setText(work1 + "\n(" + work2 + "5km)");
		}
		if (range == 9) {
			lengthView.setText(work1 + "\n(" + work2 + "10km)");
		}

		if (range == 10) {
			lengthView.setText(" ");
		}

		// Rebuilds the markers so the new limit takes effect at once.
		updateLength();
	}

	/**
	 * ARを終了する
	 */
	public static void stopAr() {
		// Stops location updates and drops the manager; only onCreate makes a new one.
		if (simpleLocationManager != null) {
			simpleLocationManager.stop();
		}
		simpleLocationManager = null;
		// Clearing thread makes run's loop condition false so the repaint loop ends.
		if (thread != null) {
			thread = null;
		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// マネージャのリスナ解除
		if (sensorMan != null) {
			// Sensors, location and the repaint loop all stop here; onResume restarts each of them
			// and makes a new thread.
			sensorMan.unregisterListener(this);
		}

		if (simpleLocationManager != null) {
			simpleLocationManager.stop();
		}

		if (thread != null) {
			thread = null;
		}
	}

	@Override
	public void onDestroy() {
		Log.d("itours", "onDestroy");

		// Stops the repaint loop before the markers and views are torn down.
		if (thread != null) {
			thread = null;
		}
		clearARViews();
		if (sensorMan != null) {
			sensorMan.unregisterListener(this);
		}

		cv.closeCamera();

		rl.removeAllViews();

		// Makes later static showShop calls do nothing.
		doFlag = 0;

		if (simpleLocationManager != null) {
			simpleLocationManager.stop();
		}
		simpleLocationManager = null;
		cv = null;
		mainActivity = null;
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * 各センサーの値に変化があったときに呼び出される
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		// Stores a copy of the reading of whichever sensor fired; clone keeps the value even if
		// the framework reuses the event array.
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ACCELEROMETER:
			accelerometerValues = event.values.clone();
			break;
		case Sensor.TYPE_MAGNETIC_FIELD:
			magneticValues = event.values.clone();
			break;
		}

		if (magneticValues != null && accelerometerValues != null) {
			float[] values = new float[3];
			float[] inR = new float[16]; // 回転行列(Rotation Matrix)
			float[] inR2 = new float[16];
			float[] outR = new float[16];

			// センサーの値から回転行列を取得する
			SensorManager.getRotationMatrix(inR, inR2, accelerometerValues, magneticValues);
			// スクリーンに表示するための座標変換を行う
			SensorManager.remapCoordinateSystem(inR, SensorManager.AXIS_X, SensorManager.AXIS_Z, outR);
			SensorManager.getOrientation(outR, values);
			// Azimuth in radians becomes whole degrees in 0..360.
			float localDirection = toOrientationDegrees(values[0]);

			// 方位の平滑化
			if (Math.abs(localDirection - this.oldCompass) < 180) {
				if (Math.abs(localDirection - this.oldCompass) > this.SmoothThresholdCompass) {
					this.oldCompass = localDirection;
				} else {
					this.oldCompass = this.oldCompass + this.SmoothFactorCompass
							* (localDirection - this.oldCompass);
				}
			} else {
				// Wrap across north: old 350, new 5, 360 - 345 = 15 is at most 30, so old becomes
				// (350 + 0.2 * 15 + 360) % 360 = 353.
				if (360.0 - Math.abs(localDirection - this.oldCompass) > this.SmoothThresholdCompass) {
					this.oldCompass = localDirection;
				} else {
					if (this.oldCompass > localDirection) {
						this.oldCompass = (this.oldCompass + this.SmoothFactorCompass
								* ((360 + localDirection - this.oldCompass) % 360) + 360) % 360;
					} else {
						this.oldCompass = (this.oldCompass - this.SmoothFactorCompass
								* ((360 - localDirection + this.oldCompass) % 360) + 360) % 360;
					}
				}
			}

			localDirection = (float) this.oldCompass;
			this.direction = localDirection;
			if (this.direction < 0) {
				localDirection = this.direction + 360;
			} else {
				localDirection = this.direction;
			}
			// Recomputes marker positions on every sensor event; rePaint applies them on the next
			// tick.
			this.updateLayouts(localDirection, (float) this.inclination, curLocation);

		}

	}

	/**
	 * 回転行列からデバイスの方向を求める
	 */
	private void calcActualOrientation(final float[] R, final float[] I) {
		SensorManager.getOrientation(R, I);
	}

	private static void sortArViews() {
	}

	/**
	 * ビューを追加する
	 */
	public static void addARView(final ARSphericalView obj) {
		// Keeps arViews and rl in step so clearARViews and updateLayouts see the same markers that
		// are on screen.
		arViews.add(obj);
		rl.addView(obj);
	}

	public static void removeARView(final ARSphericalView obj) {
		arViews.remove(obj);
		rl.removeView(obj);
	}

	private static boolean isVisibleY(float lowerArm, float upperArm, float inc) {

		return true;
	}

	/**
	 * 全ての表示を消す
	 */
	public static void clearARViews() {
		// Removes each marker from rl, then empties the list, so both stay in step.
		final Enumeration<ARSphericalView> e = arViews.elements();
		if (arViews.size() != 0) {
			while (e.hasMoreElements()) {
				ARSphericalView view = e.nextElement();
				rl.removeView(view);
			}
			arViews.removeAllElements();
		}
	}

	private static void addLoadingLayouts() {
		// Placeholder marker with no location, so updateLayouts leaves its azimuth at 0.
		ARSphericalView fs = new ARSphericalView(ctx);
		fs.azimuth = 0f;
		fs.inclination = 0f;
		fs.name = "Loading";
		fs.objectType = 0;
		addARView(fs);
	}

	/**
	 * 経度的に表示されるかを調べる
	 */
	private boolean isVisibleX(float leftArm, float rightArm, float az) {
		if (leftArm > rightArm) {
			// 角度の始点と終点が異なる
			if (az <= leftArm && az >= rightArm)
				return true;
			else
				return false;
		} else {
			if (az >= leftArm && az <= rightArm)
				return true;
			else
				return false;
		}
	}

	/**
	 * 経度的に表示するxを算出する
	 */
	private float calcXvalue(float leftArm, float rightArm, float az) {
		float baseValue;
		if (leftArm > rightArm) {
			if (az >= leftArm) {
				baseValue = az - leftArm;
			}
			if (az <= rightArm) {
				baseValue = 360 - leftArm + az;
			} else {
				baseValue = az - leftArm;
			}
		} else {
			baseValue = az - leftArm;
		}
		// Offset in degrees from the left edge is scaled across the 50-degree window to screen
		// pixels.
		return (baseValue / 50.0f) * screenWidth;
	}

	/**
	 * Version used by updateLayouts; when the window wraps past 0 (leftArm > rightArm), azimuths
	 * at or below rightArm are measured back from the right edge.
	 */
	private float calcXvalue(float leftArm, float rightArm, float az, int flag) {
		float baseValue;
		if (leftArm > rightArm) {
			if (az <= rightArm) {
				// Example: heading 10 gives window 345..35; az 20 gives 50 - 15 = 35, so x = 35 /
				// 50 * 1080 = 756 on a 1080-pixel width.
				baseValue = 50.0f - (rightArm - az);
			} else {
				// Same window, az 350 gives 350 - 345 = 5, so x = 108 on a 1080-pixel width.
				baseValue = az - leftArm;
			}
		} else {
			baseValue = az - leftArm;
		}
		return (baseValue / 50.0f) * screenWidth;
	}

	/**
	 * 緯度的に表示するyを算出する
	 */
	private float calcYvalue(float lowerArm, float upperArm, float inc) {
		// Example: upperArm 19 and inc 0 give baseValue 0, so the result is screenHeight.
		float baseValue = (upperArm - yAngleWidth - inc) * -1.0f;

		return screenHeight - ((baseValue / yAngleWidth) * screenHeight);
	}

	/**
	 * レイアウトを更新する
	 *
	 * @param Azi
	 *            デバイスの方位(度)
	 * @param zAngle
	 * @param l
	 *            現在地
	 */
	public void updateLayouts(float Azi, float zAngle, Location l) {
		// A heading of -1 skips the update.
		if (Azi == -1) {
			return;
		}
		// Window of xAngleWidth degrees centred on the heading, wrapped into 0..360; heading 10
		// gives 345..35.
		float leftArm = Azi - (xAngleWidth / 2);
		float rightArm = Azi + (xAngleWidth / 2);

		if (leftArm < 0) {
			leftArm = 360f + leftArm;
		}

		if (rightArm > 360) {
			rightArm = rightArm - 360;
		}

		final Enumeration<ARSphericalView> e = arViews.elements();
		if (arViews.size() != 0) {
			while (e.hasMoreElements()) {

				try {
					ARSphericalView v = e.nextElement();

					if (l != null) {
						if (v.location != null) {
							// bearingTo gives -180..180 degrees; negatives are shifted into 0..360
							// to match the window.
							v.azimuth = l.bearingTo(v.location);
							if (v.azimuth < 0) {
								v.azimuth = 360 + v.azimuth;
							}
						}
					}

					// Every marker in arViews is flagged for display, so rePaint shows each one at
					// its computed position.
					v.open = 1;
					v.visible = true;

					// posY runs from 200*per for the farthest shop (inclination 0) down to height
					// - 300*per for the nearest; height 1920, per 1.6875 and inclination 0.75 give
					// 807 + 337.5, truncated to 1144.
					v.posY = (int) ((int) ((height - (500 * per)) * v.inclination) + (200 * per));
					v.posX = (int) calcXvalue(leftArm, rightArm, v.azimuth, 0);

				} catch (Exception ex) {
					Log.e("ArLayout", ex.getMessage());
				}
			}

		}
	}

	/**
	 * ディスプレイの方向を取得する
	 *
	 * @param aryl
	 * @return int
	 */
	private static int getDispRotation(Activity aryl) {
		Display d = aryl.getWindowManager().getDefaultDisplay();
		// Returns one of the Surface.ROTATION_ constants.
		return d.getRotation();
	}

	/**
	 * degreeに変換
	 *
	 * @param angrad
	 * @return float
	 */
	private float toOrientationDegrees(float angrad) {
		double degrees = 0;
		// Example: -pi/2 gives 360 - 90 = 270; 0.5 rad gives 28.6, floored to 28.
		if (angrad >= 0) {
			degrees = Math.toDegrees(angrad);
		} else {
			degrees = 360 + Math.toDegrees(angrad);
		}
		return (float) Math.floor(degrees);
	}

	/**
	 * Runs on the main thread through mHandler, so it may change views; each shown marker is
	 * placed as a fixed 300x75 box at posX, posY.
	 */
	public void rePaint() {

		final Enumeration<ARSphericalView> e = arViews.elements();

		while (e.hasMoreElements()) {

			ARSphericalView v = e.nextElement();

			if (v.visible) {

				if (v.open == 1) {
					v.setVisibility(View.VISIBLE);
					v.layout(v.posX, v.posY, v.posX + 300, v.posY + 75);

				} else {
					v.setVisibility(View.INVISIBLE);

				}

			} else {
				v.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onLocationChanged(Location loc) {
	}

	@Override
	public void run() {
		// Posts message 100 and then sleeps for the nanosecond count from fpsM.state(), until
		// onPause, onDestroy or stopAr clears thread or a newer thread replaces it.
		FPSManager fpsM = new FPSManager(5);
		while (thread == Thread.currentThread()) {

			try {
				mHandler.sendEmptyMessage(100);
				TimeUnit.NANOSECONDS.sleep(fpsM.state());
			} catch (Exception e) {
				Log.d("itours", "Exception:" + e);
			}

		}
	}

	/**
	 * Created with the activity on the main thread, so the no-argument Handler uses that thread's
	 * Looper and rePaint runs there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 100) {
				// 再描画の要求
				rePaint();
			}
		}
	};

	/**
	 * Inner class, so its callbacks can call updateLength on this activity.
	 */
	final class SimpleLocationManager extends BetterLocationManager {

		public SimpleLocationManager(LocationManager locationManager) {
			super(locationManager);
		}

		@Override
		protected void onLocationProviderNotAvailable() {
		}

		@Override
		protected void onLocationProgress(long timeElapsed) {
			if (getCurrentLocation() == null && timeElapsed == 0) {
			}
		}

		@Override
		protected void onLocationTimeout() {
			if (getCurrentLocation() == null) {
			}
		}

		@Override
		protected void onUpdateLocation(Location location, int locNumber) {

			// locNumber 0 starts a new download with fixed request settings and an empty genre
			// list; other values only rebuild markers from the data already downloaded.
			if (locNumber == 0) {

				curLocation = location;

				downloadTask = new DataDownloadTask();
				downloadTask.returnId = 7;
				downloadTask.ctx = ctx;
				downloadTask.mode = "2";
				downloadTask.order = "3";
				downloadTask.shopId = "";
				downloadTask.searchAr = "1";
				downloadTask.appId = "" + lang;
				List<String> gStr = new ArrayList<String>();
				downloadTask.searchGenre = gStr;
				downloadTask.execute(new String[0]);

			} else {
				updateLength();
			}

		}
	}

}
