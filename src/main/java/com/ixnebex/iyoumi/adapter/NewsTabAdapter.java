/*
 * Shows a list of Poster news rows with at most one advertisement row mixed in. setAd supplies the
 * ads; when that list is non-empty getCount adds one row, getView decides whether a position is
 * the ad or a poster, and showNewsList undoes the one-row shift for posters after the ad.
 * updateView swaps the poster list and redraws. The constructor initializes the global ImageLoader
 * with a default configuration.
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
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.Poster;
import com.ixnebex.iyoumi.utils.ImageUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsTabAdapter extends BaseAdapter {

	private static String TAG = NewsTabAdapter.class.getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private String item;
	private JSONArray jsonArray;
	private JSONObject jsonObject;
	private JSONObject rowObject;

	private List<JSONObject> listObjects;
	private List<Advertisement> mAdList;
	public TextView titleTxt;
	public TextView summaryTxt;
	public ImageView newsImg;
	/**
	 * Ad slot index: with more than 5 posters the ad sits at position 5, otherwise it is the last
	 * row.
	 */
	private int intervalAd = 5;// 广告出现在第5条信息后面
	List<Poster> listArrays;

	public NewsTabAdapter(Context context, List<Poster> lists) {
		this.context = context;
		listArrays = lists;
		inflater = LayoutInflater.from(context);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);
		ImageLoader.getInstance().init(configuration);
	}

	/**
	 * No redraw is requested here, so the ad row appears on the next redraw.
	 */
	public void setAd(List<Advertisement> mAdList) {
		this.mAdList = mAdList;
	}

	@Override
	public int getCount() {
		int coutAd = 0;
		// Only one ad row is added however many ads the list holds, because showAd shows only the
		// first.
		if (mAdList != null && mAdList.size() > 0) {
			coutAd = 1;
		}
		return listArrays.size() + coutAd;
	}

	@Override
	public Object getItem(int position) {
		// Positions after the ad slot map back by one poster; with ads set, position 7 returns
		// poster 6.
		if (mAdList != null && position > intervalAd && mAdList.size() > 0) {
			position = position - 1;
		}
		return listArrays.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void updateView(List<Poster> listArrays) {
		this.listArrays = listArrays;
		this.notifyDataSetChanged();
	}

	public class ViewHolder {

		ImageView newsImg;
		TextView titleTxt;
		TextView summaryTxt;
		TextView ad_txt;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		// Options are built on each call: memory cache on, disk cache off, RGB_565 bitmaps.
		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565).build();

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.news_summary_listitem, null);
			viewHolder.newsImg = (ImageView) convertView.findViewById(R.id.news_img);
			viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.news_title);
			viewHolder.summaryTxt = (TextView) convertView.findViewById(R.id.summary_txt);
			viewHolder.ad_txt = (TextView) convertView.findViewById(R.id.ad_txt);
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// With 10 posters there are 11 rows, position 5 is the ad and positions 6 to 10 show
		// posters 5 to 9. With 3 posters there are 4 rows and position 3 is the ad.
		if (mAdList != null && mAdList.size() > 0) {
			if (listArrays.size() > intervalAd && position == intervalAd) {
				showAd(mAdList, viewHolder, options);
			} else if (listArrays.size() < intervalAd + 1 && position == listArrays.size()) {
				showAd(mAdList, viewHolder, options);
			} else {
				showNewsList(position, viewHolder, options);
			}
		} else {
			showNewsList(position, viewHolder, options);
		}

		return convertView;
	}

	private void showNewsList(int position, ViewHolder viewHolder, DisplayImageOptions options) {
		// Same shift as getItem; the bounds check then skips any position that has no poster.
		if (mAdList != null && position > intervalAd && mAdList.size() > 0) {
			position = position - 1;// 真正的位置要减去1
		}
		if (position < listArrays.size()) {
			// The ad label must be hidden because a recycled row may last have shown an ad.
			viewHolder.ad_txt.setVisibility(View.GONE);
			Poster obPoster = listArrays.get(position);
			int readCount = obPoster.getViewCount();
			String titleString = obPoster.getTitle();
			String summy = obPoster.getContent();
			// The image URL passed to showImg is the poster's getType value.
			String imgurl = obPoster.getType();

			// Clearing the image first keeps a recycled row from showing its old picture while the
			// new one loads.
			viewHolder.newsImg.setImageDrawable(null);
			ImageUtils.showImg(imgurl, viewHolder.newsImg, options);
			viewHolder.titleTxt.setText(titleString);
			viewHolder.summaryTxt.setText(summy);
		}
	}

	private void showAd(List<Advertisement> mAdList, ViewHolder viewHolder, DisplayImageOptions options) {
		if (mAdList != null) {
			viewHolder.ad_txt.setVisibility(View.VISIBLE);
			// The first ad is always used. Its name and content are set only when non-null, so
			// otherwise a recycled row keeps its earlier text.
			Advertisement obPoster = mAdList.get(0);
			String adImg = obPoster.getAdImage();// 图片url
			String adType = obPoster.getType();
			String adName = obPoster.getAdName();
			String adContent = obPoster.getContent();
			if (adName != null) {
				viewHolder.titleTxt.setText(adName);
			}
			if (adContent != null) {
				viewHolder.summaryTxt.setText(adContent);
			}
			ImageUtils.showImg(adImg, viewHolder.newsImg, options);
		}

	}
}
