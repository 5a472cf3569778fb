/*
 * Pages through a list of posters, creating one ImageView per page when ViewPager asks for it. The
 * image is loaded from getPosterImg through ImageLoader, and the poster name is set as the content
 * description.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixnebex.iyoumi.domain.appPost;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 海报轮播，每页一张海报图片
 */
public class AppPosterAdapter extends PagerAdapter {
	private Context mContext;
	private List<appPost> appPosts;

	public AppPosterAdapter(Context context, List<appPost> appPosts) {
		this.mContext = context;
		this.appPosts = appPosts;
	}

	@Override
	public int getCount() {
		return appPosts.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page's key object is the ImageView that instantiateItem returns, so identity
		// comparison is enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setContentDescription(appPosts.get(position).getPosterName());
		ImageLoader.getInstance().displayImage(appPosts.get(position).getPosterImg(), imageView);
		// The view must be added to the container here, because destroyItem removes the same
		// object.
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager discard and recreate every page after
		// notifyDataSetChanged, so changed poster data is always redrawn.
		return POSITION_NONE;
	}
}
