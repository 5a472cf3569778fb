package com.ixnebex.iyoumi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 滚动到底部时自动加载下一页的ListView
 */
public class PaginationListView extends ListView implements AbsListView.OnScrollListener {
	private OnLoadListener onLoadListener;
	private TextView footer;
	private boolean isLoading;

	public PaginationListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setPadding(0, 20, 0, 20);
		footer.setText("正在加载…");
		footer.setVisibility(GONE);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 一页加载完成
	 */
	public void loadComplete() {
		isLoading = false;
		footer.setVisibility(GONE);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 最后一项（加载提示）出现时加载下一页
		if (!isLoading && onLoadListener != null && visibleItemCount < totalItemCount
				&& firstVisibleItem + visibleItemCount == totalItemCount) {
			isLoading = true;
			footer.setVisibility(VISIBLE);
			onLoadListener.onLoad();
		}
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
