/*
 * Exercises leave requests end to end against the test backend. A parent files student leave on
 * AskForLeaveActivity. Teachers, and parents through the same form, file on
 * AskForLeaveTeacherActivity and pick an approver from the teacher list. An approver agrees or
 * refuses on the details screen. The helpers drive date dialogs (pickDate), read list rows as
 * "title state" strings after loading (tab, rows), open a row's details (open) and complete the
 * shared form (fill). The tests then compare rows in the studentLeaves and teacherLeaves tables,
 * toasts and list states.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class LeaveTest extends AppTest {

	/** Picks a date in the date dialog that a tap on the view opens. */
	private void pickDate(View view, int year, int month, int day) {
		view.performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Callers pass a 1-based month, but DatePickerDialog counts months from 0. So
		// pickDate(view, 2025, 5, 6) sets 6 May and is stored as "2025-05-06".
		dialog.updateDate(year, month - 1, day);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Running the main looper lets the work posted by the dialog's listener reach the form
		// before the helper returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a tab of the leave lists (which reloads it) and returns its rows. */
	private List<String> tab(Activity lists, int tab, int listId, int rows) throws Exception {
		lists.findViewById(tab).performClick();
		return rows(lists, listId, rows);
	}

	/** Each row's title and state, once the list has loaded. */
	private List<String> rows(Activity lists, int listId, int rows) throws Exception {
		ListView list = (ListView) lists.findViewById(listId);
		// Rows are read only when the adapter has the expected count and the latest dialog (the
		// loading one) is no longer showing.
		waitFor(() -> list.getAdapter().getCount() == rows && !ShadowDialog.getLatestDialog().isShowing());
		List<String> found = new ArrayList<String>();
		for (int i = 0; i < rows; i++) {
			View row = row(list, i);
			found.add(((TextView) row.findViewById(R.id.textView1)).getText() + " "
					+ ((TextView) row.findViewById(R.id.textView2)).getText());
		}
		return found;
	}

	private AskForLeaveTeacherDetailsActivity open(Activity lists, int listId, int position, String isApproval)
			throws Exception {
		shadowOf((ListView) lists.findViewById(listId)).performItemClick(position);
		Intent intent = nextActivity();
		// Rows opened from the approval tab carry "true" and rows from one's own list carry
		// "false", as the calls below expect.
		assertEquals(isApproval, intent.getStringExtra("isApproval"));
		AskForLeaveTeacherDetailsActivity details = start(AskForLeaveTeacherDetailsActivity.class, intent);
		// The details load after the screen starts. A non-empty state text shows that they have
		// arrived.
		waitFor(() -> ((TextView) details.findViewById(R.id.state_txt)).length() > 0);
		return details;
	}

	/** Fills the leave form: 事假, 2025-05-06 to 05-07, 2 days, a reason, the approver in that row of the teacher list. */
	private void fill(AskForLeaveTeacherActivity form, int approver) throws Exception {
		// The type chooser is tapped only once the form's typeJsonArray field has been filled from
		// the backend.
		waitFor(() -> ReflectionHelpers.getField(form, "typeJsonArray") != null);
		form.findViewById(R.id.rl_ask_type).performClick();
		// Item 1 is the type shown on screen and stored as "compassionate".
		confirm(1);
		assertEquals("事假", text(form, R.id.tv_type));
		pickDate(form.findViewById(R.id.rl_select_start), 2025, 5, 6);
		pickDate(form.findViewById(R.id.rl_select_end), 2025, 5, 7);
		((EditText) form.findViewById(R.id.into_days)).setText("2");
		((EditText) form.findViewById(R.id.ask_for_leave_description)).setText("参加培训");

		GridView approvers = (GridView) form.findViewById(R.id.gridview);
		// The first grid cell opens the teacher list used to pick the approver.
		approvers.getChildAt(0).performClick();
		Intent pick = nextActivity();
		assertEquals("askforleave", pick.getStringExtra("askforleave"));
		TeacherListInContactList teachers = start(TeacherListInContactList.class, pick);
		ListView list = (ListView) teachers.findViewById(R.id.list);
		// Waits for more than one teacher, since callers pass approver index 1.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		shadowOf(list).performItemClick(approver);
		shadowOf(form).receiveResult(pick, shadowOf(teachers).getResultCode(), shadowOf(teachers).getResultIntent());
	}

	@Test
	public void parentAsksLeaveForTheChosenChild() throws Exception {
		// A second child for member 1 gives the child chooser two entries, so confirm(1) below can
		// pick the added one.
		backend.table("students").add(JsonParser.parseString(
				"{studentId: 2, studentNo: 'S0002', studentName: '王小红', dictClassId: 101, memberId: 1, type: 'mother'}"));
		login(PARENT, PARENT_PWD);
		AskForLeaveActivity form = start(AskForLeaveActivity.class, null);
		assertEquals("王小明", text(form, R.id.babyNameText));

		form.findViewById(R.id.choose_baby_relative).performClick();
		Intent select = nextActivity();
		assertEquals("王小明", select.getStringExtra("select"));
		SelectBabyForAskForLeaveAcitivty babies = start(SelectBabyForAskForLeaveAcitivty.class, select);
		confirm(1);
		shadowOf(form).receiveResult(select, shadowOf(babies).getResultCode(), shadowOf(babies).getResultIntent());
		assertEquals("王小红", text(form, R.id.babyNameText));

		form.findViewById(R.id.checkVacitonBtn2).performClick();
		pickDate(form.findViewById(R.id.startTimeINPUT), 2025, 4, 1);
		pickDate(form.findViewById(R.id.endTimeINPUT), 2025, 4, 2);
		((EditText) form.findViewById(R.id.description)).setText("回老家");
		form.submmit(null);
		waitFor(() -> backend.table("studentLeaves").size() == 1);
		JsonObject leave = backend.table("studentLeaves").get(0).getAsJsonObject();
		// The row has to carry the chosen child's id and number, the type, both dates and the
		// reason.
		assertEquals("2 S0002 compassionate 2025-04-01 2025-04-02 回老家", leave.get("dictStudentId").getAsString() + " "
				+ leave.get("stuNo").getAsString() + " "
				+ leave.get("askLeaveType").getAsString() + " " + leave.get("leaveStartDate").getAsString() + " "
				+ leave.get("leaveEndDate").getAsString() + " " + leave.get("description").getAsString());
		waitFor(() -> "请假成功".equals(ShadowToast.getTextOfLatestToast()));
		// The form closes a little after the success toast, so the main looper runs for 500 ms
		// before the check.
		idle(500);
		assertTrue(form.isFinishing());
	}

	@Test
	public void incompleteOrBackwardLeaveIsRefusedOnTheScreen() throws Exception {
		login(PARENT, PARENT_PWD);
		AskForLeaveActivity form = start(AskForLeaveActivity.class, null);
		// An empty form is refused on screen. Then the end date is set first and the start date
		// after it, a day later, which is refused as backward.
		form.submmit(null);
		assertEquals("请填写完整信息！", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.description)).setText("看病");
		pickDate(form.findViewById(R.id.endTimeINPUT), 2099, 1, 2);
		pickDate(form.findViewById(R.id.startTimeINPUT), 2099, 1, 3);
		form.submmit(null);
		assertEquals("起始时间不可以大于结束时间！", ShadowToast.getTextOfLatestToast());

		login(TEACHER, TEACHER_PWD);
		AskForLeaveTeacherActivity teacherForm = start(AskForLeaveTeacherActivity.class, null);
		((EditText) teacherForm.findViewById(R.id.ask_for_leave_description)).setText("看病");
		teacherForm.save(null);
		assertEquals("请假信息不完整", ShadowToast.getTextOfLatestToast());
		teacherForm.findViewById(R.id.rl_select_end).performClick();
		// The end date cannot be opened before a start date exists.
		assertEquals("请先选择起始时间", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, backend.table("studentLeaves").size());
		// No request got through: there are no student leaves, and the teacher table still holds
		// the two rows it starts with.
		assertEquals(2, backend.table("teacherLeaves").size());
	}

	@Test
	public void withoutTheServerTheFormsStayOpen() throws Exception {
		login(PARENT, PARENT_PWD);
		// With the backend stopped, submitting shows the data error toast and neither form closes.
		backend.stop();
		AskForLeaveActivity form = start(AskForLeaveActivity.class, null);
		((EditText) form.findViewById(R.id.description)).setText("看病");
		form.submmit(null);
		waitFor(() -> "数据异常".equals(ShadowToast.getTextOfLatestToast()));

		AskForLeaveTeacherActivity teacherForm = start(AskForLeaveTeacherActivity.class, null);
		// the type list's answer (none) has arrived
		waitFor(() -> ReflectionHelpers.getField(teacherForm, "typeString") == null);
		assertTrue(!form.isFinishing() && !teacherForm.isFinishing());
	}

	@Test
	public void teacherFilesLeaveWithAnApproverAndSeesItInMine() throws Exception {
		login(TEACHER, TEACHER_PWD);
		AskForLeaveTeacherFirstActivity lists = start(AskForLeaveTeacherFirstActivity.class, null);
		// Tapping the first tab reloads the user's own requests, which starts with one pending
		// row.
		assertEquals(Arrays.asList("李老师的请假 等待张老师的审批"), tab(lists, R.id.text1, R.id.inform_list, 1));
		assertSentOverTls("/rest/teacherAskLeave/v1/list/");

		lists.findViewById(R.id.send_message_layout).performClick();
		AskForLeaveTeacherActivity form = start(AskForLeaveTeacherActivity.class, nextActivity());
		assertEquals(View.GONE, form.findViewById(R.id.chooseChild).getVisibility());
		// 陈老师, 张老师: the user himself is left out
		fill(form, 1);
		form.save(null);
		waitFor(form::isFinishing);

		// The newest row filed by member 2 is the one just saved, with approver id 3.
		JsonArray leaves = backend.where("teacherLeaves", "leaveMemberId", 2);
		JsonObject leave = leaves.get(leaves.size() - 1).getAsJsonObject();
		assertEquals("3 compassionate 2025-05-06 2025-05-07 2 参加培训", leave.get("approvalMemberId").getAsString() + " "
				+ leave.get("askLeaveType").getAsString() + " " + leave.get("leaveStartDate").getAsString() + " "
				+ leave.get("leaveEndDate").getAsString() + " " + leave.get("leaveDay").getAsString() + " "
				+ leave.get("description").getAsString());
		lists.findViewById(R.id.text1).performClick();
		// The reload after the save is checked by assertRowsWaitForTheMainThread before the rows
		// are read.
		assertRowsWaitForTheMainThread((ListView) lists.findViewById(R.id.inform_list));
		assertEquals(Arrays.asList("李老师的请假 等待张老师的审批", "李老师的请假 等待张老师的审批"),
				rows(lists, R.id.inform_list, 2));
	}

	@Test
	public void parentFilesThroughTheSharedFormToATeacherAndForTheChild() throws Exception {
		// A second child is added, so the child chooser has an item 1 for the cancel step below.
		backend.table("students").add(JsonParser.parseString("{studentId: 2, studentNo: 'S0002', studentName: '王小红', gender: 'female',"
				+ " birthday: '2022-03-01', iconPhoto: '', dictClassId: 101, memberId: 1, type: 'mother', cardNumber: '30002'}"));
		login(PARENT, PARENT_PWD);
		AskForLeaveTeacherFirstActivity lists = start(AskForLeaveTeacherFirstActivity.class, null);
		// Parents get the shared list screen without the teacher bar.
		assertEquals(View.GONE, lists.findViewById(R.id.teacher_bar).getVisibility());
		lists.findViewById(R.id.send_message_layout).performClick();
		AskForLeaveTeacherActivity form = start(AskForLeaveTeacherActivity.class, nextActivity());
		form.chooseChildClick(null);
		confirm(0);
		assertEquals("王小明", text(form, R.id.currentChildName));
		// a child tapped and then cancelled is not the one filed for
		form.chooseChildClick(null);
		AlertDialog cancelled = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(cancelled).clickOnItem(1);
		// Item 1 is tapped and the dialog is then cancelled. The leave must still name the child
		// chosen by confirm(0), student id 1.
		cancelled.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// 陈老师, 李老师, 张老师
		fill(form, 1);
		form.save(null);
		waitFor(form::isFinishing);

		// One save makes both a teacher leave for the parent, member 1, with approver 2, and a
		// student leave for the chosen child.
		JsonObject leave = backend.where("teacherLeaves", "leaveMemberId", 1).get(0).getAsJsonObject();
		assertEquals("2 2025-05-06", leave.get("approvalMemberId").getAsString() + " " + leave.get("leaveStartDate").getAsString());
		leave = backend.table("studentLeaves").get(0).getAsJsonObject();
		assertEquals("1 compassionate 2025-05-07", leave.get("dictStudentId").getAsString() + " "
				+ leave.get("askLeaveType").getAsString() + " " + leave.get("leaveEndDate").getAsString());
		assertEquals(Arrays.asList("王芳的请假 等待李老师的审批"),
				rows(start(AskForLeaveTeacherFirstActivity.class, null), R.id.inform_list, 1));
	}

	@Test
	public void approverAgreesAndRefusesAndTheListsShowIt() throws Exception {
		// Logs in as the approver of the seeded teacher requests, whose second tab lists the
		// requests waiting on that user.
		login("13900000003", TEACHER_PWD);
		AskForLeaveTeacherFirstActivity lists = start(AskForLeaveTeacherFirstActivity.class, null);
		lists.findViewById(R.id.text2).performClick();
		assertRowsWaitForTheMainThread((ListView) lists.findViewById(R.id.informsend_list));
		assertEquals(Arrays.asList("陈老师的请假 等待张老师的审批", "李老师的请假 等待张老师的审批"),
				rows(lists, R.id.informsend_list, 2));

		// Row 1 is agreed. Its state changes and the approve and refuse buttons are hidden.
		AskForLeaveTeacherDetailsActivity details = open(lists, R.id.informsend_list, 1, "true");
		assertEquals("李老师的请假 事假 2025-03-10 2025-03-11 2 家中有事", text(details, R.id.name_txt) + " "
				+ text(details, R.id.type_txt) + " " + text(details, R.id.start_txt) + " " + text(details, R.id.end_txt)
				+ " " + text(details, R.id.days_txt) + " " + text(details, R.id.description_txt));
		assertEquals(View.VISIBLE, details.findViewById(R.id.approval_layout).getVisibility());
		details.agreeClick(null);
		waitFor(() -> text(details, R.id.state_txt).equals("审批完成(同意)"));
		assertEquals(View.GONE, details.findViewById(R.id.approval_layout).getVisibility());

		AskForLeaveTeacherDetailsActivity other = open(lists, R.id.informsend_list, 0, "true");
		other.refuseClick(null);
		waitFor(() -> text(other, R.id.state_txt).equals("审批完成(不同意)"));
		// The refusal of row 0 is stored on teacher leave 2 as isAgree "false".
		assertEquals("false", backend.find("teacherLeaves", "id", 2).get("isAgree").getAsString());

		// Reloading the tab shows both decisions, and a decided row opens without approval
		// buttons.
		assertEquals(Arrays.asList("陈老师的请假 审批完成(不同意)", "李老师的请假 审批完成(同意)"),
				tab(lists, R.id.text2, R.id.informsend_list, 2));
		// a decided request cannot be decided again
		assertEquals(View.GONE, open(lists, R.id.informsend_list, 1, "true").findViewById(R.id.approval_layout)
				.getVisibility());

		// The requester's own list shows the agreed state, and its details open with isApproval
		// "false" and no approval buttons.
		login(TEACHER, TEACHER_PWD);
		AskForLeaveTeacherFirstActivity mine = start(AskForLeaveTeacherFirstActivity.class, null);
		assertEquals(Arrays.asList("李老师的请假 审批完成(同意)"), tab(mine, R.id.text1, R.id.inform_list, 1));
		assertEquals(View.GONE, open(mine, R.id.inform_list, 0, "false").findViewById(R.id.approval_layout)
				.getVisibility());
	}
}
