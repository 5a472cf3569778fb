/*
 * Shows a parent one child's attendance records for one month in a paged list, fetched by POST
 * from an attendance service. onCreate reads the stored child list and selects the first child.
 * initView then sets the month label to the current month and sends the first request. The month
 * arrows, the child picker and the list's load-more callback each rebuild dataObject from the
 * label and the selected child before calling getAttendenceList. That method posts on a worker
 * thread and hands the reply to a main-thread Handler, which appends rows to attendenceList and
 * feeds the adapter, while requestGeneration lets it drop replies meant for an earlier month or
 * child.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AttendenceListAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.PaginationListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         家长签到界面
 */
public class QrForParentRecordActivity extends Activity implements
		PaginationListView.OnLoadListener {

	private static String TAG = QrForParentRecordActivity.class
			.getSimpleName();
	// 最亮为255，最暗为0
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int MINIMUM_BACKLIGHT = 30;
	private static final int BRIGHTNESS_ON = 255;
	private static final int BRIGHTNESS_DIM = 20;

	/**
	 * 考勤记录列表
	 */
	private PaginationListView kaoqinListView;

	/**
	 * 考勤月份
	 */
	public TextView monthTextView;

	Date curDate;

	int rand;
	int oldMillis;

	SimpleDateFormat formatter;

	/**
	 * Http传递数据对象
	 */
	public JSONObject dataObject;

	public AttendenceListAdapter adapter;
	public String memberId;
	public String memberType;
	public List<Map<String, Object>> list;
	public int pageForHttp = 1;
	public int totalPage = 1;
	public String resultCode;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	private static Handler handler;

	/**
	 * 考勤记录
	 */
	public List<JSONObject> attendenceList = new ArrayList<JSONObject>();
	private Button chooseChild;
	/**
	 * 当前孩子姓名
	 */
	private TextView currentChildName;
	/**
	 * 孩子信息
	 */
	private JSONArray childInfosArray;

	/**
	 * 消息提示
	 */
	private TextView noDataHint;

	/**
	 * 头部布局
	 */
	private RelativeLayout headerLayout;

	/**
	 * 底部加载
	 */
	private View footerView;

	/**
	 * 当前信息
	 */
	private String babyId = "";
	private String dictClassId = "";
	private String dictStudentId = "";

	private String[] namesArray = null;

	/**
	 * Index into childInfosArray of the child picked in the dialog, and the row the dialog
	 * preselects when it is opened again.
	 */
	private int currChildIndex = 0;

	private Handler postAttendenceHandler;
	private Runnable postAttendenceRunnable;
	
	boolean isLoading = false;

	/**
	 * Compared with the number each request carries in Message.arg1. A reset increments it, so a
	 * reply still in flight for the previous month or child no longer matches and is ignored.
	 * Load-more requests leave it alone so their pages are accepted.
	 */
	private int requestGeneration = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_for_teacher);

		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		memberId = saveDataToSharePrefernce.getMemberId();
		memberType = new SaveDataToSharePrefernce(this).getMemberType();

		currentChildName = (TextView) findViewById(R.id.currentChildName);
		chooseChild = (Button) findViewById(R.id.chooseChild);
		chooseChild.setVisibility(View.VISIBLE);

		try {
			// If the stored text is not valid JSON, or the array is empty so
			// setCurrentChildInfo(0) fails inside, the ids keep their empty defaults and the first
			// request is still sent with them.
			childInfosArray = new JSONArray(saveDataToSharePrefernce.getStudentInfos());
			setCurrentChildInfo(0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		initView();
	}

	/**
	 * 设置当前孩子信息
	 */
	private void setCurrentChildInfo(int index) {
		JSONObject currentChildObject;
		try {
			// Each missing or JSON-null key becomes an empty string, so no request field is ever
			// absent. An index out of range throws here and leaves the previous child's values in
			// place.
			currentChildObject = childInfosArray.getJSONObject(index);
			currentChildName.setText(currentChildObject.isNull("studentName") ? "" : currentChildObject.getString("studentName"));
			babyId = currentChildObject.isNull("studentNo") ? "" : currentChildObject.getString("studentNo");
			dictClassId = currentChildObject.isNull("dictClassId") ? "" : currentChildObject.getString("dictClassId");
			dictStudentId = currentChildObject.isNull("dictStudentId") ? "" : currentChildObject.getString("dictStudentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化 view
	 */
	public void initView() {
		headerLayout = (RelativeLayout) findViewById(R.id.qr_teacher_navigation);
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		monthTextView = (TextView) findViewById(R.id.monthText);
		noDataHint = (TextView) findViewById(R.id.no_data);

		adapter = new AttendenceListAdapter(this);

		Calendar cal = Calendar.getInstance();
		oldMillis = cal.get(Calendar.MINUTE);

		// The month label must be set before initDataForHttp, which parses the request month out
		// of that label's text.
		setCalendar();

		kaoqinListView = (PaginationListView) findViewById(R.id.qr_kaoqin_list);
		kaoqinListView.setOnLoadListener(this);
		
		try {
			dataObject = initDataForHttp(babyId, dictClassId, dictStudentId);
			getAttendenceList();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化 Http数据
	 * @return
	 * @throws JSONException
	 */
	public JSONObject initDataForHttp(String studentNo, String dictClassId, String dictStudentId) throws JSONException {
		JSONObject resultObject = new JSONObject();
		// The label is "year.month" with an unpadded month, so with a four-digit year a one-digit
		// month makes it shorter than 7. For example "YYYY.3" becomes "YYYY-03", while "YYYY.11"
		// becomes "YYYY-11".
		String date = monthTextView.getText().toString();
		if (date.length() < 7) {
			String arrStrings[] = date.split("\\.");
			date = arrStrings[0] + "-0" + arrStrings[1];
		} else {
			String arrStrings[] = date.split("\\.");
			date = arrStrings[0] + "-" + arrStrings[1];
		}
		JSONObject jsonObject = new JSONObject();
		// Pages hold 22 rows, and the 1-based page number comes from pageForHttp.
		jsonObject.put("pageSize", 22);
		jsonObject.put("pageNumber", pageForHttp);
		resultObject.put("dictStudentId", dictStudentId);
		resultObject.put("date", date);
		resultObject.put("studentNo", studentNo);
		resultObject.put("dictClassId", dictClassId);
		resultObject.put("memberType",
				saveDataToSharePrefernce.getMemberType());
		resultObject.put("memberId", saveDataToSharePrefernce.getMemberId());
		resultObject.put("page", jsonObject);
		return resultObject;
	}

	/**
	 * 请求考勤列表
	 */
	public void getAttendenceList() {

		// The generation current when this request starts travels back with the reply in arg1.
		final int generation = requestGeneration;
		postAttendenceRunnable = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls("http://www.attendance-service.example/rest/attendance/v2/list",
						"POST", dataObject);
				String resultDataString = httpUitls.postToHttp();
				Log.i(TAG, "dataObject==>" + dataObject.toString());
				Log.i(TAG, "resultDataString==>" + resultDataString);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putString("value", resultDataString);
				msg.setData(data);
				msg.arg1 = generation;
				// The runnable reads the postAttendenceHandler field when it finishes, so the
				// reply goes to whichever handler the latest call created. Each handler checks
				// arg1 against the current field, not a copy.
				postAttendenceHandler.sendMessage(msg);
			}
		};

		// Created on the calling thread, which is the main thread for every caller here, so
		// handleMessage may update views directly.
		postAttendenceHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				if (msg.arg1 != requestGeneration) {
					return;
				}
				String resultString = msg.getData().getString("value");
				// A null result from the HTTP helper is shown as the no-data hint.
				if (resultString == null) {
					noDataHint.setVisibility(View.VISIBLE);
					kaoqinListView.setVisibility(View.GONE);
				} else {
					try {
						JSONObject jsonObject = new JSONObject(resultString);
						resultCode = jsonObject.isNull("resultCode") ? "" : jsonObject.getString("resultCode");
						// Only resultCode "0" counts as success. Any other code, including a
						// missing one, hides the list and shows the hint. Rows are appended, so
						// page 2 lands below page 1.
						if (resultCode.equalsIgnoreCase("0")) {
							noDataHint.setVisibility(View.GONE);
							kaoqinListView.setVisibility(View.VISIBLE);
							// totalPages bounds how far onLoad keeps requesting.
							totalPage = jsonObject.getJSONObject("page").getInt("totalPages");
							JSONArray arrayForAdapter = new JSONObject(
									resultString).getJSONArray("rows");
							Log.i(TAG, "arrayForAdapter==>"
									+ arrayForAdapter.toString());
							for (int i = 0; i < arrayForAdapter.length(); i++) {
								attendenceList.add(arrayForAdapter
										.getJSONObject(i));
							}
							kaoqinListView.setVisibility(View.VISIBLE);
							adapter.setListData(attendenceList);
							// 下一页只追加行，列表停在原来的位置
							if (pageForHttp == 1) {
								kaoqinListView.setAdapter(adapter);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							kaoqinListView.setVisibility(View.GONE);
							noDataHint.setVisibility(View.VISIBLE);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};
		new Thread(postAttendenceRunnable).start();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 设置考勤记录日历 的日期
	 */
	public void setCalendar() {
		monthTextView = (TextView) findViewById(R.id.monthText);
		Time time = new Time("GMT+8");
		time.setToNow();
		int year = time.year;
		int month = time.month + 1;
		int day = time.monthDay;
		int minute = time.minute;
		int hour = time.hour;
		int sec = time.second;
		monthTextView.setText(year + "." + month);
	}

	/***
	 * 上个月考勤记录
	 * 
	 * @throws JSONException
	 */
	public void lastMonthClick(View v) throws JSONException {
		noDataHint.setVisibility(View.GONE);
		// Month arithmetic runs on the label text: "YYYY.1" wraps to the previous year with month
		// 12.
		String currentdateString = (String) monthTextView.getText();
		String arrString[] = currentdateString.split("\\.");
		int monthNum = Integer.parseInt(arrString[1]);
		int yearNum = Integer.parseInt(arrString[0]);
		if (monthNum > 1) {
			monthNum--;
			monthTextView.setText(arrString[0] + "." + String.valueOf(monthNum));
		} else {
			yearNum--;
			monthNum = 12;
			monthTextView.setText(String.valueOf(yearNum) + "." + monthNum);
		}
		// Detaching the adapter empties the screen before the new month's reply arrives.
		kaoqinListView.setAdapter(null);

		pageForHttp = 1;
		dataObject = initDataForHttp(babyId, dictClassId, dictStudentId);

		// The order matters. The page is reset and the request rebuilt, then the accumulated rows
		// are emptied and the generation bumped, so late replies for the old month cannot append
		// to the new list.
		attendenceList.clear();
		requestGeneration++;

		getAttendenceList();
	}

	/***
	 * 下个月考勤记录
	 * 
	 * @throws JSONException
	 */
	public void nextMonthClick(View v) throws JSONException {
		noDataHint.setVisibility(View.GONE);
		String currentdateString = (String) monthTextView.getText();
		String arrString[] = currentdateString.split("\\.");
		int monthNum = Integer.parseInt(arrString[1]);
		int yearNum = Integer.parseInt(arrString[0]);
		// Month 12 wraps forward to month 1 of the next year.
		if (monthNum < 12) {
			monthNum++;
			monthTextView.setText(arrString[0] + "." + String.valueOf(monthNum));
		} else {
			yearNum++;
			monthNum = 1;
			monthTextView.setText(String.valueOf(yearNum) + "." + monthNum);
		}
		kaoqinListView.setAdapter(null);
		pageForHttp = 1;
		dataObject = initDataForHttp(babyId, dictClassId, dictStudentId);
		attendenceList.clear();
		requestGeneration++;
		getAttendenceList();
	}
	
	/**
	 * 切换孩子
	 * @param v
	 * @throws JSONException
	 */
	public void chooseChildClick(View v) throws JSONException {
		// Dialog rows follow childInfosArray order, so the chosen index maps straight back into
		// setCurrentChildInfo.
		namesArray = new String[childInfosArray.length()];
		for (int i = 0; i < childInfosArray.length(); i++) {
			JSONObject childObject = childInfosArray.getJSONObject(i);
			String childName = childObject.isNull("studentName") ? "" : childObject.getString("studentName");
			namesArray[i] = childName;
		}
		
		new AlertDialog.Builder(this)
				.setTitle("请选择学生姓名")
				.setSingleChoiceItems(namesArray, currChildIndex,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The radio choice is stored at once, and only the positive button
								// applies it and reloads.
								currChildIndex = which;
							}
						})
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								setCurrentChildInfo(currChildIndex);
								refreshAttencedRecored();
							}
						}).setNegativeButton("取消", null).show();
	}
	
	/**
	 * 刷新考勤列表
	 */
	private void refreshAttencedRecored() {
		// Same reset sequence as the month arrows, for a newly chosen child in the current month.
		pageForHttp = 1;
		try {
			dataObject = initDataForHttp(babyId, dictClassId, dictStudentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		attendenceList.clear();
		requestGeneration++;
		getAttendenceList();
	}
	
	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

    @SuppressLint("ShowToast")
    @Override
	public void onLoad() {
        // The list calls this when it needs more rows; the work runs 2000 ms later on a Handler of
        // the main thread.
        new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					// The page number is advanced first. Once it passes totalPage, no request is
					// made and only the list's loading state is ended. For example, with totalPage
					// 3, pages 2 and 3 are fetched, and the next call makes it 4 and shows the
					// toast.
					pageForHttp++;
					if (pageForHttp > totalPage) {
						Toast.makeText(QrForParentRecordActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
						kaoqinListView.loadComplete();
					} else {
						dataObject = initDataForHttp(babyId, dictClassId, dictStudentId);
						// The generation is not bumped, so this page's reply is accepted and
						// appended. loadComplete runs as soon as the request starts, not when its
						// rows arrive.
						getAttendenceList();
						kaoqinListView.loadComplete();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
        }, 2000);
	}
}
