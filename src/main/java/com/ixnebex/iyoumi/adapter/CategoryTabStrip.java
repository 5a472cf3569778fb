/*
 * Builds a horizontally scrolling row of text tabs, one for each page title of the pager's
 * adapter. Tapping a tab moves the pager to that page, and page changes recolour the tabs so the
 * current one stands out. setViewPager needs the pager's adapter to be set already, and calling it
 * again rebuilds the tabs.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

/**
 * ViewPager上方的分类标签，标题取自adapter的getPageTitle，点击切换页面
 */
public class CategoryTabStrip extends HorizontalScrollView {
	private LinearLayout tabsContainer;
	private ViewPager pager;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Clearing first stops a repeated setViewPager call from adding a second set of tabs.
		tabsContainer.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setPadding(24, 12, 24, 12);
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					CategoryTabStrip.this.pager.setCurrentItem(position);
				}
			});
			tabsContainer.addView(tab);
		}
		// This replaces any page-change listener the pager already had.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Colours the tab for the page already showing, because onPageSelected fires only on later
		// changes.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// Only the tab whose index equals position gets the highlight colour; if position
			// matches no tab, every tab stays gray.
			tab.setTextColor(getResources().getColor(i == position ? R.color.top_bar_normal_bg : R.color.text_gray));
		}
	}
}
