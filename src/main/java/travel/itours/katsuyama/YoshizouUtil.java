/*
 * Holds app-wide constants, the language choice and a per-install ID, both read from the
 * preferences file named by UUID_KEY, and a routine that sizes an ImageView from a 640-unit-wide
 * design.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.UUID;

public class YoshizouUtil {
	
	static final String SENDER_ID="YOUR_SENDER_ID";
//静的メンバ変数用定数
	static final String TAG_GCM = "itours";
    private static final String UUID_KEY = "travel.itours.katsuyama";
  //生成したUUIDを保持する
  	private static String uuid = null;
  
  	public static String baseDomain = "tour.example";
	/**
	 * Built once when the class loads, so a later change to baseDomain does not change apiUri.
	 */
	public static String apiUri = "api."+baseDomain;

	int lang= 1;
	/**
	 * Reads lang from the same preferences file and returns 1 when it is unset.
	 */
	public static int getLangId(Context ctx){
		int langResult = 1;
		  final SharedPreferences prefs = ctx.getSharedPreferences(UUID_KEY,Context.MODE_MULTI_PROCESS);
		  langResult = prefs.getInt("lang",1);
		  return langResult;
	}
	/**
	 * Returns the cached ID if there is one, else the stored one, else a new random UUID saved
	 * with a synchronous commit, so the same value comes back across launches.
	 */
	public static String getUUID(Context ctx){
	  	if(uuid != null){
	  		return uuid;
		  }else{
			  final SharedPreferences prefs = ctx.getSharedPreferences(UUID_KEY,Context.MODE_PRIVATE);
			  uuid = prefs.getString(UUID_KEY, null);
			  if(uuid==null){
				  uuid = UUID.randomUUID().toString();
				   final SharedPreferences.Editor editor = prefs.edit();
				   editor.putString(UUID_KEY, uuid);
				   editor.commit();
			  }
			  return uuid;
		  }
	}
	
	static double per=0;
	static double height=0;
	static double width=0;
	
	/**
	 * Scales by display width over 640: on a 1080 px screen a 200-unit image gets a 337 px wide
	 * box, and with a 400 px bitmap the matrix factor is 0.84375 on both axes. The drawable must
	 * be a BitmapDrawable, or the cast throws ClassCastException.
	 */
	public static void setImageScaleForRelativeLayout(WindowManager wm,ImageView im,int imgW,int imgH, int mLeft,int mTop,int mButtom,int mRight)
	{
        Display disp = wm.getDefaultDisplay();
        int disW = disp.getWidth();
        int imgWid = ((BitmapDrawable)im.getDrawable()).getBitmap().getWidth();
        float scale = (float)disW/640;
        float imgScX = imgW*scale/imgWid;
        int imgLe = (int)(imgW*scale);
        int imgHe= (int)(imgH*scale);
        RelativeLayout.LayoutParams imgParams = new RelativeLayout.LayoutParams(imgLe, imgHe);
        int margL=(int)(mLeft*scale);
        int margT=(int)(mTop*scale);
        int margR=(int)(mRight*scale);
        int margB=(int)(mButtom*scale);
        imgParams.setMargins(margL, margT, margR, margB);
        im.setLayoutParams(imgParams);
        /*   サイズ */
        Matrix mtrx = new Matrix() ;
        mtrx.postScale(imgScX, imgScX);
        im.setImageMatrix(mtrx);
        im.postInvalidate();
	}
}
