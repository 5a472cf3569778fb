/*
 * The home screen has five bottom tabs, and each tab owns one Fragment stored at the same index in
 * a parallel array. A tab click hides the current fragment and shows the chosen one, adding it to
 * the container the first time it is needed. Activity results are forwarded to the visible
 * fragment, and on creation the screen also starts fetching ads and hands the result to AdHelper.
 */
package com.ixnebex.iyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.fragment.CourseFragment;
import com.ixnebex.iyoumi.fragment.home.GrowthDiaryFragment;
import com.ixnebex.iyoumi.fragment.home.MessageFragment;
import com.ixnebex.iyoumi.fragment.home.PersonalCenterFragment;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.task.GetAdTask;

/**
 * 主界面，底部的按钮切换各个Fragment
 */
public class MainActivity extends BaseActivity implements GetAdTask.GetAdDelegate {
	/**
	 * Set in onCreate so other code can reach the running home screen.
	 */
	public static MainActivity instance;
	// 账号在别处登录
	public boolean isConflict = false;
	// 账号被移除
	private boolean isCurrentAccountRemoved = false;
	private Button[] mTabs;
	private Fragment[] fragments;
	/**
	 * The index of the visible tab in mTabs and fragments; it starts at 0.
	 */
	private int currentTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		instance = this;
		mTabs = new Button[] { (Button) findViewById(R.id.btn_growth_diary), (Button) findViewById(R.id.btn_message),
				(Button) findViewById(R.id.btn_course), (Button) findViewById(R.id.btn_app),
				(Button) findViewById(R.id.btn_personal) };
		fragments = new Fragment[] { new GrowthDiaryFragment(), new MessageFragment(), new CourseFragment(),
				new AppManagerFragment(), new PersonalCenterFragment() };
		// 前两个Fragment先加入（消息页内嵌的ViewPager须在界面创建时加入），其余的第一次切换到时再加入
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragments[0])
				.add(R.id.fragment_container, fragments[1]).hide(fragments[1]).commit();
		mTabs[0].setSelected(true);
		// 获取广告，供启动页、新闻列表和成长日记列表展示
		GetAdTask adTask = new GetAdTask(this);
		adTask.setDelegate(this);
		adTask.execute();
	}

	@Override
	public void afterGetAd(String result) {
		AdHelper.getInstance().saveAds(result);
	}

	/**
	 * 底部按钮点击
	 * 
	 * @param view
	 */
	public void onTabClicked(View view) {
		// Starting from the current index means that a view which is not one of the tabs leaves
		// the selection unchanged.
		int index = currentTabIndex;
		for (int i = 0; i < mTabs.length; i++) {
			if (mTabs[i] == view) {
				index = i;
			}
		}
		// For example, going from tab 0 to tab 2 hides fragment 0, adds fragment 2 if it is new,
		// then shows it; tapping the current tab skips the transaction.
		if (currentTabIndex != index) {
			FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
			trx.hide(fragments[currentTabIndex]);
			if (!fragments[index].isAdded()) {
				trx.add(R.id.fragment_container, fragments[index]);
			}
			trx.show(fragments[index]).commit();
		}
		mTabs[currentTabIndex].setSelected(false);
		mTabs[index].setSelected(true);
		currentTabIndex = index;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 列表项由Activity打开的页面（详情、历史）的结果交给当前的Fragment
		if ((requestCode >> 16) == 0) {
			fragments[currentTabIndex].onActivityResult(requestCode, resultCode, data);
		}
	}

	public boolean getCurrentAccountRemoved() {
		return isCurrentAccountRemoved;
	}
}
