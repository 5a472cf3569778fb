/*
 * Drives the address book and the screens it leads to against the fake `backend`: the parent's
 * teacher list with its letter index and search, the teacher's class and parent lists, the chat
 * screen, the contact card, two pickers that return a result, stored friend invitations and chat
 * groups. The assertions mostly go through `rows`. It waits for a screen's list and flattens each
 * row's visible texts into one string, so a row with a letter header reads "C 陈老师" and one without
 * reads just "陈老师". Taps on rows go through `tap`, which returns the `Intent` the tap started, and
 * chat intents are checked by `assertChat`.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMGroupManager;
import com.google.gson.JsonObject;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.db.DbOpenHelper;
import com.ixnebex.iyoumi.domain.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ContactsTest extends AppTest {

	/** Waits for the screen's list and returns what each row shows. */
	private List<String> rows(Activity screen) throws Exception {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// Waiting only for the adapter is not enough: idling the main looper runs posted work,
		// such as showing or hiding headers, before the rows are read.
		waitFor(() -> list.getAdapter() != null);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each row's texts end in a space, so trimming removes only the last one; "C " plus
			// "陈老师 " becomes "C 陈老师".
			rows.add(texts(row(list, i)).trim());
		}
		return rows;
	}

	private static String texts(View view) {
		String text = "";
		// A hidden view drops out with all its children, so a letter header that is gone adds no
		// text to its row.
		if (view.getVisibility() != View.VISIBLE) {
			return text;
		}
		if (view instanceof TextView) {
			// A `TextView` ends the walk for its branch and adds its text followed by one space.
			return ((TextView) view).getText() + " ";
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				text += texts(((ViewGroup) view).getChildAt(i));
			}
		}
		return text;
	}

	private Intent tap(Activity screen, int position) throws Exception {
		// The click goes through the list's shadow, by position only, and `nextActivity` hands
		// back the intent it started.
		shadowOf((ListView) screen.findViewById(R.id.list)).performItemClick(position);
		return nextActivity();
	}

	/**
	 * Every chat opened from a list carries the user id, the display name and "newDialog" as
	 * `from`.
	 */
	private static void assertChat(Intent chat, String userId, String realName) {
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(userId, chat.getStringExtra("userId"));
		assertEquals(realName, chat.getStringExtra("realName"));
		assertEquals("newDialog", chat.getStringExtra("from"));
	}

	@Test
	public void parentSeesTheTeachersByPinyinJumpsByTheSideIndexAndSearches() throws Exception {
		login(PARENT, PARENT_PWD);
		ContactlistActivity book = start(ContactlistActivity.class, null);
		assertEquals(Arrays.asList("C 陈老师", "L 李老师", "Z 张老师"), rows(book));
		// Parents see neither the teacher entry nor the group entry; the teacher tests below use
		// both.
		assertEquals(View.GONE, book.findViewById(R.id.teacher_list_relative).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.group_list_relative).getVisibility());

		ListView list = (ListView) book.findViewById(R.id.list);
		View sidebar = book.findViewById(R.id.sidebar);
		// Z is the 26th of the 27 letters
		sidebar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, sidebar.getHeight() * 25.5f / 27, 0));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Z's first entry is 张老师 at row 2, so that row becomes selected.
		assertEquals(2, list.getSelectedItemPosition());

		EditText query = (EditText) book.findViewById(R.id.query);
		query.setText("张");
		// Typing 张 narrows the three teachers to one, and the clear button appears while the query
		// has text.
		waitFor(() -> list.getCount() == 1);
		assertEquals(View.VISIBLE, book.findViewById(R.id.search_clear).getVisibility());
		assertChat(tap(book, 0), "13900000003", "张老师");
		book.findViewById(R.id.search_clear).performClick();
		// Clearing the query brings back all three teachers.
		waitFor(() -> list.getCount() == 3);
	}

	@Test
	public void namesOutsideChineseSortUnderTheirLetterOrHash() throws Exception {
		for (String name : new String[] { "Amy", "8号老师" }) {
			// Each added teacher copies member 4 with the next free member id. Its mobile number
			// is "1390000000" followed by that id, so the two do not share one.
			JsonObject teacher = backend.find("members", "memberId", 4).deepCopy();
			teacher.addProperty("memberId", backend.nextId("members", "memberId"));
			teacher.addProperty("mobile", "1390000000" + teacher.get("memberId").getAsString());
			teacher.addProperty("realName", name);
			backend.table("members").add(teacher);
		}
		login(PARENT, PARENT_PWD);
		// A name starting with a digit goes under "#", which sorts before A; a Latin name goes
		// under its own first letter.
		assertEquals(Arrays.asList("# 8号老师", "A Amy", "C 陈老师", "L 李老师", "Z 张老师"),
				rows(start(ContactlistActivity.class, null)));
	}

	@Test
	public void addressBookWithoutAnAnswerStaysEmpty() throws Exception {
		login(PARENT, PARENT_PWD);
		// With the backend stopped, the list still gets an adapter but no rows.
		backend.stop();
		assertEquals(new ArrayList<String>(), rows(start(ContactlistActivity.class, null)));
	}

	@Test
	public void teacherWithTwoClassesSeesTheClassesAndAClassListsItsParents() throws Exception {
		login(TEACHER, TEACHER_PWD);
		ContactlistActivity book = start(ContactlistActivity.class, null);
		// A teacher with two classes sees class names, with no letter headers, a hint and no side
		// index.
		assertEquals(Arrays.asList("小一班", "中二班"), rows(book));
		assertEquals(View.VISIBLE, book.findViewById(R.id.class_list_hint).getVisibility());
		assertEquals(View.GONE, book.findViewById(R.id.sidebar).getVisibility());

		Intent members = tap(book, 0);
		assertEquals(TeacherListInContactList.class.getName(), members.getComponent().getClassName());
		// The class row opens the shared member-list screen with type "class", which titles it
		// 家长列表 and lists that class's parents.
		assertEquals("class", members.getStringExtra("type"));
		TeacherListInContactList parents = start(TeacherListInContactList.class, members);
		assertEquals("家长列表", text(parents, R.id.title));
		assertEquals(Arrays.asList("W 王芳"), rows(parents));
		assertChat(tap(parents, 0), PARENT, "王芳");
	}

	@Test
	public void teacherWithOneClassSeesItsParentsByIdentity() throws Exception {
		// This teacher has one class, so the book lists that class's parents at once, under their
		// identity name and without a letter.
		login("13900000003", TEACHER_PWD);
		ContactlistActivity book = start(ContactlistActivity.class, null);
		assertEquals(Arrays.asList("王小明妈妈"), rows(book));
		assertChat(tap(book, 0), PARENT, "王小明妈妈");
	}

	@Test
	public void teacherListLeavesOutTheUserAndATapOpensTheChat() throws Exception {
		login(TEACHER, TEACHER_PWD);
		ContactlistActivity book = start(ContactlistActivity.class, null);
		// The teacher entry opens the member-list screen with type "teacher".
		book.findViewById(R.id.teacher_list_relative).performClick();
		Intent intent = nextActivity();
		assertEquals("teacher", intent.getStringExtra("type"));
		TeacherListInContactList teachers = start(TeacherListInContactList.class, intent);
		// The logged-in teacher, 李老师, is left out, so 张老师 moves up to index 1.
		assertEquals(Arrays.asList("C 陈老师", "Z 张老师"), rows(teachers));
		assertEquals("教师列表", text(teachers, R.id.title));
		assertChat(tap(teachers, 1), "13900000003", "张老师");
	}

	@Test
	public void chatShowsTheSentTextAndKeepsTheConversation() throws Exception {
		// The chat screen is opened directly with its extras and without a login.
		Intent intent = new Intent(app, ChatActivity.class).putExtra("userId", "13900000003").putExtra("realName", "张老师")
				.putExtra("from", "newDialog");
		ChatActivity chat = start(ChatActivity.class, intent);
		assertEquals("张老师", text(chat, R.id.name));
		EditText text = (EditText) chat.findViewById(R.id.et_sendmessage);
		// Sending with an empty field adds no row.
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(new ArrayList<String>(), rows(chat));
		text.setText("明天请假一天");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals(Arrays.asList("明天请假一天"), rows(chat));
		// A sent message shows as one row and empties the input field.
		assertEquals("", text.getText().toString());

		// A new chat screen for the same user shows the earlier message again, while one for
		// another user starts empty.
		assertEquals(Arrays.asList("明天请假一天"), rows(start(ChatActivity.class, intent)));
		assertEquals(new ArrayList<String>(), rows(start(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("userId", "13900000004").putExtra("realName", "陈老师"))));
	}

	@Test
	public void contactCardShowsTheContactAndDialsOnRelease() throws Exception {
		ContactDetailActivity card = start(ContactDetailActivity.class, new Intent(app, ContactDetailActivity.class)
				.putExtra("userId", "3").putExtra("name", "张老师").putExtra("iconPhoto", "").putExtra("identity", "老师")
				.putExtra("mobile", "13900000003"));
		assertEquals("张老师", text(card, R.id.contact_name_txt));
		assertEquals("老师", text(card, R.id.contact_identity_txt));
		View phone = card.findViewById(R.id.phone_relative);
		// Pressing down alone starts nothing; the dial intent is fired only when the touch is
		// released.
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertNull(shadowOf(app).peekNextStartedActivity());
		phone.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent dial = nextActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13900000003", dial.getDataString());
		// Dialing leaves the card open.
		assertFalse(card.isFinishing());
	}

	@Test
	public void teacherPickerReturnsTheMemberIdAndUsername() throws Exception {
		login(PARENT, PARENT_PWD);
		TeacherListInContactList picker = start(TeacherListInContactList.class, new Intent(app,
				TeacherListInContactList.class).putExtra("type", "teacher").putExtra("askforleave", "askforleave"));
		assertEquals(Arrays.asList("C 陈老师", "L 李老师", "Z 张老师"), rows(picker));
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(1);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		// 李老师 at row 1 is member 2, and the result carries both that id and the login name.
		assertEquals("2", shadowOf(picker).getResultIntent().getStringExtra("memberId"));
		assertEquals(TEACHER, shadowOf(picker).getResultIntent().getStringExtra("username"));
		assertNull(shadowOf(app).peekNextStartedActivity());
	}

	@Test
	public void contactPickerListsTeachersAndParentsAndReturnsTheUsername() throws Exception {
		login(TEACHER, TEACHER_PWD);
		PickContactNoCheckboxActivity picker = start(PickContactNoCheckboxActivity.class, null);
		// This picker shows names only, with no letter headers, in pinyin order (C, L, W, Z). It
		// mixes teachers and parents, and the logged-in teacher is included.
		assertEquals(Arrays.asList("陈老师", "李老师", "王小明妈妈", "张老师"), rows(picker));
		shadowOf((ListView) picker.findViewById(R.id.list)).performItemClick(2);
		assertTrue(picker.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
		assertEquals(PARENT, shadowOf(picker).getResultIntent().getStringExtra("username"));
	}

	@Test
	public void newFriendMessagesListTheStoredInvitationsAndClearTheBadge() throws Exception {
		login(PARENT, PARENT_PWD);
		// Invitations are written straight into the local `new_friends_msgs` table the screen
		// reads from.
		SQLiteDatabase db = DbOpenHelper.getInstance(app).getWritableDatabase();
		String[][] invites = { { "13900000003", "我是张老师", "2024-03-01 09:00" },
				{ "13900000004", "我是陈老师", "2024-03-02 10:30" } };
		for (String[] invite : invites) {
			ContentValues values = new ContentValues();
			values.put("username", invite[0]);
			values.put("reason", invite[1]);
			values.put("time", invite[2]);
			db.insert("new_friends_msgs", null, values);
		}
		// The unread badge lives on the special "item_new_friends" entry of the app's contact
		// list; setting it to 2 shows that opening the screen resets it.
		User badge = LauncherApplication.getInstance().getContactList().get("item_new_friends");
		badge.setUnreadMsgCount(2);
		NewFriendsMsgActivity screen = start(NewFriendsMsgActivity.class, null);
		// The later-inserted invitation comes first, and each row reads user name, time, then
		// reason.
		assertEquals(Arrays.asList("13900000004 2024-03-02 10:30 我是陈老师", "13900000003 2024-03-01 09:00 我是张老师"),
				rows(screen));
		assertEquals(0, badge.getUnreadMsgCount());
	}

	@Test
	public void groupRowOpensTheGroupsTheChatServiceHolds() throws Exception {
		// The group is created in the chat service before login, and the group screen lists the
		// groups the service holds.
		EMGroupManager.getInstance().createPrivateGroup("小一班家长群");
		login(TEACHER, TEACHER_PWD);
		ContactlistActivity book = start(ContactlistActivity.class, null);
		book.findViewById(R.id.group_list_relative).performClick();
		Intent intent = nextActivity();
		assertEquals(GroupsActivity.class.getName(), intent.getComponent().getClassName());
		assertTrue(rows(start(GroupsActivity.class, intent)).contains("小一班家长群"));
	}
}
