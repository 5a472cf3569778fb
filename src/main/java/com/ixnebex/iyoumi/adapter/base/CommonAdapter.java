/*
 * A base adapter that keeps a list, gets a view holder from ViewHolder.get, and leaves row binding
 * to a subclass's convert. onDataChanged swaps in a new list and refreshes.
 */
package com.ixnebex.iyoumi.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 通用的列表adapter，子类只填充每一项
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context mContext;
	protected List<T> mDatas;
	protected final int mItemLayoutId;

	public CommonAdapter(Context context, List<T> mDatas, int itemLayoutId) {
		this.mContext = context;
		this.mDatas = mDatas;
		this.mItemLayoutId = itemLayoutId;
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated only when convertView is null. Otherwise the holder in its tag is
		// reused, so every row of one adapter must use the same layout.
		ViewHolder viewHolder = ViewHolder.get(mContext, convertView, parent, mItemLayoutId);
		convert(viewHolder, getItem(position), position);
		return viewHolder.getConvertView();
	}

	/**
	 * 换成新的数据并刷新
	 */
	public void onDataChanged(List<T> datas) {
		// The reference is replaced, not copied into, so the old list is left untouched and later
		// edits to the new one are shown after a notify.
		this.mDatas = datas;
		notifyDataSetChanged();
	}

	public abstract void convert(ViewHolder helper, T item, int position);
}
