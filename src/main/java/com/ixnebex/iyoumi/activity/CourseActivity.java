/*
 * Shows a class schedule one weekday at a time: a five-page ViewPager of weekday images picks the
 * day, and the ListView below it shows that day's morning and afternoon entries. Loading is a
 * chain of background HTTP requests. Each request posts its raw text through its own Handler back
 * to the UI thread, which starts the next step: semester list → currentTerm, class list →
 * dictClassId, week list → currentWeek and index, week content → morningObject and
 * afternoonObject. startAdapter then cuts those two rows down to a single day. The arrow buttons
 * move through the week list, and the selector button changes the student or class; both restart
 * part of the chain.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.CourseHorizontalListViewAdapter;
import com.ixnebex.iyoumi.adapter.CourseScrollView;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The school, member type, member id and student list come from the "loginResult"
 * SharedPreferences that onCreate opens; every request and the selector depend on them.
 */
public class CourseActivity extends Activity implements View.OnClickListener {
	private ImageView[] imageViews;
	private LinearLayout leftImage, rightImage;
	private ViewPager viewPager;
	private int flag;// 当天是周几 0，1，2，3，4----周一，周二，周三，周四，周五
	private CourseScrollView courseScrollView;
	private TextView weekTxt, timeTxt, selectTxt, noDataTxt;
	private String whichWeek, weekStartDate, weekEndDate;
	public String currentTerm, currentWeek;
	public String dictClassId;
	/**
	 * selectInfos holds the names offered by the last picker launch; rowJsonArray keeps the parsed
	 * student rows so onActivityResult can map a chosen name back to a class id.
	 */
	private List<String> selectInfos, classselectInfos;
	private ListView courselistView;
	private CourseHorizontalListViewAdapter courseAdapter;
	public Calendar cal;
	private int[] weekArray;
	public SharedPreferences sPreferences;
	public SaveDataToSharePrefernce saveDataToSharePrefernce;
	private RelativeLayout headerLayout;
	
	// handler和runnable
	private Runnable getCourseRunnable;
	private Handler getCourseHandler;
	private Handler handlerForSemester;
	private Handler getWeeklyListHandler;
	private Handler handlerForClass;
	private Runnable runForSemesterRunnable;
	private Runnable runForClassRunnable;
	private Runnable getWeeklyListRunnable;
	// 数组
	private JSONArray courseArray, weeklyListJsonArray, classInfoJsonArray,
			rowJsonArray;
	private JSONArray dayArray;
	// 对象
	private JSONObject morningObject, afternoonObject, morningDayObject,
			afternoonDayObject;
	// 字符串
	public String planSection;
	private String selectInfoString;// 选择框显示的信息
	private String memberType = "";// 用户类型
	/**
	 * Position of the displayed week within weeklyListJsonArray. Row 0 is where loading starts and
	 * what the right arrow treats as the newest week; -1 means the week list request failed, which
	 * disables both arrows.
	 */
	private int index;
	private String morningDay = "", afterDay = "", morningImage = "",
			afterImage = "", morningDesc = "", afterDesc = "";
	private String startDate, endDate;
	private String morningPlanSectionString = "", afterPlanSectionString = "";
	public String positionString, resultString;

	/**
	 * Request code for SelectInfoActivity; onActivityResult only acts on request code 1, so the
	 * two must stay equal.
	 */
	private int selectInfo = 1;
	/**
	 * Page index 0..4 of the ViewPager, matching monday..friday in getWhichDay(String).
	 */
	private int position;
	private NetWorkUtil netWorkUtil = new NetWorkUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_course);
		// Must be assigned before getDataToGetCourse: initView reads memberType from it, and the
		// semester thread reads dictSchoolId.
		sPreferences = getSharedPreferences("loginResult", MODE_PRIVATE);
		// The network chain starts here, before the views exist. Replies are still safe because
		// each Handler is created on the main thread, so handleMessage can only run after onCreate
		// has returned and initView has set up the views.
		getDataToGetCourse();
		cal = Calendar.getInstance();
		// DAY_OF_WEEK is 1 for Sunday through 7 for Saturday, so Monday gives 0 and Friday gives
		// 4. Sunday (-1) and Saturday (5) fall back to 0.
		flag = cal.get(Calendar.DAY_OF_WEEK) - 2;
		if (flag < 0 || flag > 4) {
			flag = 0;
		}
	}

	@SuppressWarnings("deprecation")
	public void getDataToGetCourse() {

		// getSemester only starts a thread, so initView and initViewPager run before any reply is
		// handled.
		getSemester();

		initView();
		initViewPager();
	}

	/**
	 * Looks up the views used by every handler. Only the "teacher" member type changes the header
	 * colour; other types keep the layout's colour.
	 */
	public void initView() {
		headerLayout=(RelativeLayout) findViewById(R.id.course_navigation);
		memberType = sPreferences.getString("memberType", "noValue");
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		courselistView = (ListView) findViewById(R.id.course_list);
		noDataTxt=(TextView) findViewById(R.id.no_data_hint);
		selectTxt = (TextView) findViewById(R.id.select_baby);
		selectTxt.setOnClickListener(selectClick);
		viewPager = (ViewPager) findViewById(R.id.course_viewPager);
		leftImage = (LinearLayout) findViewById(R.id.left_image);
		rightImage = (LinearLayout) findViewById(R.id.right_image);
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		weekTxt = (TextView) findViewById(R.id.week_text);
		timeTxt = (TextView) findViewById(R.id.time_text);
	}

	/**
	 * Builds one ImageView per entry in Constant.week_imgs and opens the pager on today's page.
	 * getWhichDay() maps Saturday and Sunday to "friday", so on weekends the pager opens on page
	 * 4.
	 */
	public void initViewPager() {
		weekArray = Constant.week_imgs;
		imageViews = new ImageView[weekArray.length];
		for (int i = 0; i < imageViews.length; i++) {
			ImageView imageView = new ImageView(this);
			imageViews[i] = imageView;
			imageView.setBackgroundResource(weekArray[i]);
		}
		// MyAdapter reports five pages and instantiateItem indexes imageViews directly by page, so
		// week_imgs is expected to hold at least five images.
		viewPager.setAdapter(new MyAdapter());
		if (getWhichDay().equalsIgnoreCase("monday")) {
			position = 0;
			viewPager.setCurrentItem(position);
		} else if (getWhichDay().equalsIgnoreCase("tuesday")) {
			position = 1;
			viewPager.setCurrentItem(position);
		} else if (getWhichDay().equalsIgnoreCase("wednesday")) {
			position = 2;
			viewPager.setCurrentItem(position);
		} else if (getWhichDay().equalsIgnoreCase("thursday")) {
			position = 3;
			viewPager.setCurrentItem(position);
		} else {
			position = 4;
			viewPager.setCurrentItem(position);
		}
	}

	/**
	 * Downloads the content of currentWeek on a worker thread. On the UI thread it keeps the row
	 * whose planSection is the morning value ("上午") and the one whose planSection is the afternoon
	 * value ("下午"); if two rows share a section, the later one wins. Rows with any other
	 * planSection are ignored.
	 */
	public void getWeeklySchedule() {
		getCourseRunnable = new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("type", "weeklySchedule");
					jsonObject.put("currentWeek", currentWeek);
					String url = "http://www.course-service.example/rest/weeklyPlanSection/v1/content/"
							+ currentWeek;
					HttpUitls httpUitls = new HttpUitls();
					// getHttp may return null; the handler treats null as "no data" and hides the
					// list.
					String resultString = httpUitls.getHttp(url, null);
					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", resultString);
					msg.setData(data);
					getCourseHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		getCourseHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("result");
				if(resultString==null){
					noDataTxt.setVisibility(View.VISIBLE);
					courselistView.setVisibility(View.GONE);
				}else {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						String resultCodeString = jsonObject
								.getString("resultCode");
						if (resultCodeString.equalsIgnoreCase("0")) {
							courseArray = (JSONArray) jsonObject.get("rows");
							// Cleared before scanning so a week that lacks a section does not keep
							// the previous week's row for it.
							morningObject = null;
							afternoonObject = null;
							for (int i = 0; i < courseArray.length(); i++) {
								planSection = courseArray.getJSONObject(i)
										.getString("planSection");
								if (planSection.equalsIgnoreCase("上午")) {
									morningObject = courseArray.getJSONObject(i);
								} else if (planSection.equalsIgnoreCase("下午")) {
									afternoonObject = courseArray
											.getJSONObject(i);
								}
							}
							
							noDataTxt.setVisibility(View.GONE);
							courselistView.setVisibility(View.VISIBLE);
							// The list is rebuilt for today's weekday, not for whichever page is
							// showing. Callers therefore move the pager to today's page as well.
							startAdapter(getWhichDay());
							// Page swipes only start rebuilding the list once a week's content has
							// loaded successfully at least once.
							viewPager
									.setOnPageChangeListener(new viewPagerListener());
						}else{
							noDataTxt.setVisibility(View.VISIBLE);
							courselistView.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		new Thread(getCourseRunnable).start();
	}

	/**
	 * Builds a two-element array for one day: element 0 comes from the morning row and element 1
	 * from the afternoon row. Each element is reduced to planSection plus the day's three keys;
	 * for dayString "tuesday" those are "tuesday", "tuesdayImage" and "tuesdayDesc". Missing or
	 * null values become "". A missing section still contributes an empty JSONObject, so the array
	 * always has two elements.
	 */
	public void startAdapter(String dayString) throws JSONException {
		// The adapter reads the day's keys through this static field, so it must be set before the
		// adapter is built.
		CourseHorizontalListViewAdapter.dayString = dayString;
		morningDayObject = new JSONObject();
		afternoonDayObject = new JSONObject();
		dayArray = new JSONArray();
		if (afternoonObject != null) {
			afterPlanSectionString = afternoonObject.isNull("planSection") ? ""
					: afternoonObject.getString("planSection");
			afterDay = afternoonObject.isNull(dayString) ? "" : afternoonObject
					.getString(dayString);
			afterImage = afternoonObject.isNull(dayString + "Image") ? ""
					: afternoonObject.getString(dayString + "Image");
			afterDesc = afternoonObject.isNull(dayString + "Desc") ? ""
					: afternoonObject.getString(dayString + "Desc");
			afternoonDayObject.put("planSection", afterPlanSectionString);
			afternoonDayObject.put(dayString, afterDay);
			afternoonDayObject.put(dayString + "Image", afterImage);
			afternoonDayObject.put(dayString + "Desc", afterDesc);
		}

		if (morningObject != null) {
			morningPlanSectionString = morningObject.isNull("planSection") ? "lalala"
					: morningObject.getString("planSection");
			morningDay = morningObject.isNull(dayString) ? ""
					: morningObject.getString(dayString);
			morningImage = morningObject.isNull(dayString + "Image") ? ""
					: morningObject.getString(dayString + "Image");
			morningDesc = morningObject.isNull(dayString + "Desc") ? ""
					: morningObject.getString(dayString + "Desc");
			morningDayObject.put("planSection", morningPlanSectionString);
			morningDayObject.put(dayString, morningDay);
			morningDayObject.put(dayString + "Image", morningImage);
			morningDayObject.put(dayString + "Desc", morningDesc);
		}
		// Putting at index length() appends, keeping morning at 0 and afternoon at 1 whether or
		// not either row existed.
		dayArray.put(dayArray.length(), morningDayObject);
		dayArray.put(dayArray.length(), afternoonDayObject);
		Log.i("dayArray", dayArray.toString());
		// Any exception from building or attaching the adapter is discarded, so the list can stay
		// empty without any message.
		try{
			courseAdapter = new CourseHorizontalListViewAdapter(this, dayArray);
			courselistView.setAdapter(courseAdapter);
		}
		catch (Exception e) {}
		
	}

	/**
	 * Maps a page number given as text to the day key used in the schedule rows: "0".."3" give
	 * monday..thursday, and any other text, including "4", gives "friday".
	 */
	public String getWhichDay(String day) {
		String whichDay;
		if (day.equalsIgnoreCase("0")) {
			whichDay = "monday";
		} else if (day.equalsIgnoreCase("1")) {
			whichDay = "tuesday";
		} else if (day.equalsIgnoreCase("2")) {
			whichDay = "wednesday";
		} else if (day.equalsIgnoreCase("3")) {
			whichDay = "thursday";
		} else {
			whichDay = "friday";
		}
		return whichDay;
	}

	/**
	 * Formats today's full weekday name in the Chinese locale and compares it with the
	 * Monday–Thursday names; Friday, Saturday and Sunday all return "friday".
	 */
	public String getWhichDay() {
		String weekString;
		Date date = new Date();
		SimpleDateFormat dateFm = new SimpleDateFormat("EEEE", Locale.CHINA);
		weekString = dateFm.format(date);
		if (weekString.equalsIgnoreCase("星期一")) {
			weekString = "monday";
		} else if (weekString.equalsIgnoreCase("星期二")) {
			weekString = "tuesday";
		} else if (weekString.equalsIgnoreCase("星期三")) {
			weekString = "wednesday";
		} else if (weekString.equalsIgnoreCase("星期四")) {
			weekString = "thursday";
		} else {
			weekString = "friday";
		}
		return weekString;
	}

	/**
	 * The left arrow shows row index+1 and the right arrow row index-1; "data error" is shown
	 * instead when no week list has loaded or the network is down. Example with three weeks,
	 * starting at index 0: right shows the "already the newest week" toast; left loads row 1 and
	 * sets index 1; at index 2, left shows the "no week list" toast.
	 */
	@Override
	public void onClick(View v) {
		// Read once per click; after the week changes, the pager returns to today's page to match
		// the list that getWeeklySchedule builds.
		String WhichDay = getWhichDay();
		if (weeklyListJsonArray != null
				&& NetWorkUtil.isNetworkAvailable(CourseActivity.this)) {
			Log.e(">>>>>", index + "");
			if (index != -1) {
				switch (v.getId()) {
				case R.id.left_image:
					if (index == weeklyListJsonArray.length() - 1) {
						Toast.makeText(this, "暂无周列表信息", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							currentWeek = weeklyListJsonArray.getJSONObject(
									index + 1).getString("id");
							whichWeek = weeklyListJsonArray.getJSONObject(
									index + 1).getString("week");
							weekTxt.setText("第" + whichWeek + "周");
							weekStartDate = weeklyListJsonArray.getJSONObject(
									index + 1).getString("weekStartDate");
							weekEndDate = weeklyListJsonArray.getJSONObject(
									index + 1).getString("weekEndDate");
							// Fills startDate and endDate, which the next line reads.
							getStringDateMonth(weekStartDate, weekEndDate);
							timeTxt.setText(startDate + "~" + endDate);
							// Only starts the request; index is updated right after, before the
							// new week's content arrives.
							getWeeklySchedule();
							index++;
							
							if (WhichDay.equalsIgnoreCase("monday")) {
								position = 0;
								viewPager.setCurrentItem(position);
							} else if (WhichDay.equalsIgnoreCase("tuesday")) {
								position = 1;
								viewPager.setCurrentItem(position);
							} else if (WhichDay.equalsIgnoreCase("wednesday")) {
								position = 2;
								viewPager.setCurrentItem(position);
							} else if (WhichDay.equalsIgnoreCase("thursday")) {
								position = 3;
								viewPager.setCurrentItem(position);
							} else {
								position = 4;
								viewPager.setCurrentItem(position);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					break;
				case R.id.right_image:
					if (index == 0) {
						Toast.makeText(this, "已经是最新周", Toast.LENGTH_SHORT)
								.show();
					} else {
						try {
							currentWeek = weeklyListJsonArray.getJSONObject(
									index - 1).getString("id");
							whichWeek = weeklyListJsonArray.getJSONObject(
									index - 1).getString("week");
							weekTxt.setText("第" + whichWeek + "周");
							weekStartDate = weeklyListJsonArray.getJSONObject(
									index - 1).getString("weekStartDate");
							weekEndDate = weeklyListJsonArray.getJSONObject(
									index - 1).getString("weekEndDate");
							getStringDateMonth(weekStartDate, weekEndDate);
							timeTxt.setText(startDate + "~" + endDate);
							getWeeklySchedule();
							// Index moves toward row 0, the week the right-arrow toast calls the
							// newest.
							index--;
							
							if (WhichDay.equalsIgnoreCase("monday")) {
								position = 0;
								viewPager.setCurrentItem(position);
							} else if (WhichDay.equalsIgnoreCase("tuesday")) {
								position = 1;
								viewPager.setCurrentItem(position);
							} else if (WhichDay.equalsIgnoreCase("wednesday")) {
								position = 2;
								viewPager.setCurrentItem(position);
							} else if (WhichDay.equalsIgnoreCase("thursday")) {
								position = 3;
								viewPager.setCurrentItem(position);
							} else {
								position = 4;
								viewPager.setCurrentItem(position);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					break;
				default:
					break;
				}
			}
		} else {
			CustomToast.showToast(getApplicationContext(), "数据异常",Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Reads the month from characters 5–6 and the day from 8–9, so inputs are expected in a
	 * yyyy-MM-dd layout. Each part loses one leading zero: month "03" and day "12" become "3" and
	 * "12", giving "3月12日". The four branches cover every zero/non-zero combination, so none of
	 * the parts stay null. An input shorter than 10 characters throws
	 * StringIndexOutOfBoundsException.
	 */
	public void getStringDateMonth(String start, String end) {
		String startDateMonth = null, startDateDay = null, endDateMonth = null, endDateDay = null;
		String startMonthString = start.substring(5, 7);
		String startDayString = start.substring(8, 10);

		String endMonthString = end.substring(5, 7);
		String endDayString = end.substring(8, 10);

		if (startMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& startDayString.substring(0, 1).equalsIgnoreCase("0")) {
			startDateMonth = startMonthString.substring(1, 2);
			startDateDay = startDayString.substring(1, 2);
		} else if (!startMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& !startDayString.substring(0, 1).equalsIgnoreCase("0")) {
			startDateMonth = startMonthString;
			startDateDay = startDayString;
		} else if (startMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& !startDayString.substring(0, 1).equalsIgnoreCase("0")) {
			startDateMonth = startMonthString.substring(1, 2);
			startDateDay = startDayString;
		} else if (!startMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& startDayString.substring(0, 1).equalsIgnoreCase("0")) {
			startDateMonth = startMonthString;
			startDateDay = startDayString.substring(1, 2);
		}

		if (endMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& endDayString.substring(0, 1).equalsIgnoreCase("0")) {
			endDateMonth = endMonthString.substring(1, 2);
			endDateDay = endDayString.substring(1, 2);
		} else if (!endMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& !endDayString.substring(0, 1).equalsIgnoreCase("0")) {
			endDateMonth = endMonthString;
			endDateDay = endDayString;
		} else if (endMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& !endDayString.substring(0, 1).equalsIgnoreCase("0")) {
			endDateMonth = endMonthString.substring(1, 2);
			endDateDay = endDayString;
		} else if (!endMonthString.substring(0, 1).equalsIgnoreCase("0")
				&& endDayString.substring(0, 1).equalsIgnoreCase("0")) {
			endDateMonth = endMonthString;
			endDateDay = endDayString.substring(1, 2);
		}
		startDate = startDateMonth + "月" + startDateDay + "日";
		endDate = endDateMonth + "月" + endDateDay + "日";
	}

	/**
	 * Acts only on RESULT_OK for request code 1. A parent's chosen name is matched exactly against
	 * the studentName entries that selectClick parsed, taking that row's dictClassId. A teacher's
	 * chosen name is matched case-insensitively against class names, taking the id. Either way the
	 * last match wins, and no match keeps the previous dictClassId. getWeeklyList then reloads the
	 * weeks for the unchanged currentTerm.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			// get selectInfo
			case 1:
				String WhichDay = getWhichDay();
				String selecnameString = data.getStringExtra("selectInfo");
				selectTxt.setText(selecnameString);
				// selectInfos is set by selectClick, which is the only place that launches the
				// picker with this request code.
				Log.i("courseactivity--selectInfos", selectInfos.toString()+ WhichDay);

				if (memberType.equalsIgnoreCase("patriarch")) {
					for (int i = 0; i < rowJsonArray.length(); i++) {
						try {
							if (selecnameString.equals(rowJsonArray
									.getJSONObject(i).getString("studentName"))) {
								dictClassId = rowJsonArray.getJSONObject(i)
										.getString("dictClassId");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					getWeeklyList();
					if (WhichDay.equalsIgnoreCase("monday")) {
						position = 0;
						viewPager.setCurrentItem(position);
					} else if (WhichDay.equalsIgnoreCase("tuesday")) {
						position = 1;
						viewPager.setCurrentItem(position);
					} else if (WhichDay.equalsIgnoreCase("wednesday")) {
						position = 2;
						viewPager.setCurrentItem(position);
					} else if (WhichDay.equalsIgnoreCase("thursday")) {
						position = 3;
						viewPager.setCurrentItem(position);
					} else {
						position = 4;
						viewPager.setCurrentItem(position);
					}
				} else if (memberType.equalsIgnoreCase("teacher")) {

					Log.i("courseactivity1", data.getStringExtra("selectInfo"));
					for (int i = 0; i < classInfoJsonArray.length(); i++) {
						try {
							String className = classInfoJsonArray.getJSONObject(
									i).getString("name");
							if (className.equalsIgnoreCase(data
									.getStringExtra("selectInfo"))) {
								dictClassId = classInfoJsonArray.getJSONObject(
										i).getString("id");

								Log.i("courseactivity3", className + "--"
										+ data.getStringExtra("selectInfo")
										+ "--" + dictClassId);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					getWeeklyList();
					if (WhichDay.equalsIgnoreCase("monday")) {
						position = 0;
						viewPager.setCurrentItem(position);
					} else if (WhichDay.equalsIgnoreCase("tuesday")) {
						position = 1;
						viewPager.setCurrentItem(position);
					} else if (WhichDay.equalsIgnoreCase("wednesday")) {
						position = 2;
						viewPager.setCurrentItem(position);
					} else if (WhichDay.equalsIgnoreCase("thursday")) {
						position = 3;
						viewPager.setCurrentItem(position);
					} else {
						position = 4;
						viewPager.setCurrentItem(position);
					}
				}

				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
		// Runs for every result, including the ones ignored above.
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Fetches the school years for dictSchoolId. currentTerm becomes the id of the first row whose
	 * isCurrent is "true"; each non-matching row before it sets currentTerm to row 0's id, so with
	 * no current row it ends as row 0's id. With zero rows currentTerm is left unchanged, yet
	 * getClassInfo still runs.
	 */
	public void getSemester() {

		runForSemesterRunnable = new Runnable() {

			@Override
			public void run() {
				String urlString = "http://www.course-service.example/rest/curriculumSchedule/v1/schoolYearMngo/"
						+ sPreferences.getString("dictSchoolId", "noValue");
				HttpUitls getHttp = new HttpUitls();
				resultString = getHttp.getHttp(urlString, null);
				Bundle data = new Bundle();
				Message msgMessage = new Message();
				data.putString("result", resultString);
				msgMessage.setData(data);
				handlerForSemester.sendMessage(msgMessage);
			}
		};
		handlerForSemester = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				resultString = data.getString("result");
				if(resultString==null){
					noDataTxt.setVisibility(View.VISIBLE);
					courselistView.setVisibility(View.GONE);
				}else {
					// The list is made visible before the reply is parsed; a failing resultCode
					// hides it again.
					noDataTxt.setVisibility(View.GONE);
					courselistView.setVisibility(View.VISIBLE);
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
							JSONArray jsonArray = (JSONArray) jsonObject.get("rows");
							for (int i = 0; i < jsonArray.length(); i++) {
								if (jsonArray.getJSONObject(i).getString("isCurrent")
										.equalsIgnoreCase("true")) {
									currentTerm = jsonArray.getJSONObject(i)
											.getString("id");
									break;
								} else {
									currentTerm = jsonArray.getJSONObject(0)
											.getString("id");
								}
							}
							getClassInfo();
						}else{
							noDataTxt.setVisibility(View.VISIBLE);
							courselistView.setVisibility(View.GONE);
							
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(runForSemesterRunnable).start();
	}

	/**
	 * POSTs the school id, member type, member id and an "active" class status, then keeps the
	 * returned class rows. The first row's id becomes the default dictClassId for every member
	 * type. An empty rows array makes getJSONObject(0) throw, and the catch ends the chain there.
	 */
	public void getClassInfo() {
		runForClassRunnable = new Runnable() {

			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("dictSchoolId",
							sPreferences.getString("dictSchoolId", "noValue"));
					jsonObject.put("memberType",
							sPreferences.getString("memberType", "noValue"));
					jsonObject.put("memberId",
							sPreferences.getString("memberId", "noValue"));
					jsonObject.put("classStatus", "active");
					HttpUitls httpUitls = new HttpUitls(
							"http://www.course-service.example/rest/curriculumSchedule/v1/classInfo/",
							"POST", jsonObject);
					resultString = httpUitls.postToHttp();
					Bundle data = new Bundle();
					Message msgMessage = new Message();
					data.putString("result", resultString);
					msgMessage.setData(data);
					handlerForClass.sendMessage(msgMessage);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};
		handlerForClass = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				resultString = data.getString("result");
				if(resultString==null){
					noDataTxt.setVisibility(View.VISIBLE);
					courselistView.setVisibility(View.GONE);
				}else {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						String resultCode = jsonObject.getString("resultCode");
						classselectInfos = new ArrayList<String>();
						if (resultCode.equalsIgnoreCase("0")) {
							classInfoJsonArray = (JSONArray) jsonObject.get("rows");
							dictClassId = classInfoJsonArray.getJSONObject(0).getString("id");
							classselectInfos.add(dictClassId);
							Log.i("classInfoJsonArray1", classInfoJsonArray.toString());
							// If this throws (for example because studentInfos is not a JSON
							// array), the catch below skips getWeeklyList, so no weeks are loaded.
							initSelectText(classInfoJsonArray);
							getWeeklyList();
						}else{
							noDataTxt.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(runForClassRunnable).start();
	}

	/**
	 * Fetches the weeks for the school, currentTerm and dictClassId. On success, row 0 becomes the
	 * shown week with index 0, the header shows its number and date range, and getWeeklySchedule
	 * loads its content.
	 */
	public void getWeeklyList() {
		getWeeklyListRunnable = new Runnable() {

			@Override
			public void run() {
				String urlString = "http://www.course-service.example/rest/weeklyPlanSection/v1/list/"
						+ sPreferences.getString("dictSchoolId", "noValue")
						+ "/" + currentTerm + "/" + dictClassId;
				HttpUitls getHttp = new HttpUitls();
				String resultString = getHttp.getHttp(urlString, null);
				Bundle data = new Bundle();
				Message msg = new Message();
				data.putString("result", resultString);
				msg.setData(data);
				getWeeklyListHandler.sendMessage(msg);
			}
		};
		getWeeklyListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("result");
					Log.i("resultString-->courseActivity", resultString+"---");
				if(resultString==null){
					noDataTxt.setVisibility(View.VISIBLE);
					courselistView.setVisibility(View.GONE);
				}else {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						String resultCodeString = jsonObject
								.getString("resultCode");
						if (resultCodeString.equalsIgnoreCase("0")) {
							weeklyListJsonArray = jsonObject.getJSONArray("rows");
							index = 0;
							currentWeek = weeklyListJsonArray.getJSONObject(0)
									.getString("id");
							whichWeek = weeklyListJsonArray.getJSONObject(0)
									.getString("week");
							weekTxt.setText("第" + whichWeek + "周");
							weekStartDate = weeklyListJsonArray.getJSONObject(0)
									.getString("weekStartDate");
							weekEndDate = weeklyListJsonArray.getJSONObject(0)
									.getString("weekEndDate");
							getStringDateMonth(weekStartDate, weekEndDate);
							timeTxt.setText(startDate + "~" + endDate);
							getWeeklySchedule();
						}else{
							// Marks the week list as unusable so onClick ignores both arrows.
							index = -1;
							noDataTxt.setVisibility(View.VISIBLE);
							courselistView.setVisibility(View.GONE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(getWeeklyListRunnable).start();
	}

	/**
	 * Serves the five prebuilt ImageViews as pages. isViewFromObject compares identity because
	 * instantiateItem returns the view itself as the page key. Exceptions from adding or removing
	 * views are discarded.
	 */
	public class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return 5;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			try{
				((ViewPager) container).removeView(imageViews[position
						% imageViews.length]);
			}catch(Exception e){
				
			}
			
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try{
				((ViewPager) container).addView(imageViews[position], 0);
			}catch(Exception e){
				
			}
			return imageViews[position % imageViews.length];
		}

	}

	public void back(View view) {
		finish();
	}

	/**
	 * Swapping pages rebuilds the list for the new page's day from the morning and afternoon rows
	 * of the currently loaded week. No request is made.
	 */
	public class viewPagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			positionString = position + "";
			// Detaches the old adapter first, so a failure in startAdapter leaves an empty list
			// rather than the previous day's entries.
			courselistView.setAdapter(null);
			try {
				startAdapter(getWhichDay(positionString));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Sets the selector's initial text: the first stored student name for a parent, or the first
	 * class name for a teacher. The studentInfos preference is parsed for every member type; if it
	 * is missing, the "noValue" default is not a JSON array and the JSONException is passed to the
	 * caller.
	 */
	public void initSelectText(JSONArray jsonArray) throws JSONException {
		String studentInfoString = sPreferences.getString("studentInfos",
				"noValue");
		JSONArray studentInfoArray = new JSONArray(studentInfoString);
		if (memberType.equalsIgnoreCase("patriarch")) {
			selectTxt.setText(studentInfoArray.getJSONObject(0).getString(
					"studentName"));
		} else if (memberType.equalsIgnoreCase("teacher")) {
			selectTxt.setText(classInfoJsonArray.getJSONObject(0).getString(
					"name"));
		}
	}
	
	/**
	 * Collects the names to choose from: student names from the studentInfos preference for a
	 * parent, or class names from the loaded class list for a teacher. It then opens
	 * SelectInfoActivity with request code 1, passing the list's toString form (such as "[a, b]")
	 * as the "selectInfos" extra. Other member types do nothing.
	 */
	public View.OnClickListener selectClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			// 根据用户类型来获取对应信息
			if (memberType.equalsIgnoreCase("patriarch")) {
				selectInfoString = sPreferences.getString("studentInfos",
						"noValue");
				try {
					// Kept in a field because onActivityResult looks up the chosen student's
					// dictClassId in this same array.
					rowJsonArray = new JSONArray(selectInfoString);
					selectInfos = new ArrayList<String>();
					for (int i = 0; i < rowJsonArray.length(); i++) {
						String babyName = rowJsonArray.getJSONObject(i).getString("studentName");
						selectInfos.add(babyName);
					}
					Intent intent = new Intent();
					intent.putExtra("selectInfos", selectInfos.toString());
					intent.setClass(CourseActivity.this, SelectInfoActivity.class);
					startActivityForResult(intent, selectInfo);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else if (memberType.equalsIgnoreCase("teacher")) {

				try {
					selectInfos = new ArrayList<String>();
					for (int i = 0; i < classInfoJsonArray.length(); i++) {
						String className = classInfoJsonArray.getJSONObject(i).getString("name");
						selectInfos.add(className);
					}
					Intent intent = new Intent();
					intent.putExtra("selectInfos", selectInfos.toString());
					intent.setClass(CourseActivity.this, SelectInfoActivity.class);
					startActivityForResult(intent, selectInfo);
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

		}
	};

}
