/*
 * Shows a header text that follows a downward pull from the top and calls onRefresh when the pull
 * is released past 60 dp. An optional footer calls onLoadMore when tapped. The refreshing and
 * loading flags block repeat calls until the owner calls stopRefresh or stopLoadMore, which also
 * reset the texts.
 */
package com.ixnebex.iyoumi.widget.zlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、点击底部加载更多的ListView。头部占第0个位置，条目从1开始。
 */
public class ZListView extends ListView {
	private IXListViewListener mListener;
	private TextView headerView;
	private TextView footerView;
	private float downY = -1;
	private boolean refreshing;
	private boolean loading;

	public ZListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = stateView("下拉刷新");
		addHeaderView(headerView, null, false);
		footerView = stateView("查看更多");
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	private TextView stateView(String text) {
		TextView view = new TextView(getContext());
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 24, 0, 24);
		view.setText(text);
		return view;
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	/**
	 * 是否显示底部的加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		// The footer is added only when no footer is present, so enabling it twice does not add it
		// twice.
		if (enable && getFooterViewsCount() == 0) {
			addFooterView(footerView, null, false);
		} else if (!enable) {
			removeFooterView(footerView);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		headerView.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerView.setText("查看更多");
	}

	private void startLoadMore() {
		if (!loading && mListener != null) {
			loading = true;
			footerView.setText("正在加载…");
			mListener.onLoadMore();
		}
	}

	private float getRefreshDistance() {
		// 60 dp in pixels; at density 2 this is 120.
		return 60 * getResources().getDisplayMetrics().density;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// dispatchTouchEvent sees each event before any child handles it, so downY is set even
		// when the down never reaches onTouchEvent.
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward pull while the first visible position is 0 changes the header text.
			if (!refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > 0) {
				headerView.setText(ev.getY() - downY > getRefreshDistance() ? "松开刷新" : "下拉刷新");
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release past the refresh distance starts one refresh. If no listener is set,
			// nothing happens.
			if (!refreshing && getFirstVisiblePosition() == 0 && ev.getY() - downY > getRefreshDistance()
					&& mListener != null) {
				refreshing = true;
				headerView.setText("正在刷新…");
				mListener.onRefresh();
			}
			break;
		}
		// super still handles every event, so normal scrolling goes on.
		return super.onTouchEvent(ev);
	}

	/**
	 * 刷新和加载更多的监听
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
