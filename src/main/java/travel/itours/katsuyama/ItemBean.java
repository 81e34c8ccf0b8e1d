/*
 * Plain holder for one list row: shop texts and id, the Context and scale per used to load and
 * size it, and bean_type.
 */
package travel.itours.katsuyama;

import android.content.Context;

public class ItemBean {
    public Context ctx;
    public String shop_name = "";
    public String id = "";
    public String holiday = "";
    public String openhour = "";
    public String catchcopy = "";
    public String pr = "";
    public String yokane = "";
    public int voicenum = 0;
    public double per=0;
    public int bean_type=1;
}
