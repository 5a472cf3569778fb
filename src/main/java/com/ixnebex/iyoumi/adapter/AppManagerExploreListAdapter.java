/*
 * Shows a paged list of AppInfo entries, each row being an icon from getAppCategoryLogoUrl and the
 * entry's name. The adapter owns its own ArrayList and copies references into it, so callers can
 * reuse their lists. refresh and updateView replace the contents and loadMore appends to them. All
 * three store the latest PageBean, which canLoadMore and getPageIndex read to decide paging.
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
import com.ixnebex.iyoumi.domain.PageBean;
import com.ixnebex.iyoumi.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class AppManagerExploreListAdapter extends BaseAdapter {

	/**
	 * Public and mutable. getView indexes it directly, so outside changes must be followed by
	 * notifyDataSetChanged.
	 */
	public List<AppInfo> appInfos = new ArrayList<AppInfo>();
	private Context context;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	/**
	 * Stays null until updateView, refresh or loadMore runs, so getPageIndex must not be called
	 * before one of them.
	 */
	private PageBean mPage;

	@Override
	public int getCount() {
		return appInfos.size();
	}

	@Override
	public Object getItem(int position) {
		return appInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public AppManagerExploreListAdapter(Context context) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		initImgLoaderOptions();
	}

	public AppManagerExploreListAdapter(Context context,
			List<AppInfo> appInfoss) {
		this.context = context;
		this.appInfos.clear();
		this.appInfos.addAll(appInfoss);
		this.layoutInflater = LayoutInflater.from(this.context);
		initImgLoaderOptions();
	}
	
	public void updateView(List<AppInfo> objects, PageBean page) {
		this.appInfos.clear();
		this.appInfos.addAll(objects);
		this.mPage = page;
		notifyDataSetChanged();
	}

	public void refresh(List<AppInfo> objects, PageBean page) {
		appInfos.clear();
		appInfos.addAll(objects);
		mPage = page;
		notifyDataSetChanged();
	}

	/**
	 * Appends without checking for duplicates, so an item passed in twice appears twice.
	 */
	public void loadMore(List<AppInfo> objects, PageBean page) {
		appInfos.addAll(objects);
		mPage = page;
		notifyDataSetChanged();
	}

	/**
	 * Example: page 2 of 5 gives true and page 5 of 5 gives false. With no page stored yet it
	 * gives false.
	 */
	public boolean canLoadMore() {
		return mPage != null
				&& (mPage.getPageNumber() < mPage.getTotalPages());
	}

	public int getPageIndex() {
		return mPage.getPageNumber();
	}

	public final static Integer PAGESIZE = 10;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = new ViewHolder();
		AppInfo item = new AppInfo();
		item = this.appInfos.get(position);

		if (convertView == null) {
			convertView = this.layoutInflater.inflate(
					R.layout.explore_listitem, null);
			viewHolder.iconImage = (ImageView) convertView
					.findViewById(R.id.iconimage);
			viewHolder.titleTxt = (TextView) convertView
					.findViewById(R.id.title_txt);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		String imageUrl = item.getAppCategoryLogoUrl();
		ImageLoader.getInstance().displayImage(imageUrl,
				viewHolder.iconImage, options);
		viewHolder.titleTxt.setText(item.getName());

		return convertView;
	}

	public class ViewHolder {
		ImageView iconImage;
		TextView titleTxt;
	}

	/**
	 * Runs once per constructed adapter and initialises the global ImageLoader each time. Rows
	 * show default_avatar while an image loads and when it fails.
	 */
	public void initImgLoaderOptions() {
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(this.context);
		ImageLoader.getInstance().init(configuration);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
}
