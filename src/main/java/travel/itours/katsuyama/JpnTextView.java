/*
 * A TextView that draws its text itself, one character per fixed square cell as wide as the text
 * size, wrapping at newlines or at the right edge. After drawing it stores the final y in
 * heightAfterDraw, sets its measured size from it and requests layout when the height changed;
 * onMeasure then keeps that height on later passes.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

public class JpnTextView extends TextView {

    public JpnTextView(Context context) {
        super(context);
        setFocusable(true);
    }

    public JpnTextView(Context context, AttributeSet attr) {
        super(context, attr);
        setFocusable(true);
    }

    public JpnTextView(Context context, AttributeSet attr, int i) {
        super(context, attr, i);
        setFocusable(true);
    }

    int heightAfterDraw = 0;

    @Override
    public void onDraw(Canvas canvas) {
        // getPaint() は、TextView の文字列を Canvas に書くための Paint オブジェクトへのアクセサメソッドです。
        Paint paint = getPaint();
        paint.setColor(getCurrentTextColor());

        // The stroke width holds the text size and serves as both the horizontal step per
        // character and the line height.
        paint.setStrokeWidth(getTextSize());
        String text = getText().toString();

        // 画面の何ピクセルスタートで描画するか
        int x = getLeftPaddingOffset();
        int y = getTopPaddingOffset() + getBaseline();
        // テキストの右位置が画面の右端位置を超えそうになる位置へ設定
        int limitX = getWidth();

        int i = 0;

        int mlen = text.length();
        for (i = 0; i < mlen; ++i) {
            Log.d("itours", "M:" + text.charAt(i) + "|");
            // どれかの改行で改行
            if (text.charAt(i) == '\n') {
                x = getLeftPaddingOffset();
                // No line is added after a final newline, so a trailing break does not grow the
                // height.
                if (i != mlen - 1) {
                    y += paint.getStrokeWidth();
                }
                // The newline character itself is neither drawn nor given a cell.
                continue;
            }

            canvas.drawText("" + text.charAt(i), x, y, paint);
            x = (int) (x + paint.getStrokeWidth());
            // Wraps when the next cell would cross the right edge: with text size 40, width 400
            // and no padding, characters go at x 0 to 360, ten per line.
            if (x > limitX - paint.getStrokeWidth() - getRightPaddingOffset()) {
                x = getLeftPaddingOffset();
                if (i != mlen - 1) {
                    y += paint.getStrokeWidth();
                }
            }
        }
        // The baseline of the last drawn line becomes the height used from now on.
        heightAfterDraw = y;
        int widthSpec = getMeasuredWidth();
        int heightSpec = getMeasuredHeight();
        // 利用できる高さを再計算する
        heightSpec = MeasureSpec.makeMeasureSpec(heightAfterDraw, MeasureSpec.getMode(heightSpec));
        // 利用できる幅を再計算する
        widthSpec = MeasureSpec.makeMeasureSpec((MeasureSpec.getSize(widthSpec) < x) ? x : MeasureSpec.getSize(widthSpec), MeasureSpec.getMode(widthSpec));
        // 利用できるサイズを設定する
        boolean resized = MeasureSpec.getSize(heightSpec) != getMeasuredHeight();
        setMeasuredDimension(widthSpec, MeasureSpec.getSize(heightSpec));
        // 高さが変わったらレイアウトし直す
        if (resized) {
            requestLayout();
        }
    }

    // 一度描いた後は、描いて求めた高さで測る
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first draw heightAfterDraw is 0, so the normal TextView measurement is used.
        if (heightAfterDraw > 0) {
            setMeasuredDimension(getMeasuredWidth(), heightAfterDraw);
        }
    }

}
