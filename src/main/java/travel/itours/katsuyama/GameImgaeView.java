/*
 * ImageView subclass that only adds two package-visible int fields, btnId and touchFlag, both
 * starting at 0.
 */
package travel.itours.katsuyama;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class GameImgaeView extends ImageView{
	int btnId = 0;
	int touchFlag = 0;
	
	public GameImgaeView(Context context) {
		super(context);
	}	
	
}
