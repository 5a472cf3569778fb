/*
 * Robolectric tests of the parenting screen, whose categories are tabs over a ViewPager of
 * ParentingFragment pages, each with a banner pager and a list of article summaries. openParenting
 * logs in as a parent and waits until the first page's list holds 11 entries, and each test starts
 * from that state. page reaches a category's fragment so its paging callbacks can be called
 * directly with the page's PullToRefreshLayout.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Parenting;
import com.ixnebex.iyoumi.fragment.ParentingFragment;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ParentingTest extends AppTest {

	private ParentingActivity openParenting() throws Exception {
		login(PARENT, PARENT_PWD);
		ParentingActivity activity = start(ParentingActivity.class, null);
		// The list is looked up again on each poll because it may not exist until the first page's
		// fragment is created.
		waitFor(() -> activity.findViewById(R.id.content_listview_parenting) != null
				&& ((ListView) activity.findViewById(R.id.content_listview_parenting)).getCount() == 11);
		return activity;
	}

	private ParentingFragment page(ParentingActivity activity, int position) {
		// FragmentPagerAdapter tags each fragment it adds as "android:switcher:" + pager id + ":"
		// + position, so this finds the fragment at that position.
		return (ParentingFragment) activity.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.view_pager + ":" + position);
	}

	@Test
	public void categoriesAreTabsAndAPageShowsItsBannerAndPagedSummaries() throws Exception {
		ParentingActivity activity = openParenting();
		assertEquals(2, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
		ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
		assertEquals("健康成长", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("家庭教育", ((TextView) tabs.getChildAt(1)).getText().toString());
		ListView list = (ListView) activity.findViewById(R.id.content_listview_parenting);
		// Entry 1 is the first summary, read as a Parenting item.
		assertEquals("感统训练", ((Parenting) list.getItemAtPosition(1)).title);
		ViewPager banner = (ViewPager) activity.findViewById(R.id.parenting_viewPager);
		assertEquals(2, banner.getAdapter().getCount());

		ParentingFragment fragment = page(activity, 0);
		PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view_parenting);
		// Loading more adds the next page of 2, taking the count from 11 to 13. The second call
		// finds nothing more and only shows a toast.
		fragment.onLoadMore(layout);
		idle(2000);
		waitFor(() -> list.getCount() == 13);
		assertEquals("宝宝入园第一周", ((Parenting) list.getItemAtPosition(12)).title);
		fragment.onLoadMore(layout);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// A refresh replaces the list with the first page, so the count returns to 11.
		fragment.onRefresh(layout);
		idle(2000);
		waitFor(() -> list.getCount() == 11);
	}

	@Test
	public void anArticleOpensFromTheListAndFromTheBanner() throws Exception {
		ParentingActivity activity = openParenting();
		ListView list = (ListView) activity.findViewById(R.id.content_listview_parenting);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent article = nextActivity();
		// Entry 1's article has id 12, passed as an int extra that the content screen loads by.
		assertEquals(12, article.getIntExtra("id", 0));
		ParentingContentActivity content = start(ParentingContentActivity.class, article);
		waitFor(() -> ((TextView) content.findViewById(R.id.parenting_title_txt)).length() > 0);
		assertEquals("感统训练", text(content, R.id.parenting_title_txt));
		assertEquals("李老师", text(content, R.id.author_txt));
		assertEquals("浏览次数:121", text(content, R.id.viewaccount_txt));
		assertEquals("2026-03-12", text(content, R.id.time_txt));

		ViewPager banner = (ViewPager) activity.findViewById(R.id.parenting_viewPager);
		long now = SystemClock.uptimeMillis();
		// A press and release at the same point, with no movement, count as a tap on the current
		// banner, which opens article id 2.
		banner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		banner.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
		assertEquals(2, nextActivity().getIntExtra("id", 0));
	}

}
