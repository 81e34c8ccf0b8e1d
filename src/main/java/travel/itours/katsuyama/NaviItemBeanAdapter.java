/*
 * Builds course list rows from NaviItemBean items, sizing each widget by the bean's per scale and
 * loading the course photo in the background. getView inflates a new row on every call, shows a
 * progress bar in place of the photo and starts an ImageGetTask. The task fetches the image from
 * ImageCache or the network and swaps it in once it is ready. Downloads run one after another
 * because every task locks the same context.
 */
package travel.itours.katsuyama;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

public class NaviItemBeanAdapter extends ArrayAdapter<NaviItemBean> {
	private LayoutInflater mInflater;
	private Context context;
	static ImageView shopImage;
	Drawable icons[];

	public NaviItemBeanAdapter(Context context, int rid, List<NaviItemBean> items) {
		super(context, rid, items);
		icons = new Drawable[items.size()];
		this.context = context;

		mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NaviItemBean item = getItem(position);

		// convertView is never reused, so each call builds a fresh row.
		View view = mInflater.inflate(R.layout.navilist_row , null);
		
		// Every size below is a 640-wide design value times per; for the blank filler row per is
		// 0, so all its widgets are laid out at 0 by 0.
		double per = item.per;
		
		// コース名
		TextView shop_name = (TextView)view.findViewById(R.id.cource_name);					
        RelativeLayout.LayoutParams param2 = new	RelativeLayout.LayoutParams((int) (per * 440), (int) (per * 40));  // w.h 
        param2.setMargins((int) (per * 50), (int) (per * 10), 0, 0);
        shop_name.setLayoutParams(param2);		
		shop_name.setText(item.cource_name);


		// 説明
		TextView description = (TextView)view.findViewById(R.id.pr);					
        RelativeLayout.LayoutParams param21 = new	RelativeLayout.LayoutParams((int) (per * 340), (int) (per * 124));  // w.h 
        param21.setMargins((int) (per * 250), (int) (per * 70), 0, 0);
        description.setLayoutParams(param21);		
		description.setText(item.description);
		
		// コース画像
		shopImage = (ImageView)view.findViewById(R.id.cource_img);					
        RelativeLayout.LayoutParams param22 = new	RelativeLayout.LayoutParams((int) (per * 180), (int) (per * 134));  // w.h 
        param22.setMargins((int) (per * 38), (int) (per * 64), 0, 0);
        shopImage.setLayoutParams(param22);		
		String imgUrl;
		imgUrl = "http://img." + YoshizouUtil.baseDomain + "/cource/201/" + item.id + ".jpg";
        

		// もう本体が生成されてしまっているので画像を入れなおす
		ProgressBar waitBar = (ProgressBar)view.findViewById(R.id.WaitBar);
		waitBar.setVisibility(View.VISIBLE);
		shopImage.setVisibility(View.GONE);

		
		ImageView imageView = (ImageView)view.findViewById(R.id.title_bg);					
        RelativeLayout.LayoutParams param = new	RelativeLayout.LayoutParams((int) (per * 600), (int) (per * 210));  // w.h 
        imageView.setLayoutParams(param);
		

		try{
			// The URL is stored as the tag before the task is built, because the task captures the
			// tag in its constructor and compares it in onPostExecute.
			shopImage.setTag(imgUrl);
			ImageGetTask task = new ImageGetTask(shopImage, waitBar);
			task.execute(imgUrl);
		}catch(Exception e){
			shopImage.setVisibility(View.VISIBLE);
			waitBar.setVisibility(View.GONE);
		}
		return view;
	}

	/**
	 * 非同期的に画像ロードするためのAsyncTask
	 *
	 */
	class ImageGetTask extends AsyncTask<String, Void, Bitmap> {

		private String tag;
		private ImageView image;
		private ProgressBar progress;
		public ImageGetTask(ImageView _image, ProgressBar _progress) {
			super();
			image = _image;
			// The tag captured here records which URL this task was started for.
			tag = image.getTag().toString();
			progress = _progress;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// Locking the shared context makes tasks that hold the same context download one at a
			// time.
			synchronized(context) {
				// This local image is the bitmap, and it shadows the ImageView field of the same
				// name.
				Bitmap image = null;
				try {
						
					// A cache hit skips the network; on a miss the stream is decoded and the
					// bitmap is stored under its URL.
					image = ImageCache.getImage(params[0]);
					
					// 画像のローカルキャッシュはまだのよう
					if(image == null) {

						// 画像ファイルからの場合
						URL imageUrl = new URL(params[0]);
						InputStream imageIs = imageUrl.openStream();
						image = BitmapFactory.decodeStream(imageIs);
						imageIs.close();
					
						// キャッシュで管理
						ImageCache.setImage(params[0],image);
					}

				} catch (MalformedURLException e) {
					// Failures give null, which onPostExecute treats as no image.
					image = null;

				} catch (IOException e) {
					image = null;

				}

				return image;
			}
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			// The view is updated only if its tag still holds this task's URL; with a null result
			// the spinner is still replaced by the empty image view.
			if(tag.equals(image.getTag())) {
				if(result != null) {
					image.setImageBitmap(result);
				}
				progress.setVisibility(View.GONE);
				image.setVisibility(View.VISIBLE);
			}
		}
	}
}
