/*
 * Lists announcements stored as JSON objects. Each row shows an icon loaded from the
 * "smallIconfile" URL, a "title" and a "summary". updateView swaps in a whole new list and
 * redraws. The constructor initialises the shared ImageLoader singleton with its default
 * configuration, and this must happen before getView calls displayImage.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AnnouncementAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> listObjects;
	private LayoutInflater inflater;

	public AnnouncementAdapter(Context context, List<JSONObject> listObjects) {
		this.context = context;
		this.listObjects = listObjects;
		this.inflater = LayoutInflater.from(context);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(configuration);
	}
	
	public void updateView(List<JSONObject> objects) {
		this.listObjects = objects;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so updateView(null) empties the list and getItem is
		// never reached.
		return listObjects == null ? 0 : listObjects.size();
	}

	@Override
	public Object getItem(int position) {
		return listObjects.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// This fresh holder is thrown away when a view is reused; the holder tagged on that view
		// is used instead.
		ViewHolder viewHolder = new ViewHolder();
		// Built again for every row. Images are cached in memory and on disk and decoded as
		// RGB_565, which uses 2 bytes per pixel instead of 4.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.news_summary_listitem,
					null);
			viewHolder.announceImage = (ImageView) convertView
					.findViewById(R.id.news_img);
			viewHolder.announceTxt = (TextView) convertView
					.findViewById(R.id.news_title);
			viewHolder.summaryTxt = (TextView) convertView
					.findViewById(R.id.summary_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// A missing key throws at that getString, and every later field keeps its old value. For
		// example, a row with no "summary" still shows the summary from the view it reused.
		try {
			JSONObject oneWeekObject = listObjects.get(position);
			String imageUrl = oneWeekObject.getString("smallIconfile");
			ImageLoader.getInstance().displayImage(imageUrl,
					viewHolder.announceImage, options);
			viewHolder.announceTxt.setText(oneWeekObject.getString("title"));
			viewHolder.summaryTxt.setText(oneWeekObject.getString("summary"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return convertView;
	}

	public class ViewHolder {
		ImageView announceImage;
		TextView announceTxt;
		TextView summaryTxt;
	}
}
