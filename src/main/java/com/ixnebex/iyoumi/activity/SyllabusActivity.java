/*
 * Shows a weekly class timetable. On creation it reads the member type, member id and school id
 * from SaveDataToSharePrefernce, and SchoolYearDataSyncTask then chains three requests: school
 * years, then classes, then the syllabus for the first year and first class. Each step runs only
 * when the step before it succeeded. Results land in shared fields (the year and class lists, the
 * selected ids and labels, courseList and isnodata), which initData later reads to fill seven day
 * columns. Tapping the year or class label opens a picker that changes one id and reruns only the
 * syllabus request through SyllabusDataSyncTask; tapping a course card opens
 * SyllabusDetailActivity with that Course.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Course;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.video.util.AsyncTask;
import com.ixnebex.iyoumi.widget.LoadingDilalog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 课程表
 */
public class SyllabusActivity extends Activity {
	private static final String TAG = SyllabusActivity.class.getSimpleName();
	private String memberType = "";
	private String dictSchoolId = "";
	private String memberId = "";
	private String classStatus = "";
	private RelativeLayout headerLayout;
	private SaveDataToSharePrefernce toSharePrefernce;
	/**
	 * Id of the selected school year. It is set to the first row after loading, replaced by the
	 * year picker, and forms part of the syllabus URL.
	 */
	private String schoolyearId = "";
	/**
	 * Id of the selected class, set and replaced in the same way as schoolyearId and also part of
	 * the syllabus URL.
	 */
	private String classinfoId = "";

	private String resultCode = "";
	private TextView nodata;
	/**
	 * True when the last syllabus response had a resultCode other than "0". It stays unchanged
	 * when that request returns null or fails to parse, and both tasks read it to decide whether
	 * to show the nodata view.
	 */
	private boolean isnodata;
	private LoadingDilalog pDialog;

	private TextView text_schoolyearmngo;
	private TextView text_class;
	/**
	 * Label texts are kept apart from the TextViews because the request methods set them, while
	 * the views are only updated later in initData or onPostExecute.
	 */
	private String text_schoolyearmngosString = "";
	private String text_classsString = "";
	/**
	 * The picker dialogs list these rows in the same order, so a tapped index maps straight back
	 * to its id.
	 */
	private List<Schoolyear> schooleYearList = new ArrayList<Schoolyear>();
	private List<Classinfo> classInfoList = new ArrayList<Classinfo>();

	private LinearLayout ll1, ll2, ll3, ll4, ll5, ll6, ll7;

	/**
	 * Holds all courses of the current syllabus; courseList1 to courseList7 below hold its entries
	 * split by week "1" to "7" and are rebuilt on each initData.
	 */
	private List<Course> courseList = new ArrayList<Course>();
	private List<Course> courseList1 = new ArrayList<Course>();
	private List<Course> courseList2 = new ArrayList<Course>();
	private List<Course> courseList3 = new ArrayList<Course>();
	private List<Course> courseList4 = new ArrayList<Course>();
	private List<Course> courseList5 = new ArrayList<Course>();
	private List<Course> courseList6 = new ArrayList<Course>();
	private List<Course> courseList7 = new ArrayList<Course>();

	/**
	 * Card backgrounds picked by index in ArrangementData: weeks 1 to 5 use indexes 0 to 4, and
	 * weeks 6 and 7 wrap back to 0 and 1.
	 */
	private int[] colors = new int[] { 
			R.drawable.syllabus_red, R.drawable.syllabus_green,
			R.drawable.syllabus_yellow, R.drawable.syllabus_purple,
			R.drawable.syllabus_orange

	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_syllabus_main);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.syllabus_navigation);
		memberType = toSharePrefernce.getMemberType();
		memberId = toSharePrefernce.getMemberId();
		dictSchoolId = toSharePrefernce.getDictSchoolId();

		// Any case of "teacher" switches the header to the teacher color; other member types keep
		// the layout's default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		// Views are bound here first so that later result handling in initData and onPostExecute
		// has its TextViews and columns.
		initview();
		SchoolYearDataSyncTask schoolYearDataSyncTask = new SchoolYearDataSyncTask();
		schoolYearDataSyncTask.execute();
		// The loading dialog stays up until SchoolYearDataSyncTask.onPostExecute dismisses it.
		pDialog = new LoadingDilalog(SyllabusActivity.this);
		pDialog.show();
	}

	public void back(View view) {
		finish();
	}

	// 获取学年数据
	private void getSchoolYearMngo() {
		// Integer.parseInt throws NumberFormatException for a non-numeric stored school id, and
		// the catch below only handles JSONException.
		String urlString = "http://api.campus.example/rest/curriculumSchedule/v1/schoolYearMngo/"
				+ Integer.parseInt(dictSchoolId);
		String resultString = new HttpUitls().getHttp(urlString, null);
		Log.i(TAG, "getSchoolYearMngo==》" + resultString);
		// A null response leaves the lists empty, so onPostExecute draws an empty grid with blank
		// labels.
		if (resultString != null) {
			JSONObject scjsJsonObject;
			try {
				scjsJsonObject = new JSONObject(resultString);
				// A missing resultCode or rows key throws JSONException, which the catch below
				// logs.
				if (scjsJsonObject.getString("resultCode").equals("0")) {
					JSONArray scJsonArray = scjsJsonObject
							.getJSONArray("rows");
					for (int i = 0; i < scJsonArray.length(); i++) {
						Schoolyear schoolyear = new Schoolyear();
						schoolyear.setId(scJsonArray.getJSONObject(i)
								.getString("id"));
						schoolyear.setStartyear(scJsonArray.getJSONObject(i)
								.getString("startYear"));
						schoolyear.setEndyear(scJsonArray.getJSONObject(i)
								.getString("endYear"));
						schoolyear.setTerm(scJsonArray.getJSONObject(i)
								.getString("term"));
						schooleYearList.add(schoolyear);

					}
					// Defaults to the first year. With no rows, the class and syllabus requests
					// are skipped entirely.
					if (schooleYearList.size() > 0) {
						// 代入数据给初始值
						schoolyearId = schooleYearList.get(0).getId();
						// The label format is start~end~term, the same format the year picker
						// builds, so the header text matches the dialog entry.
						text_schoolyearmngosString = schooleYearList.get(0)
								.getStartyear()
								+ "~"
								+ schooleYearList.get(0).getEndyear()
								+ "~"
								+ schooleYearList.get(0).getTerm();

						// 获取班级数据
						getClassInfo();
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	// 获取班级数据
	private void getClassInfo() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The body sends the school id as a number, along with the member type, the member id
			// and a fixed classStatus of "active".
			jsonObject.put("dictSchoolId", Integer.parseInt(dictSchoolId));
			jsonObject.put("memberType", memberType);
			jsonObject.put("memberId", memberId);
			jsonObject.put("classStatus", "active");

			HttpUitls httpUitls = new HttpUitls(
					"http://api.campus.example/rest/curriculumSchedule/v1/classInfo", "POST", jsonObject);
			String reslutClassinfoString = httpUitls.postToHttp();
			Log.i(TAG, "getClassInfo==》" + reslutClassinfoString);
			if (reslutClassinfoString != null) {
				JSONObject cljsJsonObject = new JSONObject(
						reslutClassinfoString);
				if (cljsJsonObject.getString("resultCode").equals("0")) {
					JSONArray clJsonArray = cljsJsonObject
							.getJSONArray("rows");
					for (int i = 0; i < clJsonArray.length(); i++) {
						Classinfo classinfo = new Classinfo();
						classinfo.setClassId(clJsonArray.getJSONObject(i)
								.getString("id"));
						classinfo.setClassname(clJsonArray.getJSONObject(i)
								.getString("name"));
						classInfoList.add(classinfo);
					}
					// 赋值给classinfoId,text_classsString
					classinfoId = clJsonArray.getJSONObject(0)
							.getString("id");
					text_classsString = clJsonArray.getJSONObject(0)
							.getString("name");
					// 调用课程表数据
					getSyllabusData();

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void getSyllabusData() {
		String urlString = "http://api.campus.example/rest/curriculumSchedule/v1/list/" + schoolyearId + "/"
				+ classinfoId;
		String result = new HttpUitls().getHttp(urlString, null);
		Log.i(TAG, "getSyllabusData==>" + result);
		if (result != null) {
			JSONObject syjsJsonObject;
			try {
				syjsJsonObject = new JSONObject(result);
				// Only "0" counts as data. Any other code sets isnodata and leaves the previous
				// courseList as it was.
				resultCode = syjsJsonObject.getString("resultCode");
				if (resultCode.equals("0")) {
					isnodata = false;
					// The list is cleared only on success, so a failed refresh keeps the old
					// courses; onPostExecute then skips initData and the columns on screen keep
					// showing them.
					courseList.clear();
					JSONArray syjsonaArray = syjsJsonObject
							.getJSONArray("rows");
					for (int i = 0; i < syjsonaArray.length(); i++) {

						JSONObject everyJsonObject = syjsonaArray
								.getJSONObject(i);

						Course course = new Course();

						// Missing keys become a single space instead of null, so later
						// getWeek().equals and getLessons().trim() calls need no null check. A
						// space week matches no day, and a space lessons value is skipped in
						// ArrangementData.
						course.setWeek(everyJsonObject.has("week") ? everyJsonObject
								.getString("week") : " ");
						course.setTeacherName(everyJsonObject
								.has("teacherName") ? everyJsonObject
								.getString("teacherName") : " ");
						course.setCourseName(everyJsonObject
								.has("courseName") ? everyJsonObject
								.getString("courseName") : " ");
						course.setLessons(everyJsonObject.has("lessons") ? everyJsonObject
								.getString("lessons") : " ");
						course.setClassRoom(everyJsonObject
								.has("classRoom") ? everyJsonObject
								.getString("classRoom") : " ");
						course.setStartTime(everyJsonObject
								.has("startTime") ? everyJsonObject
								.getString("startTime") : " ");
						course.setEndTime(everyJsonObject.has("endTime") ? everyJsonObject
								.getString("endTime") : " ");

						courseList.add(course);
					}
				} else {
					isnodata = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	private void initview() {
		nodata = (TextView) findViewById(R.id.nodata);
		text_schoolyearmngo = (TextView) findViewById(R.id.text_schoolyearmngo);
		text_schoolyearmngo.setOnClickListener(new onclic());
		text_class = (TextView) findViewById(R.id.text_class);
		text_class.setOnClickListener(new onclic());
		ll1 = (LinearLayout) findViewById(R.id.ll11);
		ll2 = (LinearLayout) findViewById(R.id.ll22);
		ll3 = (LinearLayout) findViewById(R.id.ll33);
		ll4 = (LinearLayout) findViewById(R.id.ll44);
		ll5 = (LinearLayout) findViewById(R.id.ll55);
		ll6 = (LinearLayout) findViewById(R.id.ll66);
		ll7 = (LinearLayout) findViewById(R.id.ll77);
	}

	// 填充数据
	private void initData() {
		// All seven columns and day lists are cleared before redistributing, so repeated calls
		// after a picker change never stack cards from an earlier syllabus.
		text_schoolyearmngo.setText(text_schoolyearmngosString);
		text_class.setText(text_classsString);
		ll1.removeAllViews();
		ll2.removeAllViews();
		ll3.removeAllViews();
		ll4.removeAllViews();
		ll5.removeAllViews();
		ll6.removeAllViews();
		ll7.removeAllViews();
		courseList1.clear();
		courseList2.clear();
		courseList3.clear();
		courseList4.clear();
		courseList5.clear();
		courseList6.clear();
		courseList7.clear();
		// 将数据分类
		for (int i = 0; i < courseList.size(); i++) {
			// Weeks are compared as the strings "1" to "7"; any other value, including the space
			// placeholder, puts the course in no column.
			if (courseList.get(i).getWeek().equals("1")) {
				courseList1.add(courseList.get(i));
			}
			if (courseList.get(i).getWeek().equals("2")) {
				courseList2.add(courseList.get(i));
			}
			if (courseList.get(i).getWeek().equals("3")) {
				courseList3.add(courseList.get(i));
			}
			if (courseList.get(i).getWeek().equals("4")) {
				courseList4.add(courseList.get(i));
			}
			if (courseList.get(i).getWeek().equals("5")) {
				courseList5.add(courseList.get(i));
			}
			if (courseList.get(i).getWeek().equals("6")) {
				courseList6.add(courseList.get(i));
			}
			if (courseList.get(i).getWeek().equals("7")) {
				courseList7.add(courseList.get(i));
			}
		}

		// Empty days keep their cleared column. The third argument is the color index, so days 6
		// and 7 reuse the backgrounds of days 1 and 2.
		if (courseList1.size() > 0) {
			ArrangementData(ll1, courseList1, 0);
		}
		if (courseList2.size() > 0) {
			ArrangementData(ll2, courseList2, 1);
		}
		if (courseList3.size() > 0) {
			ArrangementData(ll3, courseList3, 2);
		}
		if (courseList4.size() > 0) {
			ArrangementData(ll4, courseList4, 3);
		}
		if (courseList5.size() > 0) {
			ArrangementData(ll5, courseList5, 4);
		}
		if (courseList6.size() > 0) {
			ArrangementData(ll6, courseList6, 0);
		}
		if (courseList7.size() > 0) {
			ArrangementData(ll7, courseList7, 1);
		}
	}

	/***
	 * 排列课程表
	 * 
	 * @param llLayout
	 *            当天的课程列
	 * @param list
	 *            当天的课程
	 * @param num
	 *            颜色下标
	 */
	private void ArrangementData(LinearLayout llLayout,
			List<Course> list, int num) {

		// Combine counts consecutive lessons of the same course, lastLesson holds the lesson
		// number drawn last, and lastCourseInfo holds its course. Entries are laid out in list
		// order, with no sorting here.
		int Combine = 1;
		int lastLesson = 0;
		Course lastCourseInfo = new Course();

		for (int i = 0; i < list.size(); i++) {
			Course currentCourseInfo = list.get(i);
			// A course without a lesson number has no slot, so it is not shown.
			if (currentCourseInfo.getLessons().trim().length() == 0) {
				continue;
			}

			// A lesson exactly one after the previous one, with the same non-empty course name,
			// merges with it. The previous card and its spacer are removed and redrawn taller: for
			// lessons "1" then "2" of one course, the second pass sets Combine to 2, removes the
			// 39 dp card and draws one 78 dp card.
			if (convertStringToInt(currentCourseInfo
					.getLessons())
					- lastLesson == 1) {
				if (lastCourseInfo.getCourseName() == null
						|| lastCourseInfo.getCourseName().length() == 0) {
					Combine = 1;
				} else {
					if (lastCourseInfo.getCourseName().equals(
							currentCourseInfo.getCourseName())) {
						Combine++;
						llLayout.removeView(lastSameCourseView);
						llLayout.removeView(lastSameBlankVidew);
					} else {
						Combine = 1;
					}
				}
			} else {
				Combine = 1;
			}
			// lastCourseInfo advances on every entry, so after a gap the next
			// comparison uses the course drawn just before.
			lastCourseInfo = currentCourseInfo;

			// 防止排版的错乱
			int temp = convertStringToInt(currentCourseInfo
					.getLessons()) - 1;
			if (temp > i) {
				setNoClass(llLayout,
						temp - lastLesson, 0);
				setClass(llLayout,
						list.get(i).getCourseName()
								+ "@"
								+ list.get(i).getClassRoom(),
						Combine, num, list.get(i));
			} else {
				// Here the card takes its name, room and detail course from entry i.
				setClass(llLayout,
						list.get(i).getCourseName()
								+ "@"
								+ list.get(i).getClassRoom(),
						Combine, num, list.get(i));
			}
			// Updated after drawing so the next entry's gap and merge checks compare against this
			// lesson.
			lastLesson = convertStringToInt(currentCourseInfo
					.getLessons());
		}
	}

	/**
	 * Integer.valueOf throws NumberFormatException for non-numeric text, and nothing in this class
	 * catches it. Blank lessons values are filtered out before ArrangementData calls this.
	 */
	private int convertStringToInt(String num) {
		int temp = Integer.valueOf(num);
		return temp;
	}

	// 选择学年的dialog
	private void selectSchoolYearDialog() {
		// Items are built in the same order as schooleYearList, so the tapped index selects the
		// matching row.
		List<String> listItems = new ArrayList<String>();
		for (int i = 0; i < schooleYearList.size(); i++) {
			listItems.add(schooleYearList.get(i).getStartyear() + "~"
					+ schooleYearList.get(i).getEndyear() + "~"
					+ schooleYearList.get(i).getTerm());

		}
		final CharSequence[] items = listItems
				.toArray(new CharSequence[listItems.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择年级");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Only the year changes; classinfoId keeps the class chosen before. The label
				// string reaches the view when the syllabus task finishes.
				schoolyearId = schooleYearList.get(item).getId();
				text_schoolyearmngosString = items[item].toString();
				SyllabusDataSyncTask syllabusDataSyncTask = new SyllabusDataSyncTask();
				syllabusDataSyncTask.execute();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	// 选择班级的dialog
	private void selectClassInfoDialog() {
		List<String> listItems = new ArrayList<String>();
		for (int i = 0; i < classInfoList.size(); i++) {
			listItems.add(classInfoList.get(i).getClassname());

		}
		final CharSequence[] items = listItems
				.toArray(new CharSequence[listItems.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择班级");
		builder.setItems(items, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				// Only the class changes; schoolyearId keeps the year chosen before, and a new
				// syllabus request follows.
				classinfoId = classInfoList.get(item).getClassId();
				text_classsString = items[item].toString();
				SyllabusDataSyncTask syllabusDataSyncTask = new SyllabusDataSyncTask();
				syllabusDataSyncTask.execute();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	class OnClickClassListener implements View.OnClickListener {
		public void onClick(View v) {
			// Shows the tapped card's course_info text in a short toast.
			String title = (String) ((TextView) v.findViewById(R.id.course_info))
					.getText();
			Toast.makeText(getApplicationContext(), "你点击的是:" + title,
					Toast.LENGTH_SHORT).show();
		}
	}

	class onclic implements View.OnClickListener {
		public void onClick(View v) {
			// Routes taps on the year label to the year picker and taps on the class label to the
			// class picker.
			switch (v.getId()) {
			case R.id.text_schoolyearmngo:
				selectSchoolYearDialog();
				break;

			case R.id.text_class:
				selectClassInfoDialog();
				break;

			default:
				break;
			}
		}
	}

	/**
	 * The card and spacer added by the latest setClass call. ArrangementData removes both when the
	 * next lesson extends the same course.
	 */
	private View lastSameCourseView;
	private TextView lastSameBlankVidew;

	/***
	 * 设置课程
	 * 
	 * @param title
	 *            课程名@教室
	 * @param classes
	 *            连续的课时数
	 * @param color
	 *            颜色下标
	 * @param course
	 *            点击后显示详情的课程
	 */
	void setClass(LinearLayout ll, String title, int classes,
			int color, Course course) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.item_for_syllabus, null);
		// Height grows by 39 dp per merged lesson, so a card for Combine 3 is at least 117 dp.
		view.setMinimumHeight(dip2px(this, classes * 39));
		// The color index must be 0 to 4, the length of colors; initData passes only those values.
		view.setBackgroundResource(colors[color]);

		TextView text = (TextView) view.findViewById(R.id.course_info);
		text.setText(title);

		OnClickClassListener onc = new OnClickClassListener();
		view.setOnClickListener(onc);
		// A view keeps only its latest click listener, so this one replaces onc and a tap opens
		// the detail screen.
		view.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				intentToDetail(course);
			}
		});

		// A spacer as many dp high as the merged lesson count is added above each card, and it is
		// removed together with the card when lessons merge.
		TextView blank1 = new TextView(this);
		blank1.setHeight(dip2px(this, classes));

		ll.addView(blank1);
		ll.addView(view);

		this.lastSameCourseView = view;
		this.lastSameBlankVidew = blank1;
	}
	
	
	private void intentToDetail(Course course) {
		Intent intent = new Intent();
		intent.setClass(this, SyllabusDetailActivity.class);
		Bundle bundle = new Bundle();
		// The Course travels as a Serializable extra under the key "syllabusDetail", which
		// SyllabusDetailActivity reads back.
		bundle.putSerializable("syllabusDetail", course);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/***
	 * 设置无课
	 * 
	 * @param classes
	 *            空出的课时数
	 * @param color
	 *            为0时设置最小高度
	 */
	void setNoClass(LinearLayout ll, int classes, int color) {
		TextView blank = new TextView(this);
		// With color 0, the only value ArrangementData passes, the blank is at least 31 dp per
		// skipped lesson.
		if (color == 0) {
			blank.setMinHeight(dip2px(this, classes * 31));
		}
		blank.setBackgroundResource(R.drawable.syllabus_white);
		ll.addView(blank);
	}

	// 把dp值转化为px值
	public static int dip2px(Context context, float dpValue) {
		// Rounds to the nearest pixel: at density 2.0, 39 dp becomes 39 * 2.0 + 0.5 = 78.5,
		// truncated to 78 px.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	// 获取课程数据的AsyncTask
	public class SyllabusDataSyncTask extends AsyncTask<String, Integer, Boolean> {
		/**
		 * Refetches only the syllabus for the current schoolyearId and classinfoId. The returned
		 * true is not read; isnodata carries the outcome.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			getSyllabusData();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// On failure only the labels change, so the header shows the new choice while the
			// columns still hold the previous syllabus.
			if (isnodata == true) {
				nodata.setVisibility(View.VISIBLE);
				text_schoolyearmngo.setText(text_schoolyearmngosString);
				text_class.setText(text_classsString);
			} else {
				if (nodata.getVisibility() == View.VISIBLE) {
					nodata.setVisibility(View.GONE);
				}
				// 填充界面
				initData();

			}
		}
	}

	// 获取学年数据的AsyncTask
	public class SchoolYearDataSyncTask extends
			AsyncTask<String, Integer, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			// Runs the whole year, class and syllabus chain; onPostExecute fills the grid and
			// dismisses the loading dialog in every case it reaches.
			getSchoolYearMngo();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (isnodata == true) {
				nodata.setVisibility(View.VISIBLE);
			}
			// 填充界面
			initData();
			pDialog.dismiss();
		}
	}

	/**
	 * One school year row, filled from the id, startYear, endYear and term keys of the response.
	 */
	class Schoolyear {
		String id;
		String startyear;
		String endyear;
		String term;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStartyear() {
			return startyear;
		}

		public void setStartyear(String startyear) {
			this.startyear = startyear;
		}

		public String getEndyear() {
			return endyear;
		}

		public void setEndyear(String endyear) {
			this.endyear = endyear;
		}

		public String getTerm() {
			return term;
		}

		public void setTerm(String term) {
			this.term = term;
		}

	}

	/**
	 * One class row, filled from the id and name keys of the response.
	 */
	class Classinfo {
		String classId;
		String classname;

		public String getClassId() {
			return classId;
		}

		public void setClassId(String classId) {
			this.classId = classId;
		}

		public String getClassname() {
			return classname;
		}

		public void setClassname(String classname) {
			this.classname = classname;
		}

	}

}
