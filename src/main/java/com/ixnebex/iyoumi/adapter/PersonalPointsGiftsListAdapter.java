/*
 * Lists gifts that can be redeemed for points, each row showing the points cost, the gift name, a
 * market reference price and a picture. Rows are recycled through a ViewHolder kept as the view
 * tag. Images load through the global ImageLoader with options built once in the constructor by
 * ImageUtils.
 */
package com.ixnebex.iyoumi.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.PointsGiftGoods;
import com.ixnebex.iyoumi.utils.ImageUtils;

import java.util.List;

public class PersonalPointsGiftsListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	private List<PointsGiftGoods> goodsList;
	private DisplayImageOptions options;
	private String imgUrl;

	public PersonalPointsGiftsListAdapter(Context context,
			List<PointsGiftGoods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
		this.inflater = LayoutInflater.from(context);
		// Built once and shared by every row this adapter draws.
		options = ImageUtils.initImgLoaderOptions(context);
	}

	@Override
	public int getCount() {
		return goodsList.size();
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh holder is made on every call, but a recycled view swaps it for the holder stored
		// in its tag.
		ViewHolder holder = new ViewHolder();
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.row_personal_points_detail,
					null);
			holder.personal_point_img = (ImageView) convertView
					.findViewById(R.id.personal_point_img);
			holder.personal_point_value = (TextView) convertView
					.findViewById(R.id.personal_point_value);
			holder.personal_point_title = (TextView) convertView
					.findViewById(R.id.personal_point_title);
			holder.personal_point_consult_value = (TextView) convertView
					.findViewById(R.id.personal_point_consult_value);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// With an empty list getCount is 0, so this check is a second guard against reading past
		// the end.
		if (goodsList.size() > 0) {
			holder.personal_point_value.setText(goodsList.get(position)
					.getGoods_point());
			holder.personal_point_title.setText(goodsList.get(position)
					.getGoods_giftName());
			// For a price of "99" the line reads "市场参考价： 99元"; a null price is printed as "null".
			holder.personal_point_consult_value.setText("市场参考价： "
					+ goodsList.get(position).getGoods_price() + "元");
			// imgUrl only keeps the last URL bound, not one per row; each bind points the recycled
			// image view at the current row's image.
			imgUrl = goodsList.get(position).getGoods_imgpath();
			ImageLoader.getInstance().displayImage(imgUrl,
					holder.personal_point_img, options);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView personal_point_value;
		TextView personal_point_title;
		TextView personal_point_consult_value;
		ImageView personal_point_img;
	}
}
