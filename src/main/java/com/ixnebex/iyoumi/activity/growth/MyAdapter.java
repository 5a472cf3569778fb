/*
 * Grid adapter for picking images from one directory: each cell shows the file at mDirPath/item
 * and toggles its selection when tapped. The selected full paths live in the static mSelectedImage
 * list, which is shared by every instance and outlives any single adapter, so selections from
 * other directories count toward the limit of 9. Each change is reported through
 * OnSelectCountChangeListener, which must be set before a cell is tapped because onClick calls it
 * directly.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.base.CommonAdapter;
import com.ixnebex.iyoumi.adapter.base.ViewHolder;
import com.ixnebex.iyoumi.widget.ToastIos;

import java.util.LinkedList;
import java.util.List;

/**
 * 发布成长记录自定义的adapter
 * 
 */
public class MyAdapter extends CommonAdapter<String>
{
	/**
	 * 文件夹路径
	 */
	private String mDirPath;
	/**
	 * 已选中的图片路径
	 */
	public static List<String> mSelectedImage = new LinkedList<String>();
	/**
	 * 图片最大选择数量
	 */
	public static int SELE_MAX = 9;
	/**
	 * 选中数量变化的回调
	 */
	private OnSelectCountChangeListener mListener;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId,
			String dirPath)
	{
		super(context, mDatas, itemLayoutId);
		this.mDirPath = dirPath;
	}

	/**
	 * item选中回调
	 */
	public interface OnSelectCountChangeListener
	{
		void changeSelectCount(boolean isChecked);
	}

	/**
	 * 设置item监听回调
	 * 
	 * @param listener
	 */
	public void setOnChangeCountListener(OnSelectCountChangeListener listener)
	{
		this.mListener = listener;
	}

	/**
	 * 适配器小图片填充逻辑
	 */
	@Override
	public void convert(final ViewHolder helper, final String item, final int position)
	{
		// Each bind starts from the placeholder image and the unselected marker and clears the
		// dark filter; the check at the end then reapplies the selected look, so a cell never
		// keeps another item's state.
		helper.setImageResource(R.id.id_item_image,
				R.drawable.growth_pictures_no);
		helper.setImageResource(R.id.id_item_select,
				R.drawable.growth_picture_unselected);
		// 设置图片样式
		helper.setImageByUrl(R.id.id_item_image, mDirPath + "/" + item);
		final ImageView mImageView = (ImageView) helper.getView(R.id.id_item_image);
		final ImageView mSelect = (ImageView) helper.getView(R.id.id_item_select);

		mImageView.setColorFilter(null);

		mImageView.setOnClickListener(new View.OnClickListener()
		{

			/**
			 * 图片的点击事件
			 */
			@Override
			public void onClick(View v)
			{
				// 当已选中则移除相关值
				if (mSelectedImage.contains(mDirPath + "/" + item))
				{
					// Selection is keyed by the full path, so the same file name in two
					// directories counts as two separate images.
					mSelectedImage.remove(mDirPath + "/" + item);
					mSelect.setImageResource(R.drawable.growth_picture_unselected);
					// 通过接口回调，动态设定选择图片的张数
					mListener.changeSelectCount(false);
					mImageView.setColorFilter(null);
				} else
				{
					// 判断图片选择数量
					if (mSelectedImage.size() < 9)
					{
						mSelectedImage.add(mDirPath + "/" + item);
						mSelect.setImageResource(R.drawable.growth_picture_selected);
						// A translucent black overlay darkens the thumbnail to mark it as
						// selected, matching the state restored below.
						mImageView.setColorFilter(Color.parseColor("#77000000"));
						// 通过接口回调，动态设定选择图片的张数
						mListener.changeSelectCount(true);
					} else
					{
						// 提示九宫格最多一次选择9张图片
						ToastIos.showDialog((Activity) mContext, "最多只能选择9张图片",
								1);
					}
				}
			}
		});

		// 已选中的图片显示选中状态
		if (mSelectedImage.contains(mDirPath + "/" + item))
		{
			mSelect.setImageResource(R.drawable.growth_picture_selected);
			mImageView.setColorFilter(Color.parseColor("#77000000"));

		}
	}
}
