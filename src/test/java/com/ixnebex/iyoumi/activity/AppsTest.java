/*
 * Robolectric tests that drive the app screens against the fake backend of the shared test base.
 * Each test logs in as a parent or a teacher and starts a screen. It waits until the list adapters
 * fill, then clicks rows and buttons. It checks views, toasts, started intents, backend tables and
 * the files unpacked under Constant.H5_App_Path. Tests that need other data change the backend
 * before login, so the screens load the changed data when they start. The @After hook clears the
 * install folder between tests.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

public class AppsTest extends AppTest {

	/**
	 * Runs after every test. A leftover folder would change later tests, because a www folder
	 * under an app code alone is enough to turn that app's button to the open label (see the test
	 * that calls mkdirs).
	 */
	@After
	public void removeInstalledApps() {
		delete(new File(Constant.H5_App_Path));
	}

	/**
	 * Depth-first: children go before their parent, because File.delete does not remove a
	 * directory that still has entries. listFiles returns null for a plain file or a missing path,
	 * which ends the recursion; on a missing root, delete just returns false.
	 */
	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	/**
	 * The category id travels in the extra appCategoryId, the same key the category rows put on
	 * their intents in the tab tests below.
	 */
	private RecommendationActivity appList(int appCategoryId) {
		return start(RecommendationActivity.class,
				new Intent(app, RecommendationActivity.class).putExtra("appCategoryId", appCategoryId));
	}

	/**
	 * row is an index among the list's laid-out children, not an adapter position, so it names the
	 * right app only while the list sits at its top.
	 */
	private static TextView button(ListView list, int row) {
		return (TextView) list.getChildAt(row).findViewById(R.id.download_text);
	}

	/** How many installs the app announced, once every answer has arrived. */
	private int installs() throws Exception {
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		int installs = 0;
		for (Intent sent : shadowOf(app).getBroadcastIntents()) {
			if ("addapp.receiver".equals(sent.getAction())) {
				installs++;
			}
		}
		return installs;
	}

	/** Whether the group shows a visible text view with the text. */
	private static boolean shows(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView && child.getVisibility() == View.VISIBLE
					&& ((TextView) child).getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void appTabShowsPostersAndPagesTheCategoriesAndACategoryOpensItsApps() throws Exception {
		login(PARENT, PARENT_PWD);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_app).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) main.findViewById(R.id.explore_list);
		ViewPager posters = (ViewPager) main.findViewById(R.id.parenting_viewPager);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.parenting_viewGroup);
		// Counts are one leading row plus the categories: 1 + 4 on the first page. Row 0 is that
		// extra row, which is why the first title is read from child 1.
		waitFor(() -> list.getAdapter().getCount() == 1 + 4 && posters.getAdapter().getCount() == 2);
		assertTrue(posters.getHeight() > 0);
		waitFor(() -> ((ImageView) posters.getChildAt(0)).getDrawable() != null);
		assertEquals(2, dots.getChildCount());
		assertEquals("儿歌故事", text(list.getChildAt(1), R.id.title_txt));

		ViewGroup pull = (ViewGroup) main.findViewById(R.id.refresh_explore_list);
		// A pull of -200 drags upward and loads the next page, giving 1 + 6 rows. The same pull
		// again finds no more data, which shows both as a toast and as header text.
		pull(pull, -200);
		idle(2000);
		// After the drag, no row may be left in the pressed state.
		assertFalse("the row under the finger stays pressed", list.isPressed());
		waitFor(() -> list.getAdapter().getCount() == 1 + 6);
		assertEquals("亲子手工", text(list.getChildAt(6), R.id.title_txt));
		assertTrue(shows(pull, "加载成功"));
		pull(pull, -200);
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertTrue(shows(pull, "没有更多数据"));

		// Position 2 is the second category, because position 0 is the leading row; its intent
		// carries appCategoryId 2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent apps = nextActivity();
		assertEquals(RecommendationActivity.class.getName(), apps.getComponent().getClassName());
		assertEquals(2, apps.getIntExtra("appCategoryId", 0));
	}

	@Test
	public void appManagerScreenListsCategoriesAndKeepsOneSetOfPostersOnResume() throws Exception {
		login(TEACHER, TEACHER_PWD);
		// Built through a controller instead of start, so the same instance can be paused and
		// resumed below.
		ActivityController<AppManagerActiviity> controller = Robolectric.buildActivity(AppManagerActiviity.class).setup();
		AppManagerActiviity screen = controller.get();
		ListView list = (ListView) screen.findViewById(R.id.explore_list);
		ViewPager posters = (ViewPager) screen.findViewById(R.id.parenting_viewPager);
		waitFor(() -> list.getAdapter().getCount() == 1 + 6 && posters.getAdapter().getCount() == 2);

		ViewGroup pull = (ViewGroup) screen.findViewById(R.id.refresh_explore_list);
		// Before the resume, no refresh text may show. The pause and resume must reload the
		// screen, and the counts after it must still be 2 posters, 2 dots and 1 + 6 rows. This
		// proves the reload replaces the data rather than appending to it.
		idle(1000);
		assertFalse(shows(pull, "刷新成功"));
		controller.pause().resume();
		waitFor(() -> shows(pull, "刷新成功"));
		assertEquals(2, posters.getAdapter().getCount());
		assertEquals(2, ((ViewGroup) screen.findViewById(R.id.parenting_viewGroup)).getChildCount());
		assertEquals(1 + 6, list.getAdapter().getCount());

		list.performItemClick(list.getChildAt(3), 3, 3);
		assertEquals(3, nextActivity().getIntExtra("appCategoryId", 0));
	}

	@Test
	public void whenThePostersFailBothAppScreensStillListTheCategories() throws Exception {
		// A plain string is stored where the poster data would be. Both screens must still fill
		// their category lists without the posters.
		backend.data.addProperty("appPosters", "a server error");
		login(TEACHER, TEACHER_PWD);
		ListView list = (ListView) start(AppManagerActiviity.class, null).findViewById(R.id.explore_list);
		waitFor(() -> list.getAdapter().getCount() == 1 + 6);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_app).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView tab = (ListView) main.findViewById(R.id.explore_list);
		waitFor(() -> tab.getAdapter().getCount() == 1 + 4);
		// The extra sleep and idle let any late poster callback run inside this test, so an
		// exception in it fails here.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void installingAnAppUnpacksItRegistersItAndOpensIt_deleteRemovesIt() throws Exception {
		login(PARENT, PARENT_PWD);
		// Category 1 holds two apps in the seeded data, and both start with the download label.
		RecommendationActivity screen = appList(1);
		ListView list = (ListView) screen.findViewById(R.id.recommendation_list);
		waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("下载")
				&& button(list, 1).getText().toString().equals("下载"));
		assertEquals("儿歌大全", text(list.getChildAt(0), R.id.app_name));

		button(list, 0).performClick();
		waitFor(() -> button(list, 0).getText().toString().equals("打开"));
		// One click unpacks the package into H5_App_Path/H5A0001/www and sends one install
		// broadcast. It also adds an appUsers row for member 1 with appId 1.
		assertTrue(new File(Constant.H5_App_Path + "H5A0001/www/index.html").exists());
		assertEquals(1, installs());
		assertEquals(1, backend.where("appUsers", "memberId", 1).size());
		assertEquals(1, backend.where("appUsers", "memberId", 1).get(0).getAsJsonObject().get("appId").getAsInt());

		// Once installed, the same button starts H5AppContainerActivity with appCode H5A0001.
		button(list, 0).performClick();
		Intent open = nextActivity();
		assertEquals(H5AppContainerActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("H5A0001", open.getStringExtra("appCode"));

		final View row = list.getChildAt(0);
		row.performLongClick();
		// The menu item with id 1 is handed over directly. Its AdapterContextMenuInfo names
		// position 0, so the handler targets the first row; success shows a toast and removes the
		// appUsers row.
		screen.onContextItemSelected(new RoboMenuItem(1) {
			@Override
			public ContextMenuInfo getMenuInfo() {
				return new AdapterView.AdapterContextMenuInfo(row, 0, 0);
			}
		});
		waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, backend.where("appUsers", "memberId", 1).size());
		waitFor(() -> button(list, 0).getText().toString().equals("下载"));
	}

	@Test
	public void theButtonOpensOnlyAnAppInstalledOnTheServerAndOnTheDevice_anAppWithoutPackageCannotBeFetched()
			throws Exception {
		login(PARENT, PARENT_PWD);
		// Member 1 is registered for app 1 only on the server. Without its folder on the device,
		// the first start still shows the download label.
		backend.table("appUsers").add(com.google.gson.JsonParser.parseString("{\"memberId\":1,\"appId\":1}"));
		// the app without package has no screenshots either
		backend.find("apps", "id", 2).add("screenshots", new com.google.gson.JsonArray());
		RecommendationActivity screen = appList(1);
		ListView list = (ListView) screen.findViewById(R.id.recommendation_list);
		waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("下载"));

		// After the www folder is created, a freshly started list shows open for app 1. So the
		// open label needs both the server registration and the local folder.
		new File(Constant.H5_App_Path + "H5A0001/www").mkdirs();
		screen = appList(1);
		ListView again = (ListView) screen.findViewById(R.id.recommendation_list);
		waitFor(() -> again.getChildCount() == 2 && button(again, 0).getText().toString().equals("打开")
				&& button(again, 1).getText().toString().equals("下载"));

		// For the app without a package, a click shows a toast and the button stays visible. The
		// unchanged request count shows that no download was attempted.
		int requests = backend.requests();
		button(again, 1).performClick();
		assertEquals("暂无法下载,敬请期待!", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, button(again, 1).getVisibility());
		assertEquals(requests, backend.requests());
	}

	@Test
	@Config(qualifiers = "h1000dp")
	public void twoDownloadsAtOnceUnpackEachAppIntoItsOwnFolder() throws Exception {
		// Moving app 3 into category 1 gives three rows; h1000dp keeps the third row laid out.
		backend.find("apps", "id", 3).addProperty("appCategoryId", 1);
		login(PARENT, PARENT_PWD);
		ListView list = (ListView) appList(1).findViewById(R.id.recommendation_list);
		waitFor(() -> list.getChildCount() == 3 && button(list, 0).getText().toString().equals("下载")
				&& button(list, 2).getText().toString().equals("下载"));
		// Both downloads start before either one finishes. The different files checked afterwards
		// show that each package went into its own code folder.
		button(list, 0).performClick();
		button(list, 2).performClick();
		waitFor(() -> button(list, 0).getText().toString().equals("打开") && button(list, 2).getText().toString().equals("打开"));
		assertTrue(new File(Constant.H5_App_Path + "H5A0001/www/index.html").exists());
		assertTrue(new File(Constant.H5_App_Path + "H5A0003/www/js/app.js").exists());
	}

	@Test
	public void aRowReusedForAnotherAppShowsThatAppsButtonAndNotTheEarlierDownload() throws Exception {
		login(PARENT, PARENT_PWD);
		ListView list = (ListView) appList(1).findViewById(R.id.recommendation_list);
		waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("下载"));
		View row = list.getChildAt(0);
		button(list, 0).performClick();
		// scrolled while the first app downloads, the row's view is bound to the second app
		list.getAdapter().getView(1, row, list);
		// Waiting for the server registration makes sure the first download has finished before
		// the recycled row is checked.
		waitFor(() -> backend.where("appUsers", "memberId", 1).size() == 1);
		assertEquals(1, installs());
		TextView shown = (TextView) row.findViewById(R.id.download_text);
		// The recycled row must show the second app's download button, not the first app's
		// progress or open state. The no-package toast on click proves the handler follows the new
		// binding too.
		assertEquals(View.VISIBLE, shown.getVisibility());
		assertEquals("下载", shown.getText().toString());
		shown.performClick();
		assertEquals("暂无法下载,敬请期待!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLostOrBrokenPackageShowsTheDownloadButtonAgainAndInstallsNothing() throws Exception {
		login(PARENT, PARENT_PWD);
		ListView list = (ListView) appList(1).findViewById(R.id.recommendation_list);
		waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("下载"));
		// Removes H5A0001's package, found by its path suffix, so the download request fails.
		String zip = backend.files.keySet().stream().filter(path -> path.endsWith("-H5A0001.zip")).findFirst().get();
		backend.files.remove(zip);
		button(list, 0).performClick();
		// On failure, the button comes back and the progress ring is hidden.
		waitFor(() -> button(list, 0).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.roundProgressBar).getVisibility());
		// Now the package exists but its bytes are not a zip. The button hides during the download
		// and returns when unpacking fails; there is no broadcast and no appUsers row.
		backend.files.put(zip, "not a zip".getBytes());
		button(list, 0).performClick();
		assertEquals(View.GONE, button(list, 0).getVisibility());
		waitFor(() -> button(list, 0).getVisibility() == View.VISIBLE);
		assertEquals(0, installs());
		assertEquals(0, backend.where("appUsers", "memberId", 1).size());

		// The detail screen's own download button must recover from the same broken package in the
		// same way.
		list.getChildAt(0).performClick();
		AppDetailActivity detail = start(AppDetailActivity.class, nextActivity());
		TextView download = (TextView) detail.findViewById(R.id.download_text);
		download.performClick();
		waitFor(() -> download.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, detail.findViewById(R.id.roundProgressBar).getVisibility());
		assertEquals(0, backend.where("appUsers", "memberId", 1).size());
	}

	@Test
	public void appDetailShowsScreenshotsAndTwoTabsCountsTheClickAndInstalls() throws Exception {
		login(PARENT, PARENT_PWD);
		ListView list = (ListView) appList(1).findViewById(R.id.recommendation_list);
		waitFor(() -> list.getChildCount() == 2 && button(list, 0).getText().toString().equals("下载"));
		list.getChildAt(0).performClick();
		Intent intent = nextActivity();
		assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());

		AppDetailActivity detail = start(AppDetailActivity.class, intent);
		assertEquals("儿歌大全", text(detail, R.id.app_name));
		// The gallery holds two screenshot views, one per seeded screenshot of app 1.
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.intro_gallery)).getChildCount());
		assertEquals("一百首经典儿歌，边听边唱。", text(detail, R.id.content_text));
		assertEquals("儿歌故事", text(detail, R.id.type));
		assertEquals("1.0.2", text(detail, R.id.version));
		ShadowTabHost tabs = shadowOf((TabHost) detail.findViewById(R.id.tabhost));
		assertEquals("详情", text(shadowOf(tabs.getSpecByTag("详情")).getIndicatorAsView(), R.id.tab_label));
		assertEquals(R.id.detailTab, shadowOf(tabs.getSpecByTag("详情")).getContentViewId());
		assertEquals(R.id.evaluateTab, shadowOf(tabs.getSpecByTag("评价")).getContentViewId());
		// Opening the detail screen records a click on the server, so clickCount appears on app 1
		// with the value 1.
		waitFor(() -> backend.find("apps", "id", 1).has("clickCount"));
		assertEquals(1, backend.find("apps", "id", 1).get("clickCount").getAsInt());

		TextView download = (TextView) detail.findViewById(R.id.download_text);
		assertEquals("下载", download.getText().toString());
		download.performClick();
		waitFor(() -> download.getText().toString().equals("打开"));
		assertEquals(1, installs());
		assertTrue(new File(Constant.H5_App_Path + "H5A0001/www/index.html").exists());
		assertEquals(1, backend.where("appUsers", "memberId", 1).size());
		// With the app installed, a second click on the detail button opens it by code.
		download.performClick();
		assertEquals("H5A0001", nextActivity().getStringExtra("appCode"));
	}

	@Test
	public void h5ContainerShowsTheAppsStartPageAndBackClosesIt() throws Exception {
		// The start page is written directly, without an install; the container receives only the
		// code.
		File www = new File(Constant.H5_App_Path + "H5A0003/www");
		write(new File(www, "index.html"), "<html><body>安全小卫士</body></html>".getBytes("UTF-8"));
		ActivityController<H5AppContainerActivity> controller = Robolectric.buildActivity(H5AppContainerActivity.class,
				new Intent(app, H5AppContainerActivity.class).putExtra("appCode", "H5A0003")).setup();
		H5AppContainerActivity container = controller.get();

		ViewGroup root = (ViewGroup) container.findViewById(R.id.h5app_root);
		WebView page = (WebView) root.getChildAt(0);
		// The page stays invisible behind a loading dialog until onPageFinished, which is called
		// here by hand through the shadow's client.
		assertEquals(View.INVISIBLE, page.getVisibility());
		assertEquals(Uri.fromFile(new File(www, "index.html")).toString(), shadowOf(page).getLastLoadedUrl());
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		shadowOf(page).getWebViewClient().onPageFinished(page, shadowOf(page).getLastLoadedUrl());
		assertEquals(View.VISIBLE, page.getVisibility());
		assertFalse(loading.isShowing());

		// back(null) finishes the activity. After destroy the root has no children left, so the
		// WebView has been removed from it.
		container.back(null);
		assertTrue(container.isFinishing());
		controller.pause().stop().destroy();
		assertEquals(0, root.getChildCount());
	}
}
