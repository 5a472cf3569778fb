/*
 * Lists Parenting articles with a small icon, a title and a summary. It caches each row's child
 * views in a ViewHolder stored as the row's tag. The adapter shows its own copy of the list, so
 * callers change what is displayed through the public mParentings field and then notify.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Parenting;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 育儿文章列表：小图、标题和摘要
 */
public class ParentingAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Edits to the list first passed to the constructor do not show here; only changes made to
	 * this field do.
	 */
	public List<Parenting> mParentings;

	public ParentingAdapter(Context context, List<Parenting> parentings, String flag) {
		this.context = context;
		// 先显示一份拷贝，后台加载时不改动列表正在显示的数据
		this.mParentings = new ArrayList<Parenting>(parentings);
	}

	@Override
	public int getCount() {
		return mParentings.size();
	}

	@Override
	public Object getItem(int position) {
		return mParentings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.row_parenting, parent, false);
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.parenting_icon);
			holder.title = (TextView) convertView.findViewById(R.id.parenting_title);
			holder.summary = (TextView) convertView.findViewById(R.id.parenting_summary);
			// The tag lets a recycled row reuse its holder and skip the findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Parenting parenting = mParentings.get(position);
		holder.title.setText(parenting.title);
		holder.summary.setText(parenting.summary);
		// The icon is set again on every bind, so a recycled row does not keep the previous
		// article's image.
		ImageLoader.getInstance().displayImage(parenting.smallIconfile, holder.icon);
		return convertView;
	}

	class ViewHolder {
		ImageView icon;
		TextView title;
		TextView summary;
	}
}
