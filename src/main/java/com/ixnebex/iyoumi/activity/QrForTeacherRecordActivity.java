/*
 * Shows a teacher's QR attendance records for one month, fetched from the server page by page. The
 * month text in monthTextView drives everything: initDataForHttp parses it into the request body
 * held in dataObject, getAttendenceList posts that body on a worker thread, and its Handler
 * appends the returned rows to attendenceList on the UI thread. The month buttons reset paging and
 * clear the rows before fetching again. onLoad moves pageForHttp forward until totalPage is
 * reached. Tapping a row opens QRDetaileActivity with that row's id.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AttendenctQRAdapter;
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

public class QrForTeacherRecordActivity extends Activity implements PaginationListView.OnLoadListener {
    private static String TAG = QrForTeacherRecordActivity.class.getSimpleName();

    private RelativeLayout headerLayout;
    private PaginationListView kaoqinListView;
    public AttendenctQRAdapter adapter;
    public JSONObject dataObject;
    public TextView monthTextView;
    public String resultCode;
    public List<Map<String, Object>> list;
    SimpleDateFormat formatter;
    Date curDate;
    /**
     * Page number for the next request, starting at 1. Page 1 means a fresh month, so the response
     * handler installs the adapter instead of only notifying it.
     */
    public int pageForHttp = 1;
    /**
     * Total pages reported by the last successful response. onLoad stops fetching once pageForHttp
     * would go past it.
     */
    public int totalPage = 1;
    /**
     * Rows from every page fetched for the current month, in arrival order. Clicked positions
     * index into it, and the month buttons clear it.
     */
    public List<JSONObject> attendenceList = new ArrayList<JSONObject>();
    boolean isLoading = false;
    private static Handler handler;

    public String memberId;
    public String memberType;
    private SaveDataToSharePrefernce saveDataToSharePrefernce;
    private Handler postAttendenceHandler;
    private Runnable postAttendenceRunnable;
    private TextView noDataHint;
    private View footerView;
    int rand;
    int oldMillis;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_for_teacher);
        saveDataToSharePrefernce = new SaveDataToSharePrefernce(QrForTeacherRecordActivity.this);
        memberId = saveDataToSharePrefernce.getMemberId();
        memberType = new SaveDataToSharePrefernce(QrForTeacherRecordActivity.this).getMemberType();
        initView();
    }

    /**
     * 初始化页面控件并加载考勤列表
     */
    public void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.qr_teacher_navigation);
        // memberType is dereferenced here, so the stored type must not be null. Teachers get their
        // own header colour.
        if (memberType.equalsIgnoreCase("teacher")) {
            headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
        }

        monthTextView = (TextView) findViewById(R.id.monthText);
        noDataHint = (TextView) findViewById(R.id.no_data);
        adapter = new AttendenctQRAdapter(this);

        Calendar ca = Calendar.getInstance();
        oldMillis = ca.get(Calendar.MINUTE);
        // The month text must be set before initDataForHttp below, which parses it.
        setCalendar();

        kaoqinListView = (PaginationListView) findViewById(R.id.qr_kaoqin_list);
        kaoqinListView.setOnLoadListener(this);
        kaoqinListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                JSONObject object;
                String attendanceId = "";
                try {
                    // The clicked position is used directly as an index into attendenceList, the
                    // same list handed to the adapter.
                    object = attendenceList.get(position);
                    attendanceId = object.getString("id");
                    Intent intent = new Intent();
                    intent.putExtra("attendanceId", attendanceId);
                    intent.setClass(QrForTeacherRecordActivity.this, QRDetaileActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        });
        try {

            // Builds the first-page request for the current month and starts loading it.
            dataObject = initDataForHttp();

            getAttendenceList();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化数据参数，打包成json
     * 
     * @return JSONObject
     * @throws JSONException
     */
    public JSONObject initDataForHttp() throws JSONException {
        JSONObject resultObject = new JSONObject();
        String date = monthTextView.getText().toString();
        String dateString;
        // The month text has no zero padding, so a four-digit year with a one-digit month is six
        // characters long. For example, text ending in ".3" becomes a date ending in "-03", while
        // ".11" gives "-11" unchanged.
        if (date.length() < 7) {
            String[] arrStrings = date.split("\\.");
            dateString = arrStrings[0] + "-0" + arrStrings[1];
        } else {
            String[] arrStrings = date.split("\\.");

            dateString = arrStrings[0] + "-" + arrStrings[1];
        }

        JSONObject jsonObject = new JSONObject();
        // Ten rows per page. The server's totalPages for this page size is what onLoad checks
        // against.
        jsonObject.put("pageSize", 10);
        jsonObject.put("pageNumber", pageForHttp);
        resultObject.put("date", dateString);
        resultObject.put("memberId", memberId);
        resultObject.put("page", jsonObject);
        return resultObject;
    }

    public void getAttendenceList() {
        // Remembers which month this request is for. The handler drops any reply whose month no
        // longer matches the screen, so a slow reply for a month the user has left is not merged
        // into the new month's rows.
        final String requestMonth = monthTextView.getText().toString();
        postAttendenceRunnable = new Runnable() {

            @Override
            public void run() {
                // Runs off the UI thread and reads the dataObject field only when the thread runs,
                // so dataObject must be built before this method is called.
                HttpUitls httpUitls = new HttpUitls("http://api.school-service.example/rest/teacherAttendance/v1/list", "POST", dataObject);
                String resultDataString = httpUitls.postToHttp();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("value", resultDataString);
                bundle.putString("month", requestMonth);
                msg.setData(bundle);
                // The result and the month travel back in the message Bundle to the handler below.
                postAttendenceHandler.sendMessage(msg);
            }
        };

        // Created on the calling thread, which is the UI thread for every caller here, so
        // handleMessage runs there and may update views.
        postAttendenceHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String resultString = "";
                Bundle b = msg.getData();
                if (!monthTextView.getText().toString().equals(b.getString("month"))) {
                    return;
                }
                resultString = b.getString("value");

                JSONObject jsonObject;
                // A null body shows the empty hint instead of the list.
                if (resultString == null) {

                    noDataHint.setVisibility(View.VISIBLE);
                    kaoqinListView.setVisibility(View.GONE);
                } else {

                    try {
                        jsonObject = new JSONObject(resultString);
                        // A missing resultCode becomes an empty string, which falls into the else
                        // branch like any non-zero code.
                        resultCode = jsonObject.isNull("resultCode") ? "" : jsonObject.getString("resultCode");
                        if (resultCode.equalsIgnoreCase("0")) {
                            noDataHint.setVisibility(View.GONE);
                            kaoqinListView.setVisibility(View.VISIBLE);

                            // totalPage is refreshed on every successful page.
                            totalPage = jsonObject.getJSONObject("page").getInt("totalPages");
                            JSONObject object = new JSONObject(resultString);
                            JSONArray arrayForAdapter = object.getJSONArray("rows");
                            Log.i(TAG, "arrayForAdapter==>" + arrayForAdapter.toString());
                            for (int i = 0; i < arrayForAdapter.length(); i++) {
                                // Rows are appended, not replaced, so pages accumulate. The month
                                // buttons clear the list before a new month starts.
                                attendenceList.add(arrayForAdapter.getJSONObject(i));
                            }
                            kaoqinListView.setVisibility(View.VISIBLE);
                            adapter.setListData(attendenceList);
                            // 下一页只追加行，列表停在原来的位置
                            if (pageForHttp == 1) {
                                // Setting the adapter on page 1 also replaces the null adapter
                                // left behind by the month buttons.
                                kaoqinListView.setAdapter(adapter);
                            } else {
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            // Any non-zero code hides the list, even on later pages where earlier
                            // rows were already shown.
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

    /* 设置日历 */
    public void setCalendar() {
        monthTextView = (TextView) findViewById(R.id.monthText);
        // The time is read in the GMT+8 zone, not the device's zone.
        Time time = new Time("GMT+8");
        time.setToNow();// 获取系统时间
        int year = time.year; // 年份
        int month = time.month + 1; // 月份(打印月份需要加1)
        int monthDay = time.monthDay; // 月份中的日期
        int minute = time.minute; // 分钟
        int hour = time.hour; // 小时
        int second = time.second; // 秒钟
        // Only year and month are used. The month is written without padding, such as ".3", and
        // initDataForHttp adds the padding.
        monthTextView.setText(year + "." + month);
    }

    /**
     * 上一个月点击事件
     * 
     * @param view
     * @throws JSONException
     */

    public void lastMonthClick(View view) throws JSONException {
        noDataHint.setVisibility(View.GONE);
        String time = (String) monthTextView.getText();

        String[] timeArray = time.split("\\.");
        int intMonthString = Integer.parseInt(timeArray[1]);
        int intYearString = Integer.parseInt(timeArray[0]);

        // Month 1 wraps to month 12 of the previous year. Otherwise the year text is kept as it
        // is.
        if (intMonthString > 1) {
            intMonthString--;
            monthTextView.setText(timeArray[0] + "." + String.valueOf(intMonthString));
        } else {
            intYearString--;

            intMonthString = 12;
            monthTextView.setText(String.valueOf(intYearString) + "." + intMonthString);
        }
        // The order matters: drop the adapter, go back to page 1, rebuild the body from the new
        // month text, and clear the old rows before fetching. The handler appends to
        // attendenceList and installs the adapter only on page 1.
        kaoqinListView.setAdapter(null);
        pageForHttp = 1;
        dataObject = initDataForHttp();
        attendenceList.clear();
        getAttendenceList();

    }

    /**
     * 下一个月点击事件
     * 
     * @param view
     * @throws JSONException
     */
    public void nextMonthClick(View view) throws JSONException {
        noDataHint.setVisibility(View.GONE);
        String time = (String) monthTextView.getText();

        String[] timeArray = time.split("\\.");
        int intMonthString = Integer.parseInt(timeArray[1]);
        int intYearString = Integer.parseInt(timeArray[0]);

        // Month 12 wraps to month 1 of the next year.
        if (intMonthString < 12) {
            intMonthString++;

            monthTextView.setText(timeArray[0] + "." + String.valueOf(intMonthString));
        } else {
            intYearString++;

            intMonthString = 1;
            monthTextView.setText(String.valueOf(intYearString) + "." + intMonthString);
        }

        // Same reset sequence as lastMonthClick, for the same reasons.
        kaoqinListView.setAdapter(null);
        pageForHttp = 1;
        dataObject = initDataForHttp();
        attendenceList.clear();
        getAttendenceList();

    }

    /**
     * 点击返回
     * 
     * @param v
     */
    public void back(View v) {
        finish();
    }

    /**
     * 滑动加载
     */
    @SuppressLint("ShowToast")
    @Override
    public void onLoad() {
        // Paging waits 2000 ms on a Handler of the calling thread before it runs.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    // pageForHttp is increased before the check. For example, with totalPage 3 and
                    // page 3 already loaded, it becomes 4, so only the toast shows.
                    pageForHttp = pageForHttp + 1;
                    if (pageForHttp > totalPage) {
                        Toast.makeText(QrForTeacherRecordActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                        kaoqinListView.loadComplete();
                    } else {
                        dataObject = initDataForHttp();
                        getAttendenceList();
                        // loadComplete is called as soon as the request starts, before its rows
                        // arrive.
                        kaoqinListView.loadComplete();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, 2000);
    }
}
