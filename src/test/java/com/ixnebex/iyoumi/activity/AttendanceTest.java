/*
 * Robolectric tests for the attendance screens, run against the fake backend of the shared test
 * base. They cover the child and teacher codes (decoded from their images), monthly and daily
 * record lists with paging, the calendar picker, batch check-in and roll call. Each test seeds
 * backend tables with JSON rows dated from today, logs in, starts a screen and waits for its list
 * to fill. Intents captured with nextActivity are handed on to start, so data flows from one
 * screen to the next as in the app.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.classmanage.CallTheRollActivity;
import com.ixnebex.iyoumi.domain.ClockChildBean;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.widget.calendar.CalendarCard;
import com.ixnebex.iyoumi.widget.calendar.CalendarViewAdapter;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * Native graphics lets the code images and the seeded PNG be real bitmaps that can be decoded and
 * measured.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttendanceTest extends AppTest {
	/**
	 * Formatted once per instance as yyyy-MM-dd, so substring(5) is the MM-dd part that the record
	 * rows show.
	 */
	private final String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

	/** The record screens read the month through android.text.format.Time, which follows Robolectric's clock. */
	@Before
	public void clockAtNow() {
		// Sets the Robolectric clock to the real wall time, so the month the screens ask for
		// matches rows seeded with today.
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
	}

	private ListView list(Activity activity, int id) throws Exception {
		ListView list = (ListView) activity.findViewById(id);
		// Waits for more items than the footer views. A list holding only a loading footer would
		// otherwise count as filled.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		return list;
	}

	/** The text of a view in a list row, as the adapter binds it. */
	private String rowText(ListView list, int position, int id) {
		return text(row(list, position), id);
	}

	/**
	 * JsonParser.parseString reads leniently, which is why the seeded rows use unquoted keys and
	 * single quotes.
	 */
	private JsonObject row(String json) {
		return JsonParser.parseString(json).getAsJsonObject();
	}

	@Test
	public void childCodesComeFromTheChildsCardAndOpenItsRecords() throws Exception {
		login(PARENT, PARENT_PWD);
		QRActivity codes = start(QRActivity.class, null);
		// Both codes share the same prefix and last field. They differ only in the middle field: 1
		// for the bar code and 2 for the QR code.
		assertEquals("30001.1.1", decode(codes.findViewById(R.id.barImg)));
		assertEquals("30001.2.1", decode(codes.findViewById(R.id.qrImg)));
		codes.findViewById(R.id.qrImg).performClick();
		assertEquals(View.VISIBLE, codes.findViewById(R.id.bigimage_rl).getVisibility());
		// record(null) opens the parent record screen for the logged-in child, passing
		// dictStudentId 1.
		codes.record(null);
		Intent record = nextActivity();
		assertEquals(QrForParentRecordActivity.class.getName(), record.getComponent().getClassName());
		assertEquals("1", record.getStringExtra("dictStudentId"));
	}

	@Test
	public void codeScreensComeBackFromAPauseWithoutAStop() throws Exception {
		login(PARENT, PARENT_PWD);
		// Each code screen goes through pause and resume without a stop; the test passes if
		// neither resume throws.
		Robolectric.buildActivity(QRActivity.class).setup().pause().resume();
		login(TEACHER, TEACHER_PWD);
		Robolectric.buildActivity(QrForTeacherActivity.class).setup().pause().resume();
	}

	@Test
	public void aChildWithoutCardGetsZerosAndNoChildShowsTheHint() throws Exception {
		// Without cardNumber, the bar code's first field becomes ten zeros. A teacher login has no
		// child, so the no_data hint is shown instead.
		backend.find("students", "studentId", 1).remove("cardNumber");
		login(PARENT, PARENT_PWD);
		ImageView bar = (ImageView) start(QRActivity.class, null).findViewById(R.id.barImg);
		waitFor(() -> bar.getDrawable() != null);
		assertEquals("0000000000.1.1", decode(bar));

		login(TEACHER, TEACHER_PWD);
		assertEquals(View.VISIBLE, start(QRActivity.class, null).findViewById(R.id.no_data).getVisibility());
	}

	@Test
	public void childMonthlyRecordsListTheDays() throws Exception {
		// One record for student 1 in class 101, dated today; the row shows MM-dd followed by the
		// enter time.
		backend.table("attendances").add(row("{id: 7, studentId: 1, dictClassId: 101, attendanceDate: '" + today
				+ "', enterDate: '" + today + " 08:05', statusName: '正常'}"));
		login(PARENT, PARENT_PWD);

		QrForParentRecordActivity records = start(QrForParentRecordActivity.class, new Intent()
				.putExtra("babyId", "S0001").putExtra("dictClassId", "101").putExtra("dictStudentId", "1"));
		ListView list = list(records, R.id.qr_kaoqin_list);
		assertEquals("王小明", rowText(list, 0, R.id.nameTextAttendence));
		assertEquals(today.substring(5) + " 08:05", rowText(list, 0, R.id.inTimeText));
	}

	@Test
	public void teacherCodesAndRecordsByMonthWithTheirSwipesAndPhoto() throws Exception {
		// An 8 by 8 PNG is stored as a backend file. The width check at the end proves the
		// big-picture screen showed this exact image.
		Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		photo.compress(Bitmap.CompressFormat.PNG, 100, png);
		String url = backend.keepFile("gate.png", png.toByteArray());
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		// Day 15 exists in every month, so last month's date is always valid.
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(last.getTime()) + "-15";
		// Today's row has both swipes. Last month's row has only a start swipe plus two clock-ins,
		// and only the second clock-in carries the photo link.
		backend.table("teacherAttendances").add(row("{id: 1, memberId: 2, date: '" + today + "', workStatus: '正常', "
				+ "workSwipeTime: '" + today + " 07:55:00', closingStatus: '早退', closingSwipeTime: '" + today + " 16:30:00'}"));
		backend.table("teacherAttendances").add(row("{id: 2, memberId: 2, date: '" + lastMonth + "', workStatus: '迟到', "
				+ "workSwipeTime: '" + lastMonth + " 08:40:00'}"));
		backend.table("teacherClockIns").add(row("{id: 1, attendanceId: 2, take: '李老师', clockInDate: '" + lastMonth
				+ " 08:40:00', device: '二维码', timeType: '上班'}"));
		backend.table("teacherClockIns").add(row("{id: 2, attendanceId: 2, take: '李老师', clockInDate: '" + lastMonth
				+ " 16:50:00', device: 'IC卡', timeType: '下班', iconPhoto: '" + url + "'}"));
		login(TEACHER, TEACHER_PWD);

		QrForTeacherActivity codes = start(QrForTeacherActivity.class, null);
		assertEquals("20002.1.1", decode(codes.findViewById(R.id.barImg)));
		assertEquals("20002.2.1", decode(codes.findViewById(R.id.qrImg)));
		codes.record(null);
		QrForTeacherRecordActivity records = start(QrForTeacherRecordActivity.class, nextActivity());
		ListView list = list(records, R.id.qr_kaoqin_list);
		// The list starts at the current month, so only today's attendance shows.
		assertEquals(1, records.attendenceList.size());
		assertEquals("李老师", rowText(list, 0, R.id.nameTextAttendence));
		assertEquals(today.substring(5) + " 07:55:00", rowText(list, 0, R.id.inTimeText));
		// The out column joins the MM-dd date with the closing status.
		assertEquals(today.substring(5, 10) + " 早退", rowText(list, 0, R.id.outTimeText));

		// lastMonthClick replaces the list with last month's single row, whose in column shows the
		// late status.
		records.lastMonthClick(null);
		waitFor(() -> records.attendenceList.size() == 1);
		assertEquals(lastMonth.substring(5) + " 迟到", rowText(list, 0, R.id.inTimeText));
		list.performItemClick(null, 0, 0);
		Intent detail = nextActivity();
		assertEquals("2", detail.getStringExtra("attendanceId"));
		backend.hold = new java.util.concurrent.CountDownLatch(1);
		QRDetaileActivity swipes = start(QRDetaileActivity.class, detail);
		assertRowsWaitForTheMainThread((ListView) swipes.findViewById(R.id.qrdetail_listview));
		ListView swipeList = list(swipes, R.id.qrdetail_listview);
		// Row 0 is the clock-in without iconPhoto and shows the no-photo text; row 1 has the
		// photo, and its link opens the big picture.
		assertEquals("暂无照片", rowText(swipeList, 0, R.id.ico_text));
		assertEquals(lastMonth + " 16:50:00", rowText(swipeList, 1, R.id.clockInDate));
		assertEquals("李老师", rowText(swipeList, 1, R.id.take));
		View row = row(swipeList, 1);
		assertEquals("查看照片", text(row, R.id.ico_text));
		row.findViewById(R.id.ico_text).performClick();
		Intent big = nextActivity();
		assertEquals(url, big.getStringExtra("iconPhoto"));

		SeeBigPictureActivity picture = start(SeeBigPictureActivity.class, big);
		ViewGroup pager = (ViewGroup) picture.findViewById(R.id.change_photo_pager);
		waitFor(() -> pager.getChildCount() == 1 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& picture.findViewById(R.id.progressBar).getVisibility() == View.GONE);
		// A width of 8 matches the seeded bitmap.
		assertEquals(8, ((BitmapDrawable) ((ImageView) pager.getChildAt(0)).getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void anotherMonthAfterLoadingMoreStartsAtItsFirstPage() throws Exception {
		Calendar last = Calendar.getInstance();
		last.add(Calendar.MONTH, -1);
		String lastMonth = new SimpleDateFormat("yyyy-MM").format(last.getTime()) + "-15";
		// Eleven rows this month and one last month. The rows beyond the first page arrive only
		// through onLoad.
		for (int i = 1; i <= 11; i++) {
			backend.table("teacherAttendances").add(row("{id: " + i + ", memberId: 2, date: '" + today + "'}"));
		}
		backend.table("teacherAttendances").add(row("{id: 12, memberId: 2, date: '" + lastMonth + "'}"));
		login(TEACHER, TEACHER_PWD);
		QrForTeacherRecordActivity records = start(QrForTeacherRecordActivity.class, null);
		ListView list = list(records, R.id.qr_kaoqin_list);
		// Scrolls down first, so the test can check that appending a page keeps the first visible
		// position.
		list.setSelection(9);
		idle(100);
		int shown = list.getFirstVisiblePosition();
		assertTrue(shown > 0);
		records.onLoad();
		idle(2000);
		waitFor(() -> records.attendenceList.size() == 11);
		// the next page is added below, and the list stays where it was
		idle(100);
		assertEquals(shown, list.getFirstVisiblePosition());

		// Switching month restarts paging: the list must hold only row 12, not a later page of
		// last month.
		records.lastMonthClick(null);
		waitFor(() -> records.attendenceList.size() == 1);
		assertEquals("12", records.attendenceList.get(0).getString("id"));
	}

	@Test
	public void teacherDailyViewOfAClassAndAnotherDayFromTheCalendar() throws Exception {
		backend.table("attendances").add(row("{id: 1, studentId: 1, dictClassId: 101, attendanceDate: '" + today
				+ "', enterDate: '" + today + " 08:05', statusName: '正常'}"));
		login(TEACHER, TEACHER_PWD);
		AttendenceForTeacher day = start(AttendenceForTeacher.class, null);
		ListView list = list(day, R.id.qr_kaoqin_list);
		assertEquals(2, ((android.widget.Spinner) day.findViewById(R.id.selectClass)).getAdapter().getCount());
		assertEquals("王小明", rowText(list, 0, R.id.nameTextAttendence));
		// The leave column shows the date followed by the status of that day.
		assertEquals(today + " 正常", rowText(list, 0, R.id.leaveText));

		// onCalendar starts the calendar for a result; that request is taken from the shadow and
		// started by hand.
		day.onCalendar(null);
		Intent pick = shadowOf(day).getNextStartedActivityForResult().intent;
		Calendar_Teacher calendar = start(Calendar_Teacher.class, pick);
		// nextDayClick moves the calendar to the next month, so monthText shows the yyyy-MM of the
		// first day of next month.
		calendar.nextDayClick(null);
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		String first = new SimpleDateFormat("yyyy-MM-dd").format(next.getTime());
		assertEquals(first.substring(0, 7), text(calendar, R.id.monthText));
		android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) calendar.findViewById(R.id.vp_calendar);
		// The pager reuses three card views, so the current page maps to card getCurrentItem() %
		// 3; page 4 uses card 1.
		CalendarCard card = ((CalendarViewAdapter<CalendarCard>) pager.getAdapter()).getAllItems()[pager.getCurrentItem() % 3];
		cell(card, "1").performClick();
		assertTrue(calendar.isFinishing());

		// The result is handed back by hand. With no record on the picked day, the day screen then
		// lists the child with the absent status.
		shadowOf(day).receiveResult(pick, Activity.RESULT_OK, shadowOf(calendar).getResultIntent());
		assertEquals(first, text(day, R.id.dayText));
		waitFor(() -> rowText(list, 0, R.id.leaveText).equals(first + " 缺勤"));
	}

	@Test
	public void aClassLongerThanAPageListsWholeAndAnotherDayStartsAtItsFirstPage() throws Exception {
		// Adds 27 students to class 101, 28 in all. The first page lists 25, and onLoad adds the
		// last 3.
		for (int i = 2; i <= 28; i++) {
			backend.table("students").add(row("{studentId: " + i + ", studentName: '学生" + i + "', iconPhoto: '', dictClassId: 101}"));
		}
		login(TEACHER, TEACHER_PWD);
		AttendenceForTeacher day = start(AttendenceForTeacher.class, null);
		ListView list = list(day, R.id.qr_kaoqin_list);
		assertEquals(25, list.getCount() - list.getFooterViewsCount());
		day.onLoad();
		idle(2000);
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 28);
		assertEquals("学生28", rowText(list, 27, R.id.nameTextAttendence));

		// Another day restarts at the first page: 25 rows again, starting with the original child.
		day.lastDayClick(null);
		waitFor(() -> list.getCount() - list.getFooterViewsCount() == 25);
		assertEquals("王小明", rowText(list, 0, R.id.nameTextAttendence));
	}

	/**
	 * Depth-first search for a leaf whose text matches. Every non-group leaf is cast to TextView,
	 * so any other kind of leaf would throw.
	 */
	private View cell(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			View found = child instanceof ViewGroup ? cell((ViewGroup) child, text)
					: ((TextView) child).getText().toString().equals(text) ? child : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	@Test
	public void batchCheckInShowsTheBatchCodeAndAScanFillsTheChildsRecord() throws Exception {
		login(TEACHER, TEACHER_PWD);
		BatchAttendanceActivity classes = start(BatchAttendanceActivity.class, null);
		ListView classList = list(classes, R.id.provinceList);
		assertEquals("小一班", rowText(classList, 0, R.id.provinceName));
		classList.performItemClick(null, 0, 0);
		BatchAttendanceStudentsActivity students = start(BatchAttendanceStudentsActivity.class, nextActivity());
		assertEquals("王小明", rowText(list(students, R.id.provinceList), 0, R.id.name));
		// Next with no child checked shows the select-a-child toast. After the box is checked,
		// Next carries class id 101.
		students.findViewById(R.id.next).performClick();
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
		students.findViewById(R.id.checkbox).performClick();
		students.findViewById(R.id.next).performClick();
		Intent qr = nextActivity();
		assertEquals("101", qr.getStringExtra("classidString"));

		BatchAttendanceQrCodeActivity code = start(BatchAttendanceQrCodeActivity.class, qr);
		ImageView img = (ImageView) code.findViewById(R.id.Img);
		waitFor(() -> img.getDrawable() != null);
		// The code's fields are split on dots. Field 0 is the teacher's prefix, and field 3 is the
		// batch id, looked up in backend batches.
		String[] content = decode(img).split("\\.");
		JsonObject batch = backend.find("batches", "id", content[3]);
		assertEquals("20002", content[0]);
		assertEquals("[\"1\"]", batch.get("dictStudentIds").toString());
		assertEquals("101", batch.get("dictClassId").getAsString());

		// the gate reader scans the code
		new HttpUitls().getHttp("http://www.attendance.example/rest/attendance/v1/addBatchAttendance/" + content[3]
				+ "/2/二维码/" + content[0], null);
		login(PARENT, PARENT_PWD);
		QrForParentRecordActivity records = start(QrForParentRecordActivity.class, null);
		String entered = rowText(list(records, R.id.qr_kaoqin_list), 0, R.id.inTimeText);
		assertTrue(entered, entered.startsWith(today.substring(5)));
	}

	@Test
	public void rollCallRecordsTheCheckedChildren() throws Exception {
		String avatar = "http://www.school-app.example/upload/wxm.png";
		// The avatar link must reach the ClockChildBean that the roll-call list holds.
		backend.find("students", "studentId", 1).addProperty("iconPhoto", avatar);
		login(TEACHER, TEACHER_PWD);
		CallTheRollActivity roll = start(CallTheRollActivity.class, null);
		assertEquals("小一班", text(roll, R.id.classChooseName));
		assertEquals(avatar, ((ClockChildBean) list(roll, R.id.childInfoList).getAdapter().getItem(0)).iconPhoto);
		// No box is clicked, yet sign-in succeeds. It writes today's attendance and a clock-in
		// with device Android, taken by the teacher.
		roll.signinClick(null);
		waitFor(() -> "点名成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonObject record = backend.find("attendances", "studentId", 1);
		assertEquals(today, record.get("attendanceDate").getAsString());
		JsonObject swipe = backend.find("clockIns", "attendanceId", record.get("id").getAsString());
		assertEquals("Android", swipe.get("device").getAsString());
		assertEquals("李老师", swipe.get("take").getAsString());
	}

	@Test
	public void rollCallFoldsChildrenOfOneNameAndNeedsOneChecked() throws Exception {
		// A second child with the same name in class 101 folds into one row. One click unchecks
		// it, so sign-in is refused and no batch is written. A second click checks it again, and
		// then both student ids go into the batch and each child gets an attendance.
		backend.table("students").add(row("{studentId: 2, studentNo: 'S0002', studentName: '王小明', iconPhoto: '', "
				+ "dictClassId: 101, memberId: 9}"));
		login(TEACHER, TEACHER_PWD);
		CallTheRollActivity roll = start(CallTheRollActivity.class, null);
		ListView list = list(roll, R.id.childInfoList);
		assertEquals(1, list.getAdapter().getCount());
		CheckBox box = (CheckBox) row(list, 0).findViewById(R.id.checkbox);
		box.performClick();
		roll.signinClick(null);
		assertEquals("请选择学生", ShadowToast.getTextOfLatestToast());
		assertEquals(0, backend.table("batches").size());

		box.performClick();
		roll.signinClick(null);
		waitFor(() -> "点名成功".equals(ShadowToast.getTextOfLatestToast()));
		JsonArray ids = backend.table("batches").get(0).getAsJsonObject().getAsJsonArray("dictStudentIds");
		assertEquals("[\"1\",\"2\"]", ids.toString());
		assertEquals(2, backend.table("attendances").size());
		assertNotNull(backend.find("attendances", "studentId", 2));
	}
}
