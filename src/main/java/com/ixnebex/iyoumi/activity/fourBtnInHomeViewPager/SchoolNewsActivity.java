/*
 * Loads the school's news categories with SchoolNewsTask and, once they arrive, fills a ViewPager
 * with one NewsFragment per category, each titled from the task's labels.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.BaseActivity;
import com.ixnebex.iyoumi.task.SchoolNewsTask;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;

/**
 * 学校新闻：每个新闻类别一页NewsFragment，类别由SchoolNewsTask获取
 */
public class SchoolNewsActivity extends BaseActivity implements SchoolNewsTask.ShowSchoolNewsCallback {
	/** 新闻类别，NewsFragment按自己的位置从中取categoryId */
	public static JSONArray newsArray;
	private ViewPager newsPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_news);
		if (new SaveDataToSharePrefernce(this).getMemberType().equalsIgnoreCase("teacher")) {
			((RelativeLayout) findViewById(R.id.school_news_navigation))
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		newsPager = (ViewPager) findViewById(R.id.news_pager);
		// The pager has no adapter until afterGetNewsType runs.
		new SchoolNewsTask(this, this).execute();
	}

	/**
	 * These callbacks are empty, so no loading indicator is shown around the category or summary
	 * requests.
	 */
	@Override
	public void beforeGetNewsType() {
	}

	@Override
	public void afterGetNewsType() {
		// The copy must be made before the adapter exists, because getCount and each NewsFragment
		// read this field.
		newsArray = SchoolNewsTask.newsArray;
		newsPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return NewsFragment.newInstance(position);
			}

			@Override
			public int getCount() {
				return newsArray.length();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				// fragmentLabels needs at least as many entries as newsArray, because the page
				// count comes from newsArray.
				return SchoolNewsTask.fragmentLabels[position];
			}
		});
	}

	@Override
	public void beforeGetNewsSummry() {
	}

	@Override
	public void afterGetNewsSummry() {
	}
}
