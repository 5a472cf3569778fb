/*
 * Drives the personal-centre points, coupon, activity and bank-card screens against the in-memory
 * backend that AppTest supplies, then checks both what the screens show and what the backend
 * tables hold afterwards. Most tests log in first, start a screen with an Intent taken from the
 * previous screen's click, and poll with waitFor until the screen's load has landed. List screens
 * are checked through the same pull layout and list ids. Paging is driven by calling onLoadMore or
 * onRefresh directly and then idling 2100 ms so that the delayed work can run before the row count
 * is polled.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.PersonalBankCardsManageActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalCouponsActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalMyActivitiesActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalMyActivitiesDetailActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsDetailListActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsGiftsListActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsGoodsDetailActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsIllustrationActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsManageActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalPointsRecordListActivity;
import com.ixnebex.iyoumi.activity.personal.PersonalUseCouponsActivity;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PointsTest extends AppTest {

	/** The list of a screen once it shows the given number of rows. */
	private ListView list(Activity activity, int rows) throws Exception {
		// Every list screen here uses the same activities_list id, which is why one helper serves
		// the bills, gifts, record and activities screens.
		ListView list = (ListView) activity.findViewById(R.id.activities_list);
		// Polls for an exact count rather than a non-empty list, so a first page that is too long
		// or too short makes the wait fail instead of passing early.
		waitFor(() -> list.getAdapter().getCount() == rows);
		return list;
	}

	/** Pulls up on a list screen and waits for the given number of rows. */
	private void loadMore(PullToRefreshLayout.OnRefreshListener screen, ListView list, int rows) throws Exception {
		// The screen itself is the listener, so it is cast back to Activity to find its own pull
		// layout and is handed that layout as if the user had pulled it.
		screen.onLoadMore((PullToRefreshLayout) ((Activity) screen).findViewById(R.id.refresh_rl_activities));
		// Advances the clock by 2100 ms so that delayed work started by the pull, such as closing
		// the pull head, runs before the rows are counted.
		idle(2100);
		waitFor(() -> list.getAdapter().getCount() == rows);
	}

	/**
	 * Adds count independent copies of row to the named table, so a later change to row does not
	 * alter the rows already added.
	 */
	private void addRows(String table, JsonObject row, int count) {
		for (int i = 0; i < count; i++) {
			// Without deepCopy, every added row would be the same object. In
			// theExchangeRecordPagesTwelveAtATime, renaming the gift for the thirteenth row would
			// then rename all twelve earlier rows as well.
			backend.table(table).add(row.deepCopy());
		}
	}

	/** The points screen as the personal centre opens it, with the member's total from the backend. */
	private PersonalPointsManageActivity pointsScreen() throws Exception {
		// Member 1 is the logged-in parent. Its stored point value is passed as the allpoints
		// extra, which is the total the screen shows, so the test can compare the screen against
		// the backend.
		login(PARENT, PARENT_PWD);
		String total = backend.find("members", "memberId", 1).get("point").getAsString();
		return start(PersonalPointsManageActivity.class,
				new Intent(app, PersonalPointsManageActivity.class).putExtra("allpoints", total));
	}

	/**
	 * Ten added bills plus the three bills that must already be stored make 13 rows: a first page
	 * of 12, a thirteenth row after one pull-up, and a toast on the pull-up after that.
	 */
	@Test
	public void pointsShowTheTotalAndTheBillPagesTwelveAtATime() throws Exception {
		PersonalPointsManageActivity points = pointsScreen();
		assertEquals("500", text(points, R.id.pc_all_points));
		points.findViewById(R.id.pc_rl_points_info).performClick();
		Intent intent = nextActivity();
		assertEquals(PersonalPointsDetailListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("500", intent.getStringExtra("allpoints"));

		JsonObject bill = new JsonObject();
		bill.addProperty("memberId", 1);
		bill.addProperty("point", 5);
		bill.addProperty("pointSourceName", "每日签到");
		bill.addProperty("createDate", "2024-04-01 08:00:00");
		// With the stored bills this gives 13 for member 1, so the first page fills all 12 rows
		// and one bill is left over for the next page.
		addRows("pointBills", bill, 10);
		PersonalPointsDetailListActivity bills = start(PersonalPointsDetailListActivity.class, intent);
		assertEquals("积分明细", text(bills, R.id.title));
		assertEquals("500", text(bills, R.id.personal_points_point));
		ListView list = list(bills, 12);
		assertEquals("每日签到", text(row(list, 0), R.id.personal_point_pointsourcename));
		assertEquals("2024-04-01 08:00:00", text(row(list, 0), R.id.personal_point_creatdate));
		// 13 = the 12 rows already shown plus the one remaining bill. That last row is a stored
		// bill, so its point and date differ from the added ones.
		loadMore(bills, list, 13);
		View last = row(list, 12);
		assertEquals("每日签到", text(last, R.id.personal_point_pointsourcename));
		assertEquals("100", text(last, R.id.personal_points_point));
		assertEquals("2024-03-01 08:00:00", text(last, R.id.personal_point_creatdate));
		// The list is already complete, so a further pull-up adds no rows and only raises the
		// toast checked below.
		bills.onLoadMore((PullToRefreshLayout) bills.findViewById(R.id.refresh_rl_activities));
		idle(2100);
		assertEquals("暂无更多数据", ShadowToast.getTextOfLatestToast());

		// Refreshing starts over from the first page, so the count falls from 13 back to 12 rather
		// than growing.
		bills.onRefresh((PullToRefreshLayout) bills.findViewById(R.id.refresh_rl_activities));
		idle(2100);
		waitFor(() -> list.getAdapter().getCount() == 12);
		// Rows are present, so the empty-state layout must stay hidden after the refresh.
		assertEquals(View.GONE, bills.findViewById(R.id.rl_no_data).getVisibility());
	}

	@Test
	public void theRulesPageLoadsTheBackendsUrl() throws Exception {
		PersonalPointsManageActivity points = pointsScreen();
		// Opens the rules screen, whose page address comes from the backend rather than from the
		// Intent.
		points.findViewById(R.id.pc_points_info).performClick();
		Intent intent = nextActivity();
		assertEquals(PersonalPointsIllustrationActivity.class.getName(), intent.getComponent().getClassName());
		PersonalPointsIllustrationActivity rules = start(PersonalPointsIllustrationActivity.class, intent);
		assertEquals("积分说明", text(rules, R.id.school_tiitle));
		WebView web = (WebView) rules.findViewById(R.id.webview);
		// The address arrives asynchronously, so the wait lasts until the WebView has been given a
		// non-empty URL.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null && shadowOf(web).getLastLoadedUrl().length() > 0);
		assertEquals("http://points-service.example/front/point/ruler.html", shadowOf(web).getLastLoadedUrl());
	}

	/** Confirms the exchange on a gift's detail screen and returns the answer it shows. */
	private String exchange(PersonalPointsGoodsDetailActivity detail) throws Exception {
		// Tapping exchange opens a confirmation dialog, and only its confirm button sends the
		// request.
		detail.findViewById(R.id.goods_to_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		TextView tips = (TextView) detail.findViewById(R.id.alert_tips_tv);
		// The tip view is polled until its text starts with the exchange prefix. That one prefix
		// covers both the success text and the failure text.
		waitFor(() -> tips.getText().toString().startsWith("兑换"));
		// The tip box hides itself after it has been shown, so this second wait also proves the
		// alert closes without user action.
		waitFor(() -> detail.findViewById(R.id.alert_tips).getVisibility() == View.GONE);
		return tips.getText().toString();
	}

	@Test
	public void aGiftIsExchangedForPointsAndShowsInTheRecord() throws Exception {
		PersonalPointsManageActivity points = pointsScreen();
		points.findViewById(R.id.pc_rl_points_gifts).performClick();
		PersonalPointsGiftsListActivity gifts = start(PersonalPointsGiftsListActivity.class, nextActivity());
		assertEquals("积分兑换好礼", text(gifts, R.id.title));
		ListView list = list(gifts, 2);
		// Arms the backend's hold with a one-count latch before the refresh, for use by
		// assertRowsWaitForTheMainThread.
		backend.hold = new java.util.concurrent.CountDownLatch(1);
		gifts.onRefresh((PullToRefreshLayout) gifts.findViewById(R.id.refresh_rl_activities));
		idle(2100);
		assertRowsWaitForTheMainThread(list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("儿童绘本", text(row(list, 0), R.id.personal_point_title));
		assertEquals("300", text(row(list, 0), R.id.personal_point_value));
		// The reference price is shown with its label and unit, whereas the detail screen later
		// shows the bare number 39.
		assertEquals("市场参考价： 39元", text(row(list, 0), R.id.personal_point_consult_value));
		// Clicking position 0 sends the first gift's id as the string extra goods_id.
		list.performItemClick(null, 0, 0);
		Intent intent = nextActivity();
		assertEquals("1", intent.getStringExtra("goods_id"));

		PersonalPointsGoodsDetailActivity detail = start(PersonalPointsGoodsDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.goods_title).length() > 0);
		assertEquals("儿童绘本", text(detail, R.id.goods_title));
		assertEquals("精选绘本一套\n适合3-6岁", text(detail, R.id.goods_introduce));
		assertEquals("•  每人每月限兑两件\n\n•  兑换后到园所领取\n\n", text(detail, R.id.goods_exchange_rules));
		assertEquals("39", text(detail, R.id.goods_points_consult_price));
		// A successful exchange must change the backend: 500 − 300 leaves 200 points, and the
		// gift's stock drops to 9.
		assertEquals("兑换成功", exchange(detail));
		assertEquals(200, backend.find("members", "memberId", 1).get("point").getAsInt());
		assertEquals(9, backend.find("gifts", "id", 1).get("quantity").getAsInt());

		points.findViewById(R.id.pc_rl_points_record).performClick();
		PersonalPointsRecordListActivity record = start(PersonalPointsRecordListActivity.class, nextActivity());
		assertEquals("兑换记录", text(record, R.id.title));
		// The record screen shows one row for the single exchange, with quantity x1 and the 300
		// points spent.
		View exchanged = row(list(record, 1), 0);
		assertEquals("儿童绘本", text(exchanged, R.id.personal_point_giftName));
		assertEquals("x1", text(exchanged, R.id.personal_points_exchangeNum));
		assertEquals("300", text(exchanged, R.id.personal_points_point));
		// Started with no Intent, so the bill screen receives no allpoints extra. The check is
		// only on its rows: the 3 stored bills plus the new exchange bill make 4.
		PersonalPointsDetailListActivity bills = start(PersonalPointsDetailListActivity.class, null);
		// The newest bill comes first: the gift name with an exchange prefix, carrying the
		// negative amount that was spent.
		assertEquals("兑换儿童绘本", text(row(list(bills, 4), 0), R.id.personal_point_pointsourcename));
		assertEquals("-300", text(row(list(bills, 4), 0), R.id.personal_points_point));
	}

	@Test
	public void tooFewPointsOrAGiftOverItsLimitIsRefusedAndNothingIsSpent() throws Exception {
		login(PARENT, PARENT_PWD);
		// Gift 2 costs more than the member's 500 points, which is why the exchange is refused.
		Intent intent = new Intent(app, PersonalPointsGoodsDetailActivity.class).putExtra("goods_id", "2");
		PersonalPointsGoodsDetailActivity detail = start(PersonalPointsGoodsDetailActivity.class, intent);
		waitFor(() -> "保温水杯".equals(text(detail, R.id.goods_title)));
		assertEquals("兑换失败", exchange(detail));
		assertEquals(500, backend.find("members", "memberId", 1).get("point").getAsInt());
		assertEquals(5, backend.find("gifts", "id", 2).get("quantity").getAsInt());
		// A refused exchange must leave points, stock and the exchange table all untouched.
		assertEquals(0, backend.table("giftExchanges").size());

		// A limit of 0 makes any exchange of gift 1 exceed its maximum, even though the member has
		// enough points.
		backend.find("gifts", "id", 1).addProperty("maxExchangeNum", 0);
		// putExtra overwrites goods_id on the same Intent, so this screen loads gift 1.
		PersonalPointsGoodsDetailActivity overLimit = start(PersonalPointsGoodsDetailActivity.class,
				intent.putExtra("goods_id", "1"));
		waitFor(() -> "儿童绘本".equals(text(overLimit, R.id.goods_title)));
		overLimit.findViewById(R.id.goods_to_exchange).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.confirm_btn).performClick();
		// This refusal is reported by a toast, and the tip box stays hidden, unlike the failure
		// that exchange() waits for.
		assertEquals("超出最大兑换数量", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, overLimit.findViewById(R.id.alert_tips).getVisibility());
		assertEquals(500, backend.find("members", "memberId", 1).get("point").getAsInt());
	}

	@Test
	public void theExchangeRecordPagesTwelveAtATime() throws Exception {
		// One template row is reused for all thirteen exchanges, and addRows copies it each time.
		JsonObject exchange = new JsonObject();
		exchange.addProperty("memberId", 1);
		exchange.addProperty("giftName", "儿童绘本");
		exchange.addProperty("point", 300);
		exchange.addProperty("exchangeNum", 1);
		exchange.addProperty("createDate", "2024-04-01 08:00:00");
		addRows("giftExchanges", exchange, 12);
		// Only the thirteenth exchange carries the second gift name, so it marks the most recently
		// added row.
		exchange.addProperty("giftName", "保温水杯");
		addRows("giftExchanges", exchange, 1);
		login(PARENT, PARENT_PWD);
		PersonalPointsRecordListActivity record = start(PersonalPointsRecordListActivity.class, null);
		ListView list = list(record, 12);
		// The last exchange added appears first, which shows that the list is ordered newest
		// first.
		assertEquals("保温水杯", text(row(list, 0), R.id.personal_point_giftName));
		record.onLoadMore((PullToRefreshLayout) record.findViewById(R.id.refresh_rl_activities));
		idle(2100);
		assertRowsWaitForTheMainThread(list);
		// 12 + 1: the pull-up brings in the single remaining exchange, which has the first gift
		// name.
		waitFor(() -> list.getAdapter().getCount() == 13);
		assertEquals("儿童绘本", text(row(list, 12), R.id.personal_point_giftName));
	}

	@Test
	public void couponsShowInThePagerAndExchangingOneMarksItUsed() throws Exception {
		login(PARENT, PARENT_PWD);
		PersonalCouponsActivity coupons = start(PersonalCouponsActivity.class, null);
		waitFor(() -> text(coupons, R.id.name_tv).length() > 0);
		// The title shows the current page and the page count, 1 of 2.
		assertEquals("优惠券(1/2)", text(coupons, R.id.home_title));
		assertEquals("体验课礼券", text(coupons, R.id.name_tv));
		assertEquals("01月01日至12月31日", text(coupons, R.id.gift_data));
		assertEquals("•  每位好友限领一张\n\n•  仅限新生使用\n\n", text(coupons, R.id.gift_share_rule_info1));
		View use = coupons.findViewById(R.id.gift_share_button2);
		View state = coupons.findViewById(R.id.gift_share_button1);
		assertEquals(View.VISIBLE, use.getVisibility());
		ViewPager pager = (ViewPager) coupons.findViewById(R.id.parenting_viewPager);
		assertEquals(2, pager.getAdapter().getCount());
		// Moving to the expired coupon hides the use button and shows the overdue image and the
		// expired state text instead.
		pager.setCurrentItem(1);
		assertEquals("开学礼券", text(coupons, R.id.name_tv));
		assertEquals(View.VISIBLE, coupons.findViewById(R.id.overdue_img).getVisibility());
		assertEquals("已过期", text(coupons, R.id.gift_share_button1));
		assertEquals(View.GONE, use.getVisibility());
		pager.setCurrentItem(0);

		use.performClick();
		// The dialog's use_tv item sends the exchange for the coupon on the current page.
		ShadowDialog.getLatestDialog().findViewById(R.id.use_tv).performClick();
		waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));
		// The coupon code row in the backend is marked used, not only the view.
		assertTrue(backend.find("couponCodes", "id", 1).get("isUsed").getAsBoolean());
		assertEquals(View.GONE, use.getVisibility());
		assertEquals("已兑换", text(coupons, R.id.gift_share_button1));
		// Paging away and back rebuilds the page's state, so the used state must come from the
		// updated coupon data rather than from views left as they were.
		pager.setCurrentItem(1);
		pager.setCurrentItem(0);
		assertEquals("已兑换", text(coupons, R.id.gift_share_button1));
		assertEquals(View.VISIBLE, state.getVisibility());

		// A fresh screen reloads from the backend and still shows the coupon as exchanged, with no
		// use button.
		PersonalCouponsActivity again = start(PersonalCouponsActivity.class, null);
		waitFor(() -> text(again, R.id.name_tv).length() > 0);
		assertEquals("已兑换", text(again, R.id.gift_share_button1));
		assertEquals(View.GONE, again.findViewById(R.id.gift_share_button2).getVisibility());
	}

	@Test
	public void theCouponPageShowsTheMembersBarCodeAndOpensTheRecord() throws Exception {
		login(PARENT, PARENT_PWD);
		PersonalUseCouponsActivity page = start(PersonalUseCouponsActivity.class, null);
		// The bar code image encodes a dotted code for the logged-in member. decode reads it back
		// from the image view.
		assertEquals("10001.1.1", decode(page.findViewById(R.id.barImg)));
		// record is the click handler, called directly with a null view, and it opens the teacher
		// QR record screen.
		page.record(null);
		assertEquals(QrForTeacherRecordActivity.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void myActivitiesListTheSchoolsActivitiesAndOneOpensItsDetail() throws Exception {
		login(PARENT, PARENT_PWD);
		PersonalMyActivitiesActivity activities = start(PersonalMyActivitiesActivity.class, null);
		// Two activities: the first is unexpired, the second expired, showing its end date.
		ListView list = list(activities, 2);
		assertEquals("体验课礼券", text(row(list, 0), R.id.activity_title_tv));
		assertEquals("未过期", text(row(list, 0), R.id.activity_status_tv));
		assertEquals("已过期", text(row(list, 1), R.id.activity_status_tv));
		assertEquals("2020-06-30", text(row(list, 1), R.id.activity_date_tv));
		assertEquals(View.GONE, activities.findViewById(R.id.rl_no_data).getVisibility());
		activities.onRefresh((PullToRefreshLayout) activities.findViewById(R.id.refresh_rl_activities));
		idle(2100);
		assertRowsWaitForTheMainThread(list);
		// The refresh is complete only when the list has its two rows again and the pull head
		// reports success.
		waitFor(() -> list.getAdapter().getCount() == 2 && "刷新成功".equals(refreshState(activities)));
		// the server sends every activity at once, so a pull-up shows them once
		int requests = backend.requests();
		activities.onLoadMore((PullToRefreshLayout) activities.findViewById(R.id.refresh_rl_activities));
		idle(2100);
		// The request count proves that the pull-up reached the server before the row count is
		// checked.
		waitFor(() -> backend.requests() > requests && "刷新成功".equals(refreshState(activities)));
		// The count stays at 2, so the second answer replaced the rows rather than being appended
		// to them.
		assertEquals(2, list.getAdapter().getCount());

		// Position 1 is the expired activity. Its detail is a one-page pager with that activity's
		// rule text.
		list.performItemClick(null, 1, 1);
		Intent intent = nextActivity();
		assertEquals(PersonalMyActivitiesDetailActivity.class.getName(), intent.getComponent().getClassName());
		PersonalMyActivitiesDetailActivity detail = start(PersonalMyActivitiesDetailActivity.class, intent);
		waitFor(() -> text(detail, R.id.gift_school_name).length() > 0);
		assertEquals("开学礼券", text(detail, R.id.gift_school_name));
		assertEquals("03月01日至06月30日", text(detail, R.id.gift_data));
		assertEquals("报名立减200元", text(detail, R.id.gift_info));
		assertEquals("•  报名时出示\n\n", text(detail, R.id.gift_share_rule_info));
		assertEquals(1, ((ViewPager) detail.findViewById(R.id.parenting_viewPager)).getAdapter().getCount());
	}

	/** The text of the pull layout's head, where it tells how a refresh ended. */
	private static String refreshState(Activity activity) {
		// Only the layout's direct children are scanned, and the first visible TextView among them
		// is taken as the head's status line.
		PullToRefreshLayout layout = (PullToRefreshLayout) activity.findViewById(R.id.refresh_rl_activities);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (layout.getChildAt(i) instanceof TextView && layout.getChildAt(i).getVisibility() == View.VISIBLE) {
				return ((TextView) layout.getChildAt(i)).getText().toString();
			}
		}
		// Returns the empty string when no status text is visible, so a wait comparing against a
		// status simply keeps polling.
		return "";
	}

	@Test
	public void bankCardRowsSayTheyAreNotOfferedYet() throws Exception {
		// Logs in as a teacher, because the bank-card screen belongs to a teacher account.
		login(TEACHER, TEACHER_PWD);
		PersonalBankCardsManageActivity cards = start(PersonalBankCardsManageActivity.class, null);
		View sorry = cards.findViewById(R.id.alert_sorry);
		assertEquals(View.GONE, sorry.getVisibility());
		// Each payment row only shows the sorry alert, and the alert hides itself again.
		cards.findViewById(R.id.pc_rl_alipay).performClick();
		assertEquals(View.VISIBLE, sorry.getVisibility());
		waitFor(() -> sorry.getVisibility() == View.GONE);
		// The second check starts after the first alert has closed, so it proves that the credit
		// row shows the alert on its own.
		cards.findViewById(R.id.pc_rl_credit).performClick();
		assertEquals(View.VISIBLE, sorry.getVisibility());
		waitFor(() -> sorry.getVisibility() == View.GONE);
	}
}
