/*
 * Exercises the school information screens against AppTest's backend: news tabs with paging and an
 * inserted ad, announcements, school pages loaded into WebViews, the campus photo pager, poster
 * pages, the yearbook and coupon sharing. News and announcement rows are added by copying a stored
 * row and giving it the backend's next id, so paging tests get enough rows. Screens are started
 * with Intents that their predecessors built, or that the test builds itself, and asynchronous
 * loads are awaited with waitFor. Share tests open the share dialog, tap a grid item and read the
 * content that the share service recorded in its static posted list.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.AnnouncementDetailActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.IntroduceOfSchoolActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.NewsContentActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.NewsFragment;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.SchoolAnnouncementActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.SchoolNewsActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.SchoolPhotoSigleLineDetail;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.SchoolSituationActivity;
import com.ixnebex.iyoumi.domain.Poster;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolInfoTest extends AppTest {

	/** Adds news to a category, as the school's editors would. */
	private void addNews(int categoryId, int count) {
		for (int i = 0; i < count; i++) {
			// deepCopy keeps the template row unchanged while each copy is edited.
			JsonObject news = backend.table("news").get(0).getAsJsonObject().deepCopy();
			news.addProperty("id", backend.nextId("news", "id"));
			news.addProperty("categoryId", categoryId);
			news.addProperty("title", "新闻" + news.get("id"));
			backend.table("news").add(news);
		}
	}

	/** Logs in, opens the school news and returns the first category's list once its first page is shown. */
	private ListView firstNewsTab(int rows) throws Exception {
		// The pager builds its tabs only after loading the categories, so the adapter is null
		// until that answer has arrived.
		login(PARENT, PARENT_PWD);
		SchoolNewsActivity activity = start(SchoolNewsActivity.class, null);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.news_pager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("园所动态", pager.getAdapter().getPageTitle(0));
		assertEquals("活动报道", pager.getAdapter().getPageTitle(1));
		// The fragment for a tab and its view are created lazily, so both must exist before the
		// list can be found.
		waitFor(() -> tab(activity, 0) != null && tab(activity, 0).getView() != null);
		ListView list = (ListView) tab(activity, 0).getView().findViewById(R.id.content_listview_parenting);
		waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	private static Fragment tab(SchoolNewsActivity activity, int position) {
		// Uses the tag a FragmentPagerAdapter gives each fragment, made of the pager's id and the
		// page position.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.news_pager + ":" + position);
	}

	@Test
	public void schoolNewsShowsCategoryTabsAndANewsItemOpensItsContent() throws Exception {
		// Category 1 starts with two stored news items, and the first row is news id 2.
		ListView list = firstNewsTab(2);
		View row = row(list, 0);
		assertEquals("秋季体检通知", text(row, R.id.news_title));
		assertEquals("本周五为幼儿体检", text(row, R.id.summary_txt));
		list.performItemClick(row, 0, 0);
		Intent content = nextActivity();
		assertEquals(NewsContentActivity.class.getName(), content.getComponent().getClassName());
		assertEquals("2", content.getStringExtra("id"));

		NewsContentActivity page = start(NewsContentActivity.class, content);
		waitFor(() -> text(page, R.id.news_title_txt).length() > 0);
		assertEquals("秋季体检通知", text(page, R.id.news_title_txt));
		assertEquals("保健室", text(page, R.id.author_txt));
		// The view count reads 1, so opening the content counted this first view.
		assertEquals("浏览次数:1", text(page, R.id.viewaccount_txt));
		WebView web = (WebView) page.findViewById(R.id.content_webview);
		// The body is loaded as HTML data through loadDataWithBaseURL rather than from a URL.
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("请家长为幼儿准备体检。"));
	}

	@Test
	public void newsLoadsMorePagesUntilTheLastAndWithoutAnAdTheSixthRowIsNews() throws Exception {
		// 11 added plus the 2 stored items gives 13 in category 1: a first page of 10, then 3
		// more.
		addNews(1, 11);
		ListView list = firstNewsTab(10);
		NewsFragment fragment = (NewsFragment) tab((SchoolNewsActivity) list.getContext(), 0);
		PullToRefreshLayout layout = (PullToRefreshLayout) fragment.getView().findViewById(R.id.refresh_view_parenting);
		fragment.onLoadMore(layout);
		idle(2100);
		// Row 12 is the oldest stored item, which confirms that the list is ordered newest first.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("新学期开学典礼", text(row(list, 12), R.id.news_title));
		// No idle is needed here: the toast is expected at once, because the fragment knows the
		// last page has already arrived.
		fragment.onLoadMore(layout);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		// Without an ad, position 5 is an ordinary news item and sends its own id.
		list.performItemClick(null, 5, 5);
		assertEquals("9", nextActivity().getStringExtra("id"));
	}

	@Test
	public void newsAdSitsAtTheSixthRowAndTheRowsBelowOpenTheirOwnNews() throws Exception {
		// the main screen fetches and stores the ads
		login(PARENT, PARENT_PWD);
		// Starting the main screen is what fills the AdHelper cache that the news list reads for
		// its news position.
		start(MainActivity.class, null);
		waitFor(() -> !AdHelper.getInstance().getAdsByPosition("news").isEmpty());
		addNews(1, 5);
		// 5 added plus 2 stored makes 7 news items, and the ad adds one row, giving 8.
		ListView list = firstNewsTab(8);

		View adRow = row(list, 5);
		assertEquals("绘本馆开业", text(adRow, R.id.news_title));
		assertEquals(View.VISIBLE, adRow.findViewById(R.id.ad_txt).getVisibility());
		// Passes the ad row back as the recycled view for position 6, which proves the adapter
		// hides the ad label again when it reuses a view.
		View recycled = list.getAdapter().getView(6, adRow, list);
		assertEquals("秋季体检通知", text(recycled, R.id.news_title));
		assertEquals(View.GONE, recycled.findViewById(R.id.ad_txt).getVisibility());

		// Clicking the ad opens the ad screen with the ad's link as its data extra.
		list.performItemClick(adRow, 5, 5);
		Intent adIntent = nextActivity();
		assertEquals(AdDetailActivity.class.getName(), adIntent.getComponent().getClassName());
		assertEquals("http://www.school-app.example/ad/books", adIntent.getStringExtra("data"));
		// Positions 6 and 7 open news 2 and 1, the sixth and seventh news items, so positions
		// after the ad are shifted back one place.
		list.performItemClick(recycled, 6, 6);
		assertEquals("2", nextActivity().getStringExtra("id"));
		list.performItemClick(null, 7, 7);
		assertEquals("1", nextActivity().getStringExtra("id"));
	}

	@Test
	public void announcementsPageAndOneOpensItsDetail() throws Exception {
		// Ten copies of the second stored announcement plus the two stored ones make 12: a page of
		// 10, then 2 more.
		for (int i = 0; i < 10; i++) {
			JsonObject notice = backend.table("announcements").get(1).getAsJsonObject().deepCopy();
			notice.addProperty("id", backend.nextId("announcements", "id"));
			backend.table("announcements").add(notice);
		}
		login(TEACHER, TEACHER_PWD);
		SchoolAnnouncementActivity activity = start(SchoolAnnouncementActivity.class, null);
		ListView list = (ListView) activity.findViewById(R.id.announce_list);
		// The adapter itself is set only after the first answer, so the wait checks it for null
		// before counting.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.refresh_view_parenting);
		activity.onLoadMore(layout);
		idle(2100);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Row 11 is the oldest stored announcement, and that row is opened below.
		assertEquals("国庆放假通知", text(row(list, 11), R.id.news_title));
		activity.onLoadMore(layout);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());

		list.performItemClick(null, 11, 11);
		Intent detail = nextActivity();
		assertEquals(AnnouncementDetailActivity.class.getName(), detail.getComponent().getClassName());
		AnnouncementDetailActivity page = start(AnnouncementDetailActivity.class, detail);
		// The detail fields are read from the window's decor view rather than through the
		// activity.
		View root = page.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.announce_title_txt).length() > 0);
		assertEquals("国庆放假通知", text(root, R.id.announce_title_txt));
		assertEquals("浏览次数:6", text(root, R.id.viewaccount_txt));
		assertEquals("2024-09-28", text(root, R.id.time_txt));
	}

	@Test
	public void schoolIntroductionLoadsTheSchoolsPageOrSaysThereIsNone() throws Exception {
		login(PARENT, PARENT_PWD);
		IntroduceOfSchoolActivity activity = start(IntroduceOfSchoolActivity.class, null);
		assertEquals("柚米幼儿园", text(activity, R.id.school_title));
		WebView web = (WebView) activity.findViewById(R.id.introduceWebView);
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals("http://www.school-app.example/front/school/1.html", shadowOf(web).getLastLoadedUrl());

		// With the backend stopped, the second screen's load fails, and that failure shows the
		// no-data toast.
		backend.stop();
		start(IntroduceOfSchoolActivity.class, null);
		waitFor(() -> "暂无数据".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void schoolSituationTitlesByTypeAndShowsHtmlOrItsPage() throws Exception {
		// For the idea type, the data extra is HTML, which the screen wraps in a body element and
		// loads as data.
		Intent idea = new Intent(app, SchoolSituationActivity.class).putExtra("type", "idea")
				.putExtra("data", "<p>快乐成长</p>");
		SchoolSituationActivity activity = start(SchoolSituationActivity.class, idea);
		assertEquals("办学理念", text(activity, R.id.title_txt_school_situation));
		WebView web = (WebView) activity.findViewById(R.id.webviewInSchoolInfo);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<body><p>快乐成长</p></body>"));

		// For indexImage, the data extra is a URL, which is loaded directly and gives a different
		// title.
		Intent image = new Intent(app, SchoolSituationActivity.class).putExtra("type", "indexImage")
				.putExtra("data", "http://www.school-app.example/front/school/1/index.html");
		activity = start(SchoolSituationActivity.class, image);
		assertEquals("学校概况", text(activity, R.id.title_txt_school_situation));
		web = (WebView) activity.findViewById(R.id.webviewInSchoolInfo);
		assertEquals("http://www.school-app.example/front/school/1/index.html", shadowOf(web).getLastLoadedUrl());
	}

	@Test
	public void campusPhotoPagerCaptionsEachPhotoAndCountsTheView() throws Exception {
		login(PARENT, PARENT_PWD);
		JsonObject campusview = backend.find("campusviews", "id", 1);
		// The campus view is passed as its JSON text, and the starting image is chosen by id 1.
		Intent intent = new Intent(app, SchoolPhotoSigleLineDetail.class).putExtra("result", campusview.toString())
				.putExtra("campusviewImgId", 1);
		SchoolPhotoSigleLineDetail activity = start(SchoolPhotoSigleLineDetail.class, intent);
		TextView caption = (TextView) ((ViewGroup) activity.findViewById(R.id.parenting_textviewGroup)).getChildAt(0);
		// The caption is position/total, two spaces, then the photo's name. The second photo's
		// caption has no name part.
		assertEquals("1/3  教学楼", caption.getText().toString());
		activity.mViewPager.setCurrentItem(1);
		assertEquals("2/3", caption.getText().toString());
		activity.mViewPager.setCurrentItem(2);
		assertEquals("3/3  操场", caption.getText().toString());
		// Opening the pager counts one view on the campus view in the backend.
		waitFor(() -> campusview.get("viewCount").getAsInt() == 1);
	}

	@Test
	public void posterDetailLoadsALinkOrItsContentAndCountsTheView() throws Exception {
		login(TEACHER, TEACHER_PWD);
		JsonObject link = backend.find("posters", "id", 1);
		// The poster is passed as a serialized object built from the backend row.
		Intent intent = new Intent(app, KinderInforActivity.class).putExtra("poster", new Gson().fromJson(link, Poster.class));
		KinderInforActivity activity = start(KinderInforActivity.class, intent);
		assertEquals("柚米幼儿园", text(activity, R.id.school_tiitle));
		// A poster with a link loads that link as its page.
		assertEquals("http://www.school-app.example/front/enroll.html",
				shadowOf((WebView) activity.findViewById(R.id.webview)).getLastLoadedUrl());
		waitFor(() -> link.get("viewCount").getAsInt() == 1);

		JsonObject content = backend.find("posters", "id", 2);
		intent = new Intent(app, KinderInforActivity.class).putExtra("poster", new Gson().fromJson(content, Poster.class));
		activity = start(KinderInforActivity.class, intent);
		WebView web = (WebView) activity.findViewById(R.id.webview);
		// A poster without a link loads no URL and shows its content as HTML data instead.
		assertNull(shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>欢迎来到柚米幼儿园</p>"));
		waitFor(() -> content.get("viewCount").getAsInt() == 1);
	}

	/** Opens the share dialog's item and returns what the share service posted. */
	private BaseShareContent shareTo(int item) {
		GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.share_gridView);
		// The size before the tap identifies the entry that this share adds to the static posted
		// list.
		int before = UMSocialService.posted.size();
		grid.performItemClick(null, item, item);
		assertEquals("分享成功.", ShadowToast.getTextOfLatestToast());
		// Exactly one entry is added per tap, so the returned content belongs to this share.
		assertEquals(before + 1, UMSocialService.posted.size());
		return UMSocialService.posted.get(before);
	}

	@Test
	public void yearbookLoadsTheChildsPageAndSharesItToWeChatAndMoments() throws Exception {
		login(PARENT, PARENT_PWD);
		Intent intent = new Intent(app, YearBookActivity.class).putExtra("dictStudentId", "1");
		YearBookActivity activity = start(YearBookActivity.class, intent);
		// The yearbook page address is built from the dictStudentId extra.
		String page = "http://www.school-app.example/front/dict_student/1.html";
		assertEquals(page, shadowOf((WebView) activity.findViewById(R.id.album_webview)).getLastLoadedUrl());

		activity.findViewById(R.id.share_img).performClick();
		BaseShareContent friend = shareTo(0);
		// Item 0 shares the page with a title, and item 1 posts circle-type content for the same
		// page.
		assertEquals(page, friend.targetUrl);
		assertEquals("毕业纪念册", friend.title);
		activity.findViewById(R.id.share_img).performClick();
		BaseShareContent moments = shareTo(1);
		assertEquals(page, moments.targetUrl);
		assertTrue(moments instanceof CircleShareContent);
	}

	@Test
	public void couponsShowAndSharingOneGetsItsLinkAndOpensTheShareScreen() throws Exception {
		login(PARENT, PARENT_PWD);
		ShareForGiftActivity activity = start(ShareForGiftActivity.class, null);
		View root = activity.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.gift_school_name).length() > 0);
		assertEquals("体验课礼券", text(root, R.id.gift_school_name));
		assertEquals("01月01日至12月31日", text(root, R.id.gift_data));
		assertEquals("•  每位好友限领一张\n\n•  仅限新生使用\n\n", text(root, R.id.gift_share_rule_info));
		// The share row is visible only for a coupon that is still valid, and it is hidden on the
		// expired page.
		assertEquals(View.VISIBLE, root.findViewById(R.id.gift_shar_rl1).getVisibility());
		ViewPager pager = (ViewPager) activity.findViewById(R.id.parenting_viewPager);
		pager.setCurrentItem(1);
		assertEquals("开学礼券", text(root, R.id.gift_school_name));
		assertEquals(View.VISIBLE, root.findViewById(R.id.overdue_img).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.gift_shar_rl1).getVisibility());
		pager.setCurrentItem(0);
		assertEquals(View.GONE, root.findViewById(R.id.overdue_img).getVisibility());

		// Sharing first creates a share record in the backend, then opens the share screen with
		// that record's URL, the coupon id and the image.
		root.findViewById(R.id.gift_share_button).performClick();
		Intent content = nextActivity();
		assertEquals(ShareForGiftContentActivity.class.getName(), content.getComponent().getClassName());
		JsonObject share = backend.table("couponShares").get(0).getAsJsonObject();
		assertEquals(1, share.get("memberId").getAsInt());
		assertEquals(share.get("url").getAsString(), content.getStringExtra("shareUrl"));
		assertEquals("1", content.getStringExtra("couponId"));
		assertEquals("http://www.school-app.example/upload/coupon-1.png", content.getStringExtra("imgurl"));

		ShareForGiftContentActivity shareScreen = start(ShareForGiftContentActivity.class, content);
		assertEquals("体验课礼券", text(shareScreen, R.id.gift_school_name));
		assertEquals("免费体验一节美术课", text(shareScreen, R.id.gift_info));
		// share is the click handler, called with a null view, and it opens the same dialog that
		// shareTo reads.
		shareScreen.share(null);
		BaseShareContent moments = shareTo(1);
		assertEquals(share.get("url").getAsString(), moments.targetUrl);
		// The circle share carries the recorded share URL and the coupon's description as its
		// text.
		assertEquals("免费体验一节美术课", moments.shareContent);
	}

	@Test
	public void aCouponWithdrawnBeforeSharingGivesAnErrorAndNoShareScreen() throws Exception {
		login(PARENT, PARENT_PWD);
		ShareForGiftActivity activity = start(ShareForGiftActivity.class, null);
		View root = activity.getWindow().getDecorView();
		waitFor(() -> text(root, R.id.gift_school_name).length() > 0);
		// The coupon is removed after the screen has shown it, so only the share request finds it
		// missing.
		backend.table("coupons").remove(0);
		root.findViewById(R.id.gift_share_button).performClick();
		waitFor(() -> "参数错误".equals(ShadowToast.getTextOfLatestToast()));
		// No screen may be started, and no share record may be written, when the coupon is gone.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertEquals(0, backend.table("couponShares").size());
	}
}
