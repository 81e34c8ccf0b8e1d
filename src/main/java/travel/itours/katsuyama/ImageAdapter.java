package travel.itours.katsuyama;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * The shop images for ShopDetailActivity's ViewFlow: one UrlImageView a URL, 640x400 design units
 * scaled by per. A tap opens the image through ShopDetailActivity.onClickImgBtn with the slot
 * number the URL ends with ({id}_1.jpg to {id}_3.jpg).
 */
public class ImageAdapter extends BaseAdapter {
	public List<String> imageList;
	public float per;
	private Context ctx;

	public ImageAdapter(Context context) {
		ctx = context;
	}

	@Override
	public int getCount() {
		// imageList must be set before the adapter is handed to the ViewFlow.
		return imageList.size();
	}

	@Override
	public Object getItem(int position) {
		return imageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final String url = imageList.get(position);
		// ImageCache keeps the bitmap, so a view rebuilt for the same URL doesn't fetch it again.
		UrlImageView imageView = new UrlImageView(ctx);
		imageView.setLayoutParams(new ViewGroup.LayoutParams((int)(640 * per), (int)(400 * per)));
		imageView.setImageUrl(url);
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The slot is the text between the last "_" and the last ".", e.g. ".../12_3.jpg"
				// gives 3.
				int index = Integer.parseInt(url.substring(url.lastIndexOf("_") + 1, url.lastIndexOf(".")));
				ShopDetailActivity.onClickImgBtn(index);
			}
		});
		return imageView;
	}
}
