package travel.itours.katsuyama;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

/**
 * The game: stage n lays n+2 targets on the sagi_top layout; each counts once when touched, and
 * the stage is cleared when all are touched.
 */
public class SagiGameActivity extends Activity {

	/**
	 * Targets not touched yet.
	 */
	int rest;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setContentView(R.layout.sagi_top);
		// per scales the 640-unit design width to the screen.
		double per = (float)getWindowManager().getDefaultDisplay().getWidth() / 640;

		ImageButton imageBtn = (ImageButton)findViewById(R.id.header_btn_back);
		imageBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		RelativeLayout scrollView = (RelativeLayout)findViewById(R.id.event_contents);
		// 的は3列に並べる
		rest = getIntent().getIntExtra("stage", 1) + 2;
		for(int i = 0; i < rest; i++){
			GameImgaeView target = new GameImgaeView(this);
			target.btnId = i + 1;
			target.setImageResource(R.drawable.game_target);
			target.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onTouchTarget((GameImgaeView)v);
				}
			});
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(160 * per), (int)(160 * per));
			// Column i % 3 and row i / 3, e.g. i = 4 sits in column 1, row 1, at margins 240 and
			// 350 units.
			param.setMargins((int)((40 + i % 3 * 200) * per), (int)((100 + i / 3 * 250) * per), 0, 0);
			scrollView.addView(target, param);
		}
	}

	/**
	 * A target already touched is not counted again.
	 */
	void onTouchTarget(GameImgaeView target) {
		// touchFlag marks a target that has been counted.
		if(target.touchFlag != 0) return;
		target.touchFlag = 1;
		target.setImageResource(R.drawable.game_target_done);
		rest--;
		// Reached only once, by the last untouched target.
		if(rest == 0){
			new AlertDialog.Builder(this)
			.setMessage("ステージクリア！")
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){
				public void onClick(DialogInterface dialog, int id){
					finish();
				}
			})
			.show();
		}
	}
}
