/*
 * Robolectric tests that drive the message tab, the teacher's and the parent's notice centres,
 * notice sending, the read details of a sent notice and the handling of pushed notifications, all
 * against the backend that AppTest provides. Each test logs in, starts a screen and uses waitFor
 * to wait on list sizes read through count. It then checks rows through rowText and the rows the
 * backend has stored. An activity a click starts is read with nextActivity and checked with
 * assertStarted, and the captured Intent is often passed to start to open that next screen.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.AnnouncementDetailActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.NewsContentActivity;
import com.ixnebex.iyoumi.db.DbOpenHelper;
import com.ixnebex.iyoumi.domain.MsgBean;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MessageTest extends AppTest {

	/**
	 * Returns the adapter's item count, or -1 while the list has no adapter, so a wait for a count
	 * such as 0 cannot pass before the list is bound. Casting to AdapterView lets the same helper
	 * read ListViews and GridViews.
	 */
	private int count(Activity screen, int list) {
		Adapter adapter = ((android.widget.AdapterView<?>) screen.findViewById(list)).getAdapter();
		return adapter == null ? -1 : adapter.getCount();
	}

	/** The text of a view in a list's row, as the list's adapter binds it. */
	private String rowText(Activity screen, int list, int position, int view) {
		// Passing -1 as the view id reads the row itself as a TextView; the parent notice centre's
		// pull-down header at position 0 is read this way.
		ListView listView = (ListView) screen.findViewById(list);
		View row = row(listView, position);
		return ((TextView) (view == -1 ? row : row.findViewById(view))).getText().toString();
	}

	/**
	 * Compares class names rather than Class objects, and the intent must name a component,
	 * because getComponent() returns null for an implicit intent.
	 */
	private void assertStarted(Class<?> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void messageTabSwitchesPagesAndOpensAPushedArticle() throws Exception {
		// Class 101's newest page has three articles, and the list is not read until all three are
		// bound.
		login(PARENT, PARENT_PWD);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> count(main, R.id.id_content_lv) == 3);
		// the newest page of class 101's articles, oldest at the top
		assertEquals("亲子阅读推荐", rowText(main, R.id.id_content_lv, 0, R.id.id_title_tv));
		// Row 2, the bottom row, is the newest article, and its date is shown in the full
		// year-month-day form.
		assertEquals("春游安全须知", rowText(main, R.id.id_content_lv, 2, R.id.id_title_tv));
		assertEquals("2024年03月22日", rowText(main, R.id.id_content_lv, 2, R.id.id_date_tv));

		// Page 0 of the pager holds the message list and page 1 the chat. Each tab button switches
		// the page and becomes the selected one.
		ViewPager pages = (ViewPager) main.findViewById(R.id.id_container);
		main.findViewById(R.id.id_chat_btn).performClick();
		assertEquals(1, pages.getCurrentItem());
		assertTrue(main.findViewById(R.id.id_chat_btn).isSelected());
		main.findViewById(R.id.id_msg_btn).performClick();
		assertEquals(0, pages.getCurrentItem());
		assertTrue(main.findViewById(R.id.id_msg_btn).isSelected());

		((ListView) main.findViewById(R.id.id_content_lv)).performItemClick(null, 2, 2);
		// The click on position 2 opens the article whose title was checked in row 2, carried as a
		// parcelable MsgBean under "msg".
		Intent detail = nextActivity();
		assertStarted(MsgDetailUrlActivity.class, detail);
		assertEquals("春游安全须知", detail.<MsgBean>getParcelableExtra("msg").getTitle());
		// Starting the detail screen with the captured intent shows the article's title and loads
		// its URL in the WebView. The shadow's last loaded URL shows what was requested without
		// any network access.
		MsgDetailUrlActivity page = start(MsgDetailUrlActivity.class, detail);
		assertEquals("春游安全须知", text(page, R.id.id_title_tv));
		assertEquals("http://www.pushmsg.example/article/4",
				shadowOf((WebView) page.findViewById(R.id.id_webview)).getLastLoadedUrl());
	}

	@Test
	public void pushedArticlesPullDownPrependsOlderPagesUntilNoneAreLeft() throws Exception {
		login(PARENT, PARENT_PWD);
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> count(main, R.id.id_content_lv) == 3);
		PullToRefreshLayout refresh = (PullToRefreshLayout) main.findViewById(R.id.id_content_ll);
		// Pulling down adds one older article, so the count goes from 3 to 4 and the new article
		// becomes row 0.
		refresh.autoRefresh();
		waitFor(() -> count(main, R.id.id_content_lv) == 4);
		// Time is advanced after the rows arrive, so the header has had time to hide before its
		// visibility is checked.
		idle(3000);
		// the pull-down's header (after the list) hides once the page is in
		assertEquals(View.GONE, refresh.getChildAt(1).getVisibility());
		assertEquals("春季养护指南", rowText(main, R.id.id_content_lv, 0, R.id.id_title_tv));
		assertEquals("亲子阅读推荐", rowText(main, R.id.id_content_lv, 1, R.id.id_title_tv));
		// No older page is left, so a second pull only shows a toast and leaves the count at 4.
		// The toast is checked right after the call, without any wait.
		refresh.autoRefresh();
		assertEquals("没有更早数据", ShadowToast.getTextOfLatestToast());
		assertEquals(4, count(main, R.id.id_content_lv));
	}

	@Test
	public void pushedArticlesShowTheWelcomeItemWhenTheServerIsDown() throws Exception {
		login(PARENT, PARENT_PWD);
		// Stopping the backend before the screen starts makes the first load fail, and the list
		// falls back to its one local welcome row.
		backend.stop();
		MainActivity main = start(MainActivity.class, null);
		main.findViewById(R.id.btn_message).performClick();
		waitFor(() -> count(main, R.id.id_content_lv) == 1);
		assertEquals("欢迎使用爱柚米软件", rowText(main, R.id.id_content_lv, 0, R.id.id_title_tv));
	}

	@Test
	public void teacherOpensReceivedNoticesWhichAreMarkedRead() throws Exception {
		login(TEACHER, TEACHER_PWD);
		InformActivity inform = start(InformActivity.class, null);
		// For a teacher the send-notice entry is visible. The parent's notice centre hides the
		// same view.
		assertEquals(View.VISIBLE, inform.findViewById(R.id.send_message_layout).getVisibility());
		waitFor(() -> count(inform, R.id.inform_list) == 2);
		assertEquals("柚米幼儿园", rowText(inform, R.id.inform_list, 0, R.id.title_txt));
		assertEquals("五一劳动节放假三天。", rowText(inform, R.id.inform_list, 0, R.id.info_txt));
		// The time string has two spaces between the date and the half of the day, and the hour is
		// shown in 24-hour form.
		assertEquals("04-03  下午 16:05", rowText(inform, R.id.inform_list, 0, R.id.time_txt));

		ListView list = (ListView) inform.findViewById(R.id.inform_list);
		// Row 0 holds the notice whose receiver row has id 5, and row 1 holds receiver row 3.
		// Opening either one starts a different detail screen and sets read on that receiver row
		// in the backend.
		list.performItemClick(null, 0, 0);
		Intent announcement = nextActivity();
		assertStarted(AnnouncementDetailActivity.class, announcement);
		assertEquals("1", announcement.getStringExtra("id"));
		waitFor(() -> backend.find("messageReceivers", "id", 5).get("read").getAsBoolean());
		list.performItemClick(null, 1, 1);
		assertStarted(NewsContentActivity.class, nextActivity());
		waitFor(() -> backend.find("messageReceivers", "id", 3).get("read").getAsBoolean());
	}

	@Test
	public void teacherSwipesToDeleteReceivedAndSentNotices() throws Exception {
		login(TEACHER, TEACHER_PWD);
		InformActivity inform = start(InformActivity.class, null);
		waitFor(() -> count(inform, R.id.inform_list) == 2);
		ListView list = (ListView) inform.findViewById(R.id.inform_list);
		// Clicking the row's ll view deletes the notice. The list drops to one row, and the
		// backend receiver row is flagged deleted rather than removed.
		row(list, 0).findViewById(R.id.ll).performClick();
		waitFor(() -> count(inform, R.id.inform_list) == 1);
		assertTrue(backend.find("messageReceivers", "id", 5).get("deleted").getAsBoolean());
		assertEquals("我园亲子运动会圆满结束。", rowText(inform, R.id.inform_list, 0, R.id.info_txt));
		// put back on the server, the notice comes back with a pull
		backend.find("messageReceivers", "id", 5).addProperty("deleted", false);
		((PullToRefreshLayout) inform.findViewById(R.id.refresh_inform_list)).autoRefresh();
		// The server flag was reset, so the pull brings the deleted notice back and the count
		// returns to 2.
		idle(2000);
		assertRowsWaitForTheMainThread(list);
		waitFor(() -> count(inform, R.id.inform_list) == 2);

		// text2 switches to the sent tab, whose list and pull-down layout are separate from the
		// received ones.
		inform.findViewById(R.id.text2).performClick();
		ListView sent = (ListView) inform.findViewById(R.id.informsend_list);
		assertRowsWaitForTheMainThread(sent);
		waitFor(() -> count(inform, R.id.informsend_list) == 1);
		assertEquals(View.VISIBLE, inform.findViewById(R.id.refresh_informsend_list).getVisibility());
		row(sent, 0).findViewById(R.id.ll).performClick();
		// A teacher deleting a sent notice sets senderDeleted on the message, while the parent's
		// receiver row 1 stays undeleted.
		waitFor(() -> count(inform, R.id.informsend_list) == 0);
		assertTrue(backend.find("messages", "id", 1).get("senderDeleted").getAsBoolean());
		// the parent still has it
		assertEquals(false, backend.find("messageReceivers", "id", 1).get("deleted").getAsBoolean());
	}

	@Test
	public void noticeCentreRefusesToRefreshWithoutNetwork() throws Exception {
		login(TEACHER, TEACHER_PWD);
		InformActivity inform = start(InformActivity.class, null);
		waitFor(() -> count(inform, R.id.inform_list) == 2);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the screen see no connection. The unchanged backend request
		// count then proves the pull made no request and only showed the toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		int before = backend.requests();
		((PullToRefreshLayout) inform.findViewById(R.id.refresh_inform_list)).autoRefresh();
		idle(3000);
		assertEquals(inform.getString(R.string.network_unavailable), ShadowToast.getTextOfLatestToast());
		assertEquals(before, backend.requests());
	}

	@Test
	public void parentNoticeCentreLoadsPagesAndMarksAnOpenedNoticeRead() throws Exception {
		login(PARENT, PARENT_PWD);
		InformPatriarchActivity inform = start(InformPatriarchActivity.class, null);
		// A parent cannot send, so the send entry is INVISIBLE rather than GONE.
		assertEquals(View.INVISIBLE, inform.findViewById(R.id.send_message_layout).getVisibility());
		ListView list = (ListView) inform.findViewById(R.id.listview);
		// the list's header and footer count too
		waitFor(() -> list.getAdapter().getCount() == 2 + 2);
		// The adapter's last item is the load-more footer. Clicking its view loads the next page,
		// which adds one notice and takes the count from 2 + 2 to 3 + 2.
		View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		more.performClick();
		idle(1000);
		waitFor(() -> list.getAdapter().getCount() == 3 + 2);
		assertEquals("本周五春游，请带好水和午饭。", rowText(inform, R.id.listview, 3, R.id.info_txt));
		// Position 3 is the third notice, because position 0 is the header. Its unread mark is
		// visible until the notice is opened.
		assertEquals(View.VISIBLE, row(list, 3).findViewById(R.id.isRead_img).getVisibility());

		// Opening the notice sets read only on its own receiver row (id 1), not on row 2, and the
		// unread mark on the row becomes INVISIBLE.
		list.performItemClick(null, 3, 3);
		waitFor(() -> backend.find("messageReceivers", "id", 1).get("read").getAsBoolean());
		assertEquals(false, backend.find("messageReceivers", "id", 2).get("read").getAsBoolean());
		assertEquals(View.INVISIBLE, row(list, 3).findViewById(R.id.isRead_img).getVisibility());

		// pulling down reloads the first page in place of the list
		long t = SystemClock.uptimeMillis();
		// A press at y 10 dragged to y 600 and released makes a pull long enough to start a
		// refresh. The header text shows the refreshing state at once.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 600, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 600, 0));
		assertEquals("正在刷新…", rowText(inform, R.id.listview, 0, -1));
		idle(1000);
		// Once the header is back to its idle text, the list again holds only the first page (2 +
		// 2), so the loaded third notice is gone.
		waitFor(() -> "下拉刷新".equals(rowText(inform, R.id.listview, 0, -1)));
		assertEquals(2 + 2, list.getAdapter().getCount());
		assertEquals("五一劳动节放假三天。", rowText(inform, R.id.listview, 1, R.id.info_txt));
	}

	@Test
	public void teacherSendsANoticeToClassesAndTheParentsReceiveIt() throws Exception {
		login(TEACHER, TEACHER_PWD);
		InformActivity inform = start(InformActivity.class, null);
		inform.findViewById(R.id.send_message_layout).performClick();
		Intent compose = nextActivity();
		assertStarted(SendMessageActivity.class, compose);
		SendMessageActivity send = start(SendMessageActivity.class, compose);
		GridView chosen = (GridView) send.findViewById(R.id.gridview);
		// The compose screen opens with one class already chosen, and clicking list item 1 adds a
		// second.
		waitFor(() -> chosen.getAdapter() != null && chosen.getAdapter().getCount() == 1);
		((ListView) send.findViewById(R.id.sendmessage_list)).performItemClick(null, 1, 1);
		waitFor(() -> chosen.getAdapter().getCount() == 2);
		((EditText) send.findViewById(R.id.theme)).setText("家长会");
		((EditText) send.findViewById(R.id.body)).setText("周六上午九点开家长会。");
		send.findViewById(R.id.send).performClick();
		// A successful send finishes the compose screen, after which the success toast is read.
		waitFor(send::isFinishing);
		assertEquals("发送成功！", ShadowToast.getTextOfLatestToast());
		JsonObject notice = backend.find("messages", "subject", "家长会");
		assertEquals(2, notice.get("senderId").getAsInt());
		// The notice is stored with the teacher's member id 2 as sender and exactly one receiver
		// row, although two classes were chosen.
		assertEquals(1, backend.where("messageReceivers", "messageId", notice.get("id").getAsString()).size());

		inform.findViewById(R.id.text2).performClick();
		waitFor(() -> count(inform, R.id.informsend_list) == 2);
		// The new notice is row 0 of the sent tab, above the one sent before.
		assertEquals("周六上午九点开家长会。", rowText(inform, R.id.informsend_list, 0, R.id.info_txt));

		// Logging in as the parent in the same test shows the notice at position 1, just under the
		// header, with the teacher's name as the title.
		login(PARENT, PARENT_PWD);
		InformPatriarchActivity parent = start(InformPatriarchActivity.class, null);
		waitFor(() -> count(parent, R.id.listview) == 2 + 2);
		assertEquals("李老师", rowText(parent, R.id.listview, 1, R.id.title_txt));
		assertEquals("周六上午九点开家长会。", rowText(parent, R.id.listview, 1, R.id.info_txt));
	}

	@Test
	public void sendingRefusesAnEmptySubjectBodyOrClassList() throws Exception {
		login(TEACHER, TEACHER_PWD);
		SendMessageActivity send = start(SendMessageActivity.class, null);
		GridView chosen = (GridView) send.findViewById(R.id.gridview);
		waitFor(() -> chosen.getAdapter() != null && chosen.getAdapter().getCount() == 1);
		// Checks run in this order: subject, then body, then classes. Each empty field stops the
		// send with its own toast.
		send.findViewById(R.id.send).performClick();
		assertEquals("主题不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.theme)).setText("家长会");
		send.findViewById(R.id.send).performClick();
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.body)).setText("周六开家长会。");
		((ListView) send.findViewById(R.id.sendmessage_list)).performItemClick(null, 0, 0);
		// Clicking list item 0 deselects the one preselected class, leaving none.
		waitFor(() -> chosen.getAdapter().getCount() == 0);
		send.findViewById(R.id.send).performClick();
		assertEquals("请选择接收通知的班级", ShadowToast.getTextOfLatestToast());
		// The short sleep gives any request a stray send might have made time to arrive. The table
		// still holds its 3 seeded messages and the screen stays open.
		Thread.sleep(200);
		assertEquals(3, backend.table("messages").size());
		assertTrue(!send.isFinishing());
	}

	@Test
	public void sentNoticeDetailShowsWhoHasRead() throws Exception {
		login(TEACHER, TEACHER_PWD);
		InformActivity inform = start(InformActivity.class, null);
		inform.findViewById(R.id.text2).performClick();
		waitFor(() -> count(inform, R.id.informsend_list) == 1);
		((ListView) inform.findViewById(R.id.informsend_list)).performItemClick(null, 0, 0);
		Intent details = nextActivity();
		assertStarted(InfomTeacherSendDetailsActivity.class, details);
		InfomTeacherSendDetailsActivity detail = start(InfomTeacherSendDetailsActivity.class, details);
		assertEquals("春游通知", text(detail, R.id.textView1));
		// The summary shows the unread count out of the total number of receivers: here 1 unread
		// out of 1.
		assertEquals("1人未读(共1人)", text(detail, R.id.textView3));

		detail.findViewById(R.id.textView3).performClick();
		Intent reads = nextActivity();
		assertStarted(InfomTeacherSendReadDetailsActivity.class, reads);
		assertEquals("1", reads.getStringExtra("messageId"));
		Activity who = start(InfomTeacherSendReadDetailsActivity.class, reads);
		// The read-details screen loads its counts from the backend, so the test waits for the
		// unconfirmed count. With no reader, the confirmed grid is GONE.
		waitFor(() -> "(1)".equals(text(who, R.id.textview_unconfirm_count)));
		assertEquals("(0)", text(who, R.id.textview_confirm_count));
		assertEquals(View.GONE, who.findViewById(R.id.gridview_confirm).getVisibility());

		backend.find("messageReceivers", "id", 1).addProperty("read", true);
		// After receiver row 1 is marked read, a fresh screen started with the same intent reloads
		// the counts: the reader moves to the confirmed grid and the unconfirmed grid is empty.
		Activity again = start(InfomTeacherSendReadDetailsActivity.class, reads);
		waitFor(() -> "(1)".equals(text(again, R.id.textview_confirm_count)));
		assertEquals(1, count(again, R.id.gridview_confirm));
		assertEquals(0, count(again, R.id.gridview_unconfirm));
	}

	@Test
	public void pushedNotificationIsStoredAndOpeningItStartsTheNoticeCentre() throws Exception {
		login(PARENT, PARENT_PWD);
		// The broadcast is limited to this app's package, so the app's own push receiver handles
		// it like a message from the push service.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).setPackage(app.getPackageName())
				.putExtra("msgId", 7L).putExtra("title", "新通知").putExtra("content", "明天停课一天"));
		idle(0);
		Cursor c = DbOpenHelper.getInstance(app).getReadableDatabase()
				.rawQuery("SELECT msg_id, title, content, activity FROM notification", null);
		assertTrue(c.moveToFirst());
		assertEquals(7, c.getLong(0));
		assertEquals("新通知", c.getString(1));
		assertEquals("明天停课一天", c.getString(2));
		// The stored row names InformActivity as the screen a click on the notification should
		// open.
		assertEquals(InformActivity.class.getName(), c.getString(3));
		c.close();

		Intent click = new Intent(XGPushBaseReceiver.ACTION_FEEDBACK).setPackage(app.getPackageName())
				.putExtra(XGPushBaseReceiver.EXTRA_FEEDBACK, XGPushBaseReceiver.FEEDBACK_CLICKED);
		// A click with action type 2 starts no activity, while type 0 opens the notice centre.
		app.sendBroadcast(new Intent(click).putExtra(XGPushClickedResult.EXTRA_ACTION_TYPE, 2L));
		idle(0);
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(click).putExtra(XGPushClickedResult.EXTRA_ACTION_TYPE, 0L));
		Intent opened = nextActivity();
		assertStarted(InformActivity.class, opened);
		// The notice centre is started from a receiver, not an activity, and Android needs
		// FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context.
		assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}
}
