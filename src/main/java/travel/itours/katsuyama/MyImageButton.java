/*
 * An ImageButton that carries a public number and URL, which callers set and read.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {

    public int no;
    public String url;

    public MyImageButton(Context context) {
        super(context);
    }

}
