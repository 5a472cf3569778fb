/*
 * Checks the course screens against the fake `backend`: the weekly plan with its day pager, week
 * arrows and child or class picker, the timetable built from lesson cards, the quality-course list
 * with its photo and video pages, and the explore tab of the main screen. Expected plan texts are
 * read back from the backend's `weeklyPlanSections` rows by `plan`, for the day page `today`
 * computes, so the assertions hold on any day of the week. The timetable is read column by column
 * with `cards`, and the dialogs for class and school year are answered with `choose`. A picker's
 * result reaches the screen that asked for it only through `receiveResult`, because each screen is
 * started on its own.
 */
package com.ixnebex.iyoumi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixnebex.iyoumi.AppTest;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Course;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CourseTest extends AppTest {
	/**
	 * The order matches the plan pager's pages 0 to 4, and the names are the day columns of a
	 * stored plan row.
	 */
	private static final String[] DAYS = { "monday", "tuesday", "wednesday", "thursday", "friday" };

	/** The weekly plan page of today: Monday to Friday, Friday at the weekend. */
	private static int today() {
		int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// `Calendar.MONDAY` is 2, so Tuesday (3) gives page 1. Saturday (7) and Sunday (1) fall
		// outside 2 to 6 and give page 4.
		return day >= Calendar.MONDAY && day <= Calendar.FRIDAY ? day - Calendar.MONDAY : 4;
	}

	/** The plan text of a week's section for a day, as stored. */
	private String plan(int weekId, String section, String day) {
		// The first stored row of the week with the matching section wins, and its column for the
		// given day is returned.
		for (JsonElement row : backend.where("weeklyPlanSections", "weekId", weekId)) {
			if (row.getAsJsonObject().get("planSection").getAsString().equals(section)) {
				return row.getAsJsonObject().get(day).getAsString();
			}
		}
		// An empty string stands for a week without that section.
		return "";
	}

	private CourseActivity openWeeklyPlan() throws Exception {
		CourseActivity course = start(CourseActivity.class, null);
		ListView list = course.findViewById(R.id.course_list);
		// The plan screen is ready once its list has an adapter; the rows are read from it
		// afterwards.
		waitFor(() -> list.getAdapter() != null);
		return course;
	}

	@Test
	public void weeklyPlanShowsTodayThenOtherDaysAndWeeks() throws Exception {
		login(PARENT, PARENT_PWD);
		CourseActivity course = openWeeklyPlan();
		ListView list = course.findViewById(R.id.course_list);
		ViewPager pager = course.findViewById(R.id.course_viewPager);
		View page = course.getWindow().getDecorView();
		// Week 2 is the stored plan row with weekId 12, so the expected texts below read that
		// week.
		assertEquals("第2周", text(page, R.id.week_text));
		assertEquals("2月24日~2月28日", text(page, R.id.time_text));
		assertEquals("王小明", text(page, R.id.select_baby));
		assertEquals(today(), pager.getCurrentItem());
		assertEquals("上午", text(row(list, 0), R.id.planSection));
		assertEquals(plan(12, "上午", DAYS[today()]), text(row(list, 0), R.id.className));
		assertEquals(plan(12, "下午", DAYS[today()]), text(row(list, 1), R.id.className));

		// On a Monday the other page is Tuesday, otherwise Monday, so the pager always really
		// moves.
		int other = today() == 0 ? 1 : 0;
		pager.setCurrentItem(other);
		assertEquals(plan(12, "上午", DAYS[other]), text(row(list, 0), R.id.className));

		// the older week has no afternoon plan: the newer week's must not stay
		course.findViewById(R.id.left_image).performClick();
		// After the week changes, the rows are compared with today's column again, not with the
		// page chosen before.
		waitFor(() -> text(row(list, 0), R.id.className).equals(plan(11, "上午", DAYS[today()])));
		assertEquals("第1周", text(page, R.id.week_text));
		assertEquals("2月17日~2月21日", text(page, R.id.time_text));
		assertEquals("", text(row(list, 1), R.id.className));
		course.findViewById(R.id.left_image).performClick();
		// Week 1 is the oldest, so a further step back only shows a toast.
		assertEquals("暂无周列表信息", ShadowToast.getTextOfLatestToast());

		course.findViewById(R.id.right_image).performClick();
		waitFor(() -> text(row(list, 1), R.id.className).equals(plan(12, "下午", DAYS[today()])));
		assertEquals("第2周", text(page, R.id.week_text));
		course.findViewById(R.id.right_image).performClick();
		// Week 2 is the newest, so a step forward from it only shows a toast.
		assertEquals("已经是最新周", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aLongDescriptionOpensInFullAndATouchClosesIt() throws Exception {
		login(PARENT, PARENT_PWD);
		CourseActivity course = openWeeklyPlan();
		ListView list = course.findViewById(R.id.course_list);
		// The check needs Monday's page, so the pager is moved there unless today already is
		// Monday.
		if (today() != 0) {
			((ViewPager) course.findViewById(R.id.course_viewPager)).setCurrentItem(0);
		}
		// The afternoon row is laid out at a phone's width before the click, as the list would do,
		// and its click starts nothing.
		View shortRow = laidOut(row(list, 1));
		shortRow.findViewById(R.id.classDesc).performClick();
		assertNull(shadowOf(app).peekNextStartedActivity());

		laidOut(row(list, 0)).findViewById(R.id.classDesc).performClick();
		Intent intent = nextActivity();
		assertEquals(CourseDescActivity.class.getName(), intent.getComponent().getClassName());
		// Week 12's first stored row is the morning section whose Monday description and image the
		// opened page must show.
		JsonObject monday = backend.where("weeklyPlanSections", "weekId", 12).get(0).getAsJsonObject();
		assertEquals(monday.get("mondayImage").getAsString(), intent.getStringExtra("imageUrl"));
		CourseDescActivity desc = start(CourseDescActivity.class, intent);
		assertEquals(monday.get("mondayDesc").getAsString(), text(desc, R.id.course_desc));
		// Any touch on the description page finishes it.
		desc.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertTrue(desc.isFinishing());
	}

	/** A row measured and laid out at a phone's width, as the list would. */
	private static View laidOut(View row) {
		// The width is fixed at 480 px while the height is left free, so the row takes the height
		// its content needs and is then placed at that size.
		row.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		row.layout(0, 0, 480, row.getMeasuredHeight());
		return row;
	}

	@Test
	public void teacherPicksAnotherClassForItsPlan() throws Exception {
		login(TEACHER, TEACHER_PWD);
		CourseActivity course = openWeeklyPlan();
		ListView list = course.findViewById(R.id.course_list);
		assertEquals("小一班", text(course, R.id.select_baby));

		course.findViewById(R.id.select_baby).performClick();
		Intent intent = shadowOf(course).getNextStartedActivityForResult().intent;
		// The class names reach the picker as one string in list form.
		assertEquals("[小一班, 中二班]", intent.getStringExtra("selectInfos"));
		SelectInfoActivity select = start(SelectInfoActivity.class, intent);
		ListView names = select.findViewById(R.id.select_baby_list);
		assertEquals("中二班", text(row(names, 1), R.id.select_info_txt));
		names.performItemClick(null, 1, 1);
		assertTrue(select.isFinishing());
		// The picker and the plan screen were started separately, so the picker's result is handed
		// back by hand.
		shadowOf(course).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		// Class 中二班's plan is the row with weekId 21, its first week.
		waitFor(() -> text(row(list, 0), R.id.className).equals(plan(21, "上午", DAYS[today()])));
		assertEquals("中二班", text(course, R.id.select_baby));
		assertEquals("第1周", text(course, R.id.week_text));
	}

	@Test
	public void parentPicksAChildWhoseClassHasNoPlan() throws Exception {
		// Class 103 has no teachers and no plan rows; the added child 王小红 belongs to it.
		JsonObject cls = new JsonObject();
		cls.addProperty("id", 103);
		cls.addProperty("name", "大三班");
		cls.addProperty("dictSchoolId", 1);
		cls.add("teacherIds", new JsonArray());
		backend.table("classes").add(cls);
		JsonObject child = backend.find("students", "studentId", 1).deepCopy();
		child.addProperty("studentId", 2);
		child.addProperty("studentName", "王小红");
		child.addProperty("dictClassId", 103);
		backend.table("students").add(child);
		login(PARENT, PARENT_PWD);
		CourseActivity course = openWeeklyPlan();

		course.findViewById(R.id.select_baby).performClick();
		Intent intent = shadowOf(course).getNextStartedActivityForResult().intent;
		SelectInfoActivity select = start(SelectInfoActivity.class, intent);
		((ListView) select.findViewById(R.id.select_baby_list)).performItemClick(null, 1, 1);
		// The parent picker returns the chosen child's name as `selectInfo`.
		assertEquals("王小红", shadowOf(select).getResultIntent().getStringExtra("selectInfo"));
		shadowOf(course).receiveResult(intent, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());

		// A class without a plan shows the no-data hint and hides the list instead of leaving old
		// rows.
		waitFor(() -> course.findViewById(R.id.no_data_hint).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, course.findViewById(R.id.course_list).getVisibility());
		assertEquals("王小红", text(course, R.id.select_baby));
	}

	/** The "course@room" cards of a timetable column, top to bottom. */
	private static List<String> cards(LinearLayout column) {
		List<String> cards = new ArrayList<String>();
		for (int i = 0; i < column.getChildCount(); i++) {
			// Only children holding a `course_info` view count as cards, so empty slots are
			// skipped.
			View info = column.getChildAt(i).findViewById(R.id.course_info);
			if (info != null) {
				cards.add(((TextView) info).getText().toString());
			}
		}
		return cards;
	}

	private SyllabusActivity openTimetable() throws Exception {
		SyllabusActivity syllabus = start(SyllabusActivity.class, null);
		// The timetable is ready once the Monday column `ll11` has children.
		waitFor(() -> ((LinearLayout) syllabus.findViewById(R.id.ll11)).getChildCount() > 0);
		return syllabus;
	}

	@Test
	public void timetablePlacesLessonsByDayAndPeriodAndALessonOpensItsDetail() throws Exception {
		login(PARENT, PARENT_PWD);
		SyllabusActivity syllabus = openTimetable();
		View page = syllabus.getWindow().getDecorView();
		assertEquals("2024~2025~下学期", text(page, R.id.text_schoolyearmngo));
		assertEquals("小一班", text(page, R.id.text_class));
		LinearLayout monday = syllabus.findViewById(R.id.ll11);
		assertEquals(Arrays.asList("语文@101教室", "数学@102教室"), cards(monday));
		// lessons 1 and 2 make one card twice as high; lesson 3 is left free
		assertEquals(5, monday.getChildCount());
		// Chinese is the second child and maths the fifth of Monday's five.
		View chinese = monday.getChildAt(1);
		View maths = monday.getChildAt(4);
		// A card for two lessons is twice the minimum height of a card for one.
		assertEquals(2 * maths.getMinimumHeight(), chinese.getMinimumHeight());
		assertEquals(Arrays.asList("美术@美术室"), cards((LinearLayout) syllabus.findViewById(R.id.ll22)));

		maths.performClick();
		Intent intent = nextActivity();
		assertEquals(SyllabusDetailActivity.class.getName(), intent.getComponent().getClassName());
		// Maths is lesson 4, and the tapped card passes its `Course` to the detail screen.
		assertEquals("4", ((Course) intent.getSerializableExtra("syllabusDetail")).getLessons());
		View detail = start(SyllabusDetailActivity.class, intent).getWindow().getDecorView();
		assertEquals("数学", text(detail, R.id.home_title));
		assertEquals("102教室", text(detail, R.id.syllabus_classroom_text));
		assertEquals("李老师", text(detail, R.id.syllabus_teacher_text));
		assertEquals("10:50", text(detail, R.id.syllabus_time_start));
		assertEquals("11:30", text(detail, R.id.syllabus_time_end));
	}

	@Test
	public void aLessonAfterAGapKeepsTheCardBeforeIt() throws Exception {
		// The added row is a Monday ('1') lesson 5 of school year 2 for class 101.
		backend.table("schedules").add(JsonParser.parseString("{schoolYearId: 2, dictClassId: 101, week: '1', lessons: '5',"
				+ " courseName: '语文', classRoom: '101教室', teacherName: '李老师', startTime: '11:40', endTime: '12:20'}"));
		login(PARENT, PARENT_PWD);
		LinearLayout monday = openTimetable().findViewById(R.id.ll11);
		// The new lesson comes after maths as a third card, and the two earlier cards stay in
		// place.
		assertEquals(Arrays.asList("语文@101教室", "数学@102教室", "语文@101教室"), cards(monday));
	}

	/** Picks an item of the dialog that a click on the view opens. */
	private void choose(View view, int item) {
		view.performClick();
		// The latest dialog is the one the click just opened, and the item is picked by its index.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
	}

	@Test
	public void teacherChoosesClassAndSchoolYearAndAnEmptyOneShowsNoData() throws Exception {
		login(TEACHER, TEACHER_PWD);
		SyllabusActivity syllabus = openTimetable();
		View page = syllabus.getWindow().getDecorView();
		LinearLayout monday = syllabus.findViewById(R.id.ll11);

		// Item 1 is 中二班, whose Monday holds only 音乐.
		choose(syllabus.findViewById(R.id.text_class), 1);
		waitFor(() -> cards(monday).equals(Arrays.asList("音乐@音乐室")));
		assertEquals("中二班", text(page, R.id.text_class));

		choose(syllabus.findViewById(R.id.text_schoolyearmngo), 1);
		// Item 1 of the school years is 上学期, and 中二班 has no lessons in it.
		waitFor(() -> syllabus.findViewById(R.id.nodata).getVisibility() == View.VISIBLE);
		assertEquals("2024~2025~上学期", text(page, R.id.text_schoolyearmngo));

		// The chosen school year stays when the class changes back, so 小一班's 上学期 timetable is
		// shown.
		choose(syllabus.findViewById(R.id.text_class), 0);
		waitFor(() -> syllabus.findViewById(R.id.nodata).getVisibility() == View.GONE);
		// That timetable has nothing on Monday; its one lesson sits in `ll33`.
		assertEquals(0, monday.getChildCount());
		assertEquals(Arrays.asList("体育@操场"), cards((LinearLayout) syllabus.findViewById(R.id.ll33)));
	}

	@Test
	public void qualityCoursesOpenThePhotoPagerOrTheVideoPage() throws Exception {
		login(PARENT, PARENT_PWD);
		ExcellentCourselistActivity courses = start(ExcellentCourselistActivity.class, null);
		ListView list = courses.findViewById(R.id.school_photo_list);
		waitFor(() -> list.getAdapter() != null);
		assertEquals("课程设置", text(courses, R.id.title_txt_school_photo));
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("认识春天", text(row(list, 0), R.id.photo_title));
		assertEquals("2025-03-05", text(row(list, 1), R.id.time_text));

		list.performItemClick(null, 0, 0);
		Intent photos = nextActivity();
		assertEquals(ExcellentCourseActivity.class.getName(), photos.getComponent().getClassName());
		// The photo page gets the whole course as a JSON string in the "result" extra.
		assertEquals(1, new JSONObject(photos.getStringExtra("result")).getInt("id"));
		ExcellentCourseActivity pager = start(ExcellentCourseActivity.class, photos);
		TextView caption = (TextView) ((ViewGroup) pager.findViewById(R.id.parenting_textviewGroup)).getChildAt(0);
		// The caption is position/total, two spaces, then the photo's text. The second photo has
		// no text, so only "2/2" remains.
		assertEquals("1/2  柳树发芽了", caption.getText().toString());
		((ViewPager) pager.findViewById(R.id.change_photo_pager)).setCurrentItem(1);
		assertEquals("2/2", caption.getText().toString());

		// The second course opens the video page instead, which loads the course's page into a
		// `WebView`.
		list.performItemClick(null, 1, 1);
		Intent video = nextActivity();
		assertEquals(ExcellentVideoCourseActivity.class.getName(), video.getComponent().getClassName());
		ExcellentVideoCourseActivity page = start(ExcellentVideoCourseActivity.class, video);
		assertEquals("课程库", text(page, R.id.school_title));
		assertEquals("http://www.school-app.example/front/course/song.html",
				shadowOf((WebView) page.findViewById(R.id.introduceWebView)).getLastLoadedUrl());
	}

	@Test
	public void exploreTabListsSchoolsAndOpensASchoolOrACourse() throws Exception {
		login(PARENT, PARENT_PWD);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.btn_course).performClick();
		// Switching to the course tab posts its work, so the looper is idled before the explore
		// list is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView explore = main.findViewById(R.id.explore_list);
		assertEquals(View.VISIBLE, main.findViewById(R.id.haslogin_ll).getVisibility());
		assertEquals(2, explore.getAdapter().getCount());
		View first = row(explore, 0);
		assertEquals("春天花花幼稚园", text(first, R.id.tv_trainschoole_name));
		// The logged-in user's own school is listed first and marked as the current one instead of
		// showing a distance.
		assertEquals("当前学校", text(first, R.id.tv_trainschoole_distance_status));
		View second = row(explore, 1);
		// Each school row holds its own list of courses; the second school has two.
		ListView courses = second.findViewById(R.id.expandedListView1);
		assertEquals(2, courses.getAdapter().getCount());
		View piano = row(courses, 0);
		assertEquals("钢琴", text(piano, R.id.tv_traincourse_name));
		assertEquals("已预约", text(piano, R.id.tv_traincourse_status));

		// Tapping the school part of a row opens the school, and tapping a course opens that
		// course's detail.
		second.findViewById(R.id.rl_trainschoole).performClick();
		Intent school = nextActivity();
		assertEquals(CourseTrainSchoolActivity.class.getName(), school.getComponent().getClassName());
		assertEquals("培训学校", text(start(CourseTrainSchoolActivity.class, school).getWindow().getDecorView(),
				R.id.train_title));
		piano.findViewById(R.id.traincourse_ll).performClick();
		assertEquals(CourseTrainCourseDetailActivity.class.getName(), nextActivity().getComponent().getClassName());

		// The second tab hides the explore list's refresh view and shows the update list, whose
		// seven schools end with the one checked.
		main.findViewById(R.id.text2).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.refresh_explore_ll).getVisibility());
		ListView update = main.findViewById(R.id.update_list);
		assertEquals(View.VISIBLE, main.findViewById(R.id.refresh_update_list).getVisibility());
		assertEquals(7, update.getAdapter().getCount());
		assertEquals("福州约克外语培训学校", text(row(update, 6), R.id.tv_trainschoole_name));
	}
}
