/*
 * Serves a fixed list of fragments by position. FragmentPagerAdapter keeps created fragments in
 * the FragmentManager, so getItem is called only the first time a page is needed.
 */
package com.ixnebex.iyoumi.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 消息页ViewPager的adapter
 */
public class MessageFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;

	public MessageFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
