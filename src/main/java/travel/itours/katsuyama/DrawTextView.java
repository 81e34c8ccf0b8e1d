/*
 * Custom view that draws mText in black at mTextsize pixels, split into lines that fit the canvas
 * width. Each line's baseline sits mTextsize + mSpan below the one before. getTextHight returns
 * the height reached by the latest draw, so it reads 0 until non-empty text has been drawn.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class DrawTextView extends View {

	String		 mText = "";
    int			 mTextsize = 16;
    int			 mTextHight = 0;
    int			 mSpan = 5;

    public DrawTextView(Context context) {
		super(context);
		this.setFocusable(false);
	}

	public DrawTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setFocusable(false);
	}

	public DrawTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.setFocusable(false);
	}
	
	/**
	 * Unlike setText this does not call invalidate, so a new size or span shows only at the next
	 * redraw.
	 */
	public void setTextSize(int textsize) {	// テキストのサイズを指定(pixel)
		mTextsize = textsize;
	}
	
	public void setSpan(int span) {	// 行間を指定
		mSpan = span;
	}
	
	public void setText(String text) {	// テキストのセット
		mText = text;
		invalidate();
    }

	public int getTextHight() {	// テキスト表示エリアの高さを取得
		return mTextHight;
    }
	
	public int getLength() {	// テキストの長さを取得
		return mText.length();
    }
	
	public String getText() {	// テキストを取得
		return mText;
    }

	@Override 
    protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
    	
        if(mText.length() == 0){
           	return;
        }
        Paint paint = new Paint();
        paint.setTextSize(mTextsize);
        paint.setColor(Color.BLACK);
         // Any nonzero start value lets the loop run; it stops once breakText fits no more
         // characters. Example: size 16 and span 5 put baselines at 16, 37 and 58, leaving
         // mTextHight at 79 after three lines.
         int lbp = 999;		// 折り返す文字数
         int ap = 0;		// テキストスタート位置
         int w = canvas.getWidth();		// 描画幅の取得
         mTextHight = mTextsize;	// ベースライン
        while(lbp != 0){
            String currentString = mText.substring(ap);
            lbp = paint.breakText(currentString, true, w,  null);	// 折り返す文字数を取得
            if(lbp != 0){
	        	String currentText = mText.substring(ap,ap+lbp);	// １行を取得
	            canvas.drawText(currentText, 0, mTextHight, paint);	// スクリーンに表示
	            mTextHight += (mTextsize + mSpan);
	            ap += lbp;
            }
        }
    }


}
