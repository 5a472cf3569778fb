/*
 * Builds the picture grid for 2 to 9 images. The count given to the constructor selects one of the
 * layouts grow_pic_layout2 to grow_pic_layout9. getLayout returns that layout sized to a square of
 * the window width, and getLayoutView returns its ImageViews pic1 to picN in order. Both methods
 * inflate through inflatePics, which caches the first inflated view in mView, so on one instance
 * they hand out the same view and the same ImageViews.
 */
package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ixnebex.iyoumi.R;

import java.util.ArrayList;

public class DisplayPics {
	private Context mContext;
	/**
	 * Fixed for the instance; it picks the layout in both getLayout and getLayoutView.
	 */
	private int picNums;
	/**
	 * Window width in pixels from DisplayUtils, read once at construction and used for both sides
	 * of the grid.
	 */
	int width;
	private LayoutInflater mInflater;
	private ArrayList<ImageView> imgs;
	/**
	 * Cached inflated layout, set on the first inflatePics call and never replaced.
	 */
	private View mView;

	public DisplayPics(Context context, int nums) {
		mContext = context;
		this.picNums = nums;
		mInflater = LayoutInflater.from(mContext);
		width = DisplayUtils.getWindowWidth(context);
	}

	/**
	 * Matching cases set a layout id; for any other count, layout stays 0 and the method returns
	 * null without inflating.
	 */
	public View getLayout() {
		View view = null;
		int layout = 0;
		switch (picNums) {
		case 2:
			layout = R.layout.grow_pic_layout2;
			break;
		case 3:
			layout = R.layout.grow_pic_layout3;
			break;
		case 4:
			layout = R.layout.grow_pic_layout4;
			break;
		case 5:
			layout = R.layout.grow_pic_layout5;
			break;
		case 6:
			layout = R.layout.grow_pic_layout6;
			break;
		case 7:
			layout = R.layout.grow_pic_layout7;
			break;
		case 8:
			layout = R.layout.grow_pic_layout8;
			break;
		case 9:
			layout = R.layout.grow_pic_layout9;
			break;
		}
		if (layout != 0) {
			view = inflatePics(layout);
			// The width is used for both dimensions, so on a window 1080 pixels wide the grid is
			// 1080 by 1080; the params are applied to the cached view on every call.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width,
					width);
			view.setLayoutParams(lp);
		}
		return view;
	}

	public ArrayList<ImageView> getLayoutView() {
		// A new list is made on each call, but its ImageViews come from the cached view, so
		// repeated calls return new lists holding the same views. The list size equals picNums,
		// and index 0 holds pic1.
		imgs = new ArrayList<ImageView>();
		int layout = 0;
		View view;
		// Counts 2 to 9 inflate their layout here; any other count returns null.
		switch (picNums) {
		case 2:
			layout = R.layout.grow_pic_layout2;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			break;
		case 3:
			layout = R.layout.grow_pic_layout3;
			// The layout is inflated once and shared with getLayout, so the returned ImageViews
			// belong to the view from getLayout.
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			break;
		case 4:
			layout = R.layout.grow_pic_layout4;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			imgs.add((ImageView) view.findViewById(R.id.pic4));
			break;
		case 5:
			layout = R.layout.grow_pic_layout5;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			imgs.add((ImageView) view.findViewById(R.id.pic4));
			imgs.add((ImageView) view.findViewById(R.id.pic5));
			break;
		case 6:
			layout = R.layout.grow_pic_layout6;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			imgs.add((ImageView) view.findViewById(R.id.pic4));
			imgs.add((ImageView) view.findViewById(R.id.pic5));
			imgs.add((ImageView) view.findViewById(R.id.pic6));
			break;
		case 7:
			layout = R.layout.grow_pic_layout7;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			imgs.add((ImageView) view.findViewById(R.id.pic4));
			imgs.add((ImageView) view.findViewById(R.id.pic5));
			imgs.add((ImageView) view.findViewById(R.id.pic6));
			imgs.add((ImageView) view.findViewById(R.id.pic7));
			break;
		case 8:
			layout = R.layout.grow_pic_layout8;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			imgs.add((ImageView) view.findViewById(R.id.pic4));
			imgs.add((ImageView) view.findViewById(R.id.pic5));
			imgs.add((ImageView) view.findViewById(R.id.pic6));
			imgs.add((ImageView) view.findViewById(R.id.pic7));
			imgs.add((ImageView) view.findViewById(R.id.pic8));
			break;
		case 9:
			layout = R.layout.grow_pic_layout9;
			view = inflatePics(layout);
			imgs.add((ImageView) view.findViewById(R.id.pic1));
			imgs.add((ImageView) view.findViewById(R.id.pic2));
			imgs.add((ImageView) view.findViewById(R.id.pic3));
			imgs.add((ImageView) view.findViewById(R.id.pic4));
			imgs.add((ImageView) view.findViewById(R.id.pic5));
			imgs.add((ImageView) view.findViewById(R.id.pic6));
			imgs.add((ImageView) view.findViewById(R.id.pic7));
			imgs.add((ImageView) view.findViewById(R.id.pic8));
			imgs.add((ImageView) view.findViewById(R.id.pic9));
			break;
		}
		if (layout != 0) {
			return imgs;
		} else {
			return null;
		}
	}

	/**
	 * Inflates with a null parent only while mView is empty; after that, the layout argument is
	 * ignored and the cached view is returned. This stays consistent because picNums, and so the
	 * chosen layout, never changes on an instance.
	 */
	private View inflatePics(int layout) {
		if (mView == null) {
			mView = mInflater.inflate(layout, null);
		}
		return mView;
	}
}
