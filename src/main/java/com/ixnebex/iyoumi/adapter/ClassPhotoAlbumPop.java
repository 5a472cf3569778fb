/*
 * Lists albums by their description, followed by one fixed last row for creating a new album. A
 * null album list counts as empty, so there is always at least the new-album row.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.ClassAlbumBean;

import java.util.List;

/**
 * 选择相册弹窗的列表，最后一行是新建相册
 */
public class ClassPhotoAlbumPop extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClassAlbumBean> mAlbumBeans;
	private int layoutId;

	public ClassPhotoAlbumPop(Context context, List<ClassAlbumBean> albumBeans, int layoutId) {
		this.inflater = LayoutInflater.from(context);
		this.mAlbumBeans = albumBeans;
		this.layoutId = layoutId;
	}

	// 相册还没有取到时只有新建相册一行
	private int albumCount() {
		return mAlbumBeans == null ? 0 : mAlbumBeans.size();
	}

	@Override
	public int getCount() {
		// For example, three albums give four rows: positions 0–2 are albums and position 3 is the
		// new-album row.
		return albumCount() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The trailing row has no bean, so a null item tells callers that the new-album row was
		// picked.
		return position < albumCount() ? mAlbumBeans.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(layoutId, parent, false);
		}
		// Whatever layout the caller passes must contain a TextView with the id provinceName.
		TextView nameText = (TextView) convertView.findViewById(R.id.provinceName);
		if (position < albumCount()) {
			nameText.setText(mAlbumBeans.get(position).getDescription());
		} else {
			nameText.setText("+ 新建相册");
		}
		return convertView;
	}
}
