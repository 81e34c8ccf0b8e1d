/*
 * Turns ItemBean items into list rows: an item with bean_type 2 becomes a single scaled header
 * image, any other a shop row with name, PR text, background and a thumbnail loaded by Glide from
 * a URL built from the item id. All sizes are design pixels multiplied by the item's own per.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.util.List;

public class ItemBeanAdapter extends ArrayAdapter<ItemBean> {

    Drawable[] icons;
    private LayoutInflater mInflater;
    private Context context;

    public ItemBeanAdapter(Context context, int textViewResourceId, List<ItemBean> objects) {
        super(context, textViewResourceId, objects);
        icons = new Drawable[objects.size()];
        this.context = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ItemBean item = this.getItem(position);
        // per comes from each item; an item left at the default 0 yields zero-sized views.
        double per = item.per;

        // Because a new view is inflated on every call, header and shop rows can be mixed in one
        // list without view-type bookkeeping.
        if (item.bean_type == 2) {
            view = mInflater.inflate(R.layout.sagi_list_header_row, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.sagi_header_row);
            LinearLayout.LayoutParams param1 = new LinearLayout.LayoutParams((int) (613 * per), (int) (808 * per));
            param1.setMargins((int) (13 * per), (int) (10 * per), (int) (10 * per), 0);
            imageView.setLayoutParams(param1);
        } else {

            // Inflate the view.
            view = mInflater.inflate(R.layout.shoplist_row, null);

            // Set the text on the TextView.
            TextView nameText = (TextView) view.findViewById(R.id.shop_name);
            nameText.setText(item.shop_name);
            // The name spans 480 from left 60; the PR text sits right of the thumbnail at left
            // 220, top 80.
            RelativeLayout.LayoutParams param2 = new RelativeLayout.LayoutParams((int) (480 * per), (int) (60 * per));
            param2.setMargins((int) (60 * per), (int) (0 * per), 0, 0);
            nameText.setLayoutParams(param2);

            TextView prText = (TextView) view.findViewById(R.id.pr);
            prText.setText(item.pr);
            RelativeLayout.LayoutParams param23 = new RelativeLayout.LayoutParams((int) (360 * per), (int) (150 * per));
            param23.setMargins((int) (220 * per), (int) (80 * per), 0, 0);
            prText.setLayoutParams(param23);

            ImageView imageView = (ImageView) view.findViewById(R.id.title_bg);
            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int) (596 * per), (int) (244 * per));
            imageView.setLayoutParams(param);

            ImageView shopImage = (ImageView) view.findViewById(R.id.shop_img);

            // The thumbnail URL is the id with suffix _1.jpg under the image host of baseDomain;
            // Glide loads it asynchronously into shopImage using the item's Context.
            String thumUrl = "http://img." + YoshizouUtil.baseDomain + "/object/102/" + item.id + "_1.jpg";
            Glide.with(item.ctx).load(thumUrl).into(shopImage);

            // With per 0.5 the thumbnail is 100×70 at left 5, top 32 (65×0.5 = 32.5 truncated).
            RelativeLayout.LayoutParams param12 = new RelativeLayout.LayoutParams((int) (200 * per), (int) (140 * per));
            param12.setMargins((int) (10 * per), (int) (65 * per), 0, 0);
            shopImage.setLayoutParams(param12);
        }
        return view;
    }
}
