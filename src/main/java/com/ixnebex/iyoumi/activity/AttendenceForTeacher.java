/*
 * Shows a teacher's paged attendance list for one class on one day, with controls to change the
 * class, the day and the page. onCreate writes today's date into dayText, then getClassInfo
 * fetches the class list on a worker thread. Its Handler fills the spinner, takes the first class
 * id and starts the first getAttendence. Every later change follows the same order: update dictId,
 * dayText or pageForHttp, rebuild dataObject with initDataForAttendence, then call getAttendence.
 * The worker threads only fetch; all parsing and view updates run in Handlers on the main thread.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AttendenceListForTeacherAdapter;
import com.ixnebex.iyoumi.adapter.SelectClassBtnAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.PaginationListView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat", "ShowToast" })
public class AttendenceForTeacher extends Activity implements PaginationListView.OnLoadListener {

	public ListView listView;
	private Runnable getClassRunnable;
	private Handler getClassHandler;
	private Runnable postAttendenceRunnable;
	private Handler postAttendenceHandler;

	private List<JSONObject> attendenceList;
	private Spinner selectClass;
	public SelectClassBtnAdapter selectClassAdapter;
	public JSONObject dataObject;
	// dictId is the class id sent as dictClassId. pageForHttp is the 1-based page to request next,
	// and totalPage is the page count from the last successful response.
	public int dictId;
	public ImageView lastDay;
	public ImageView nextDay;
	public TextView dayText;
	private PaginationListView kaoqinListView;
	public AttendenceListForTeacherAdapter adapter;
	public int pageForHttp = 1;
	public int totalPage;
	public TextView noDataHint;
	public SaveDataToSharePrefernce saveDataToSharePrefernce;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_attendence_for_teacher);

		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);

		lastDay = (ImageView) findViewById(R.id.lastDay);
		nextDay = (ImageView) findViewById(R.id.nextDay);
		dayText = (TextView) findViewById(R.id.dayText);
		kaoqinListView = (PaginationListView) findViewById(R.id.qr_kaoqin_list);
		kaoqinListView.setOnLoadListener(this);
		selectClass = (Spinner) findViewById(R.id.selectClass);

		noDataHint = (TextView) findViewById(R.id.no_data);

		setCalendar();

		// 查询班级列表
		getClassInfo();
	}

	public void getClassInfo() {

		/**
		 * 获取班级列表Thread
		 */
		getClassRunnable = new Runnable() {

			@Override
			public void run() {
				// The URL path is built from the school id and member id kept in shared
				// preferences.
				String url = "http://www.campus-service.example/rest/attendance/v1/classInfo/"
						+ saveDataToSharePrefernce.getDictSchoolId()
						+ "/"
						+ saveDataToSharePrefernce.getMemberId()
						+ "/active";
				HttpUitls httpUitls = new HttpUitls();
				String resultString = httpUitls.getHttp(url, null);
				Bundle data = new Bundle();
				Message msg = new Message();
				data.putString("value", resultString);
				msg.setData(data);
				getClassHandler.sendMessage(msg);
			}
		};
		/**
		 * 获取班级列表Handler
		 */
		getClassHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("value");
				if (resultString != null) {
					Log.e("resultString", resultString);
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						String resultCode = jsonObject.getString("resultCode");
						if (resultCode.equalsIgnoreCase("0")) {
							JSONArray rowsArray = jsonObject
									.getJSONArray("rows");
							selectClassAdapter = new SelectClassBtnAdapter(
									AttendenceForTeacher.this, rowsArray);
							selectClassAdapter.setType("teacher");
							selectClass.setAdapter(selectClassAdapter);
							// dictId is taken from the spinner only when it has a first item;
							// otherwise dictId keeps its current value, which is 0 before any
							// class was loaded.
							if (selectClass.getItemAtPosition(0) != null) {
								JSONObject jsonObject2 = (JSONObject) selectClass
										.getItemAtPosition(0);
								dictId = Integer.parseInt(jsonObject2
										.getString("id"));
							}
							// The first attendance request is sent only after a class list came
							// back with resultCode "0". On any other code, only a toast is shown.
							try {
								dataObject = initDataForAttendence();
								getAttendence();
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							Toast.makeText(
									AttendenceForTeacher.this,
									jsonObject.getString("resultMessage")
											.toString(), Toast.LENGTH_SHORT)
									.show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}

		};
		new Thread(getClassRunnable).start();
	}

	public void getAttendence() {
		// Page 1 starts a fresh list, while later pages append to the same list.
		if (pageForHttp == 1)
			attendenceList = new ArrayList<JSONObject>();
		// The request captures the list it belongs to so the Handler can tell whether its response
		// is stale.
		final List<JSONObject> requestList = attendenceList;
		/**
		 * post获取考勤情况Thread
		 */
		postAttendenceRunnable = new Runnable() {

			@Override
			public void run() {
				String url = "http://www.campus-service.example/rest/attendance/v2/detailList";
				HttpUitls httpUitls = new HttpUitls(url, "POST", dataObject);
				String resultDataString = httpUitls.postToHttp();
				Message msg = new Message();
				msg.obj = requestList;
				Bundle data = new Bundle();
				data.putString("value", resultDataString);
				msg.setData(data);
				postAttendenceHandler.sendMessage(msg);
			}
		};
		/**
		 * post获取考勤情况Handler
		 */
		postAttendenceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("value");
				// A response is dropped if a page-1 reset has since replaced attendenceList. For
				// example, when "next day" is tapped twice quickly, the first day's reply arrives
				// holding the old list and is ignored. Pages 2 and up share the current list, so
				// their replies pass.
				if (msg.obj != attendenceList)
					return;
				// A null body from HttpUitls shows the no-data hint and hides the list.
				if (resultString == null) {
					noDataHint.setVisibility(View.VISIBLE);
					kaoqinListView.setVisibility(View.GONE);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						String resultCode = jsonObject.getString("resultCode");
						if (resultCode.equalsIgnoreCase("0")) {
							noDataHint.setVisibility(View.GONE);
							kaoqinListView.setVisibility(View.VISIBLE);

							// 考勤列表
							Log.e("AttendenceForTeacher", resultString);
							JSONArray arrayForAdapter = jsonObject
									.getJSONArray("rows");
							JSONObject pageObject = jsonObject
									.getJSONObject("page");
							JSONObject jsonObject2;
							// totalPage is refreshed from every successful response; onLoad
							// compares it with pageForHttp to decide whether another page exists.
							totalPage = pageObject.getInt("totalPages");
							for (int i = 0; i < arrayForAdapter.length(); i++) {
								jsonObject2 = arrayForAdapter.getJSONObject(i);
								attendenceList.add(jsonObject2);
							}
							showView(attendenceList);

							// The class listener is attached here, after a successful load, rather
							// than in onCreate. Each success assigns the same listener again.
							selectClass
									.setOnItemSelectedListener(itemSelectedListener);
						} else {
							noDataHint.setVisibility(View.VISIBLE);
							kaoqinListView.setVisibility(View.GONE);
							Toast.makeText(AttendenceForTeacher.this,
									jsonObject.get("resultMessage").toString(),
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						noDataHint.setVisibility(View.VISIBLE);
						kaoqinListView.setVisibility(View.GONE);
						e.printStackTrace();
					}

				}
			}
		};
		new Thread(postAttendenceRunnable).start();
	}

	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			JSONObject jsonObject2 = (JSONObject) selectClass
					.getSelectedItem();
			try {
				dictId = Integer.parseInt(jsonObject2.getString("id"));
				pageForHttp = 1;
				dataObject = initDataForAttendence();
				getAttendence();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	};

	// Builds the request body from the current state, so it must run after dictId, dayText and
	// pageForHttp are set. With dictId 12 and pageForHttp 3, the body has dictClassId 12, the
	// dayText date, and a page object with pageNumber 3 and pageSize 25.
	public JSONObject initDataForAttendence() throws JSONException {
		String dateString = dayText.getText().toString();
		JSONObject dataObject = new JSONObject();
		JSONObject page = new JSONObject();
		dataObject.put("dictClassId", dictId);
		dataObject.put("date", dateString);
		page.put("pageNumber", pageForHttp);
		page.put("pageSize", 25);
		dataObject.put("page", page);
		return dataObject;
	}

	// The adapter is created once. Later calls pass the same list object to updateView.
	private void showView(List<JSONObject> listArrays) {
		if (adapter == null) {
			adapter = new AttendenceListForTeacherAdapter(
					AttendenceForTeacher.this, listArrays);
			kaoqinListView.setAdapter(adapter);
		} else {
			adapter.updateView(listArrays);
		}
	}

	public void setCalendar() {
		Date date = new Date();
		System.out.println(date.toString());
		// The pattern starts with yyyy-MM-dd, so the first 10 characters (4+1+2+1+2) are the date
		// alone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a");
		String str = sdf.format(date);
		String str2 = str.substring(0, 10);
		dayText.setText(str2);
	}

	@SuppressLint("SimpleDateFormat")
	public void lastDayClick(View v) throws ParseException {
		String time = (String) dayText.getText();
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
		// Calendar is lenient by default, so day 1 minus one becomes day 0, which resolves to the
		// last day of the previous month. In nextDayClick, the last day plus one likewise rolls
		// into the next month.
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - 1);
		System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
		date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a");
		String str = sdf.format(date);
		String str2 = str.substring(0, 10);
		dayText.setText(str2);
		// A new day restarts paging at page 1, which also makes getAttendence start a fresh list.
		pageForHttp = 1;
		try {
			dataObject = initDataForAttendence();
			getAttendence();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void nextDayClick(View v) throws ParseException {
		String time = (String) dayText.getText();
		Date date = new SimpleDateFormat("yyyy-MM-dd").parse(time);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
		calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) + 1);
		System.out.println(calendar.get(Calendar.DAY_OF_MONTH));
		date = calendar.getTime();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd KK:mm:ss a");
		String str = sdf.format(date);
		String str2 = str.substring(0, 10);
		dayText.setText(str2);
		pageForHttp = 1;
		try {
			dataObject = initDataForAttendence();
			getAttendence();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, and the request code is not checked. The returned "date"
		// extra replaces dayText and reloads page 1.
		switch (resultCode) {
		case RESULT_OK:
			Bundle extras = data.getExtras();
			String dateString = extras.getString("date");
			dayText.setText(dateString);
			pageForHttp = 1;
			try {
				dataObject = initDataForAttendence();
				getAttendence();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	public void onCalendar(View v) {
		Intent intent = new Intent(this, Calendar_Teacher.class);
		startActivityForResult(intent, 0);
	}

	public void back(View v) {
		finish();
	}

	// The next page is fetched after a 2000 ms delay on the main thread. For example, with
	// totalPage 3: after page 2 is loaded, onLoad requests page 3, and the next onLoad sees 3 == 3
	// and only shows the toast. loadComplete is called as soon as the request starts, not when its
	// response arrives.
	@Override
	public void onLoad() {
		// 加载下一页数据
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (pageForHttp == totalPage) {
					Toast.makeText(AttendenceForTeacher.this, "没有更多数据",
							2000).show();
					kaoqinListView.loadComplete();
				} else {
					pageForHttp++;
					try {
						dataObject = initDataForAttendence();
						getAttendence();
						kaoqinListView.loadComplete();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}, 2000);
	}
}
