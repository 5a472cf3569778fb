/*
 * Lets a teacher or a parent file a leave request. It fetches the leave types over HTTP on a
 * worker thread and collects dates, type, description and approvers from pickers and result
 * screens, then submits through Retrofit. onCreate builds the views and reads the member type and
 * student list from shared preferences, starts the type fetch, and seeds the date picker with
 * today's date. Results from other screens arrive in onActivityResult, which fills the type code,
 * dates, day count and approver list. save checks that all of these are present before sending,
 * and for parents it chains a teacher-style request with the parent request, which runs once the
 * first succeeds.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ASkGridAdapter;
import com.ixnebex.iyoumi.server.HttpServer;
import com.ixnebex.iyoumi.server.request.AskForLeaveRequest;
import com.ixnebex.iyoumi.server.response.BaseResponseBody;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DatePickDialogUtil;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.SelectTypeDialog;
import com.ixnebex.iyoumi.widget.ExpandGridView;
import com.ixnebex.iyoumi.widget.ToastIos;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Call;
import retrofit.Response;
import retrofit.Retrofit;

/**
 * 教师请假:时间选择，类型选择（通过网络请求），联系验证人员
 */
@SuppressLint({"ClickableViewAccessibility", "NewApi"})
public class AskForLeaveTeacherActivity extends Activity {

    // type holds the askLeaveType code sent to the server, not the label shown in tv_type.
    // typeString keeps the raw type-list JSON that SelectTypeDialog is built from. newleaderId is
    // the approver id and is replaced by each new approver result. While any of these stays empty,
    // save rejects the form.
    private String memberType = "", type = "", select_start_time = "", select_end_time = "",
            applysString = "", typeString = "", newleaderId = "";

    // The first two values equal the request codes 1 and 2 that onActivityResult handles for start
    // and end time. days is the inclusive day count shown in into_days.
    private int requestForLeaveStartTime = 1,
            requestForLeaveEndTime = 2,
            days = 0;

    // leaderList holds approver phone numbers. The grid adapter is given this same list object, so
    // adding to it and calling notifyDataSetChanged updates the grid.
    private List<String> list = new ArrayList<String>(), leaderList;

    // Seed date for the start picker; getDate replaces it with today's date at the end of
    // onCreate.
    private String initEndDateTime = "2015-08-23"; // 初始化结束时间
    // Both handlers are created on the main thread, so their handleMessage runs there while the
    // HTTP calls run on worker threads.
    private Handler applyHandler, typeHanndle;

    private TextView tv_type,//类型文本
            tv_select_end,//结束时间
            tv_select_start,//开始时间
            currentChildName;// 当前选中小孩的姓名

    private EditText ask_for_leave_description, into_days;//into_days共请假多少天

    private RelativeLayout headerLayout,
            rl_ask_type,
            rl_select_start,
            rl_select_end;

    private ExpandGridView userGridview;//验证人员的显示列表

    private ASkGridAdapter adapter;

    // Parsed from the yyyy-MM-dd strings in onActivityResult; either is null if its string fails
    // to parse.
    private Date endData, startData;

    private SelectTypeDialog selectTypeDialog;

    // childInfosArray is the parent's student list from shared preferences, indexed by
    // currChildIndex.
    private JSONArray typeJsonArray, childInfosArray;// typeJsonArray:请假类型信息

    private SaveDataToSharePrefernce toSharePrefernce;

    // parentAskForLeave is built only for non-teacher members. save passes it to
    // askForLeaveTeacher to run after that request succeeds; for teachers it stays null.
    private Runnable applyRunnable, parentAskForLeave;// applyRunnable:申请请假线程,parentAskForLeave:家长请假请求

    private String[] namesArray = null;// 小孩信息

    // Changed only by the dialog's OK button, so cancelling keeps the earlier child.
    private int currChildIndex = 0;// 记录当前选中小孩的索引

    private Button chooseChild;// 选择小孩按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_ask_for_leave1);
        toSharePrefernce = new SaveDataToSharePrefernce(this);
        initView();
        loaddata();
        gettypeForleave();
        getDate();
    }

    @Override
    protected void onResume() {
        // Builds a new adapter over the same leaderList on each resume, so approvers added while
        // the screen was away are shown.
        loaddata();
        super.onResume();
    }

    private void initView() {
        currentChildName = (TextView) findViewById(R.id.currentChildName);
        chooseChild = (Button) findViewById(R.id.chooseChild);
        // Starts with an empty approver list and stores its string form "[]" in preferences,
        // clearing any list saved by an earlier visit.
        leaderList = new ArrayList<>();
        toSharePrefernce.saveLeaderList(leaderList.toString());
        memberType = toSharePrefernce.getMemberType();

        headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
        userGridview = (ExpandGridView) findViewById(R.id.gridview);

        rl_ask_type = (RelativeLayout) findViewById(R.id.rl_ask_type);
        rl_select_start = (RelativeLayout) findViewById(R.id.rl_select_start);
        rl_select_end = (RelativeLayout) findViewById(R.id.rl_select_end);

        tv_type = (TextView) findViewById(R.id.tv_type);
        tv_select_start = (TextView) findViewById(R.id.tv_select_start);
        tv_select_end = (TextView) findViewById(R.id.tv_select_end);

        into_days = (EditText) findViewById(R.id.into_days);

        ask_for_leave_description = (EditText) findViewById(R.id.ask_for_leave_description);

        // 如果是教师，就隐藏孩子选择
        if (memberType.equalsIgnoreCase("teacher")) {
            headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
            currentChildName.setVisibility(View.GONE);
            chooseChild.setVisibility(View.GONE);
        } else {// 家长
            currentChildName.setVisibility(View.VISIBLE);
            chooseChild.setVisibility(View.VISIBLE);
            // 家长发起请求
            parentAskForLeave = new Runnable() {
                @Override
                public void run() {
                    askForLeaveParent();
                }
            };
            try {
                // If the stored student JSON fails to parse, the exception is only printed and
                // childInfosArray stays null.
                childInfosArray = new JSONArray(toSharePrefernce.getStudentInfos());
                // 默认选中第一个
                setCurrentChildInfo(0);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        rl_ask_type.setOnClickListener(new MyListener());
        rl_select_start.setOnClickListener(new MyListener());
        rl_select_end.setOnClickListener(new MyListener());
    }

    private void loaddata() {
        Log.i("afgdsgdsagd", leaderList.toString() + "----");
        // Must run after initView, which creates userGridview and leaderList.
        adapter = new ASkGridAdapter(this, R.layout.grid, leaderList);
        userGridview.setAdapter(adapter);
    }


    /**
     * 按索引设置默认小孩信息
     *
     * @param index
     */
    private void setCurrentChildInfo(int index) {
        try {
            // A missing or null studentName shows as empty text. An out-of-range index throws
            // JSONException, which is printed and leaves the shown name unchanged.
            JSONObject currentChildObject = childInfosArray.getJSONObject(index);
            currentChildName.setText(currentChildObject.isNull("studentName") ? ""
                    : currentChildObject.getString("studentName"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 选择小孩
     *
     * @param view
     * @throws JSONException
     */
    public void chooseChildClick(View view) throws JSONException {
        // Rebuilds the names from childInfosArray on each click, so dialog item i always maps to
        // child i.
        namesArray = new String[childInfosArray.length()];
        for (int i = 0; i < childInfosArray.length(); i++) {
            JSONObject oj = childInfosArray.getJSONObject(i);
            String s = oj.isNull("studentName") ? "" : oj
                    .getString("studentName");
            namesArray[i] = s;
        }

        // A one-element array lets the anonymous listeners record the pending choice. It starts at
        // the current index, so pressing OK without tapping a name keeps the current child.
        final int[] pickedIndex = {currChildIndex};
        new AlertDialog.Builder(this)
                .setTitle("请选择学生姓名")
                .setSingleChoiceItems(namesArray, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        pickedIndex[0] = which;
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        currChildIndex = pickedIndex[0];
                        setCurrentChildInfo(currChildIndex);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    // 返回
    public void back(View view) {
        finish();
    }

    // 保存-提交给后台
    public void save(View view) {
        // Every field must be filled and an approver chosen before anything is sent. The dates are
        // checked by their displayed text, not by startData or endData.
        if (tv_select_start.getText().toString().isEmpty()
                || tv_select_end.getText().toString().isEmpty()
                || ask_for_leave_description.getText().toString().isEmpty()
                || type.isEmpty()
                || newleaderId.isEmpty()
                || leaderList.size() <= 0) {
            CustomToast.showToast(getApplicationContext(), "请假信息不完整", 0);
        } else {
            // For a parent, the teacher-style request is sent first, and the parent request runs
            // only if it returns resultCode 0. A teacher's success simply closes the screen.
            if (toSharePrefernce.getMemberType()
                    .equalsIgnoreCase("teacher")) {
                askForLeaveTeacher(null);
            } else {
                askForLeaveTeacher(parentAskForLeave);
            }
        }
    }

    public void gettypeForleave() {
        // 获取请假类型线程
        Runnable typeRunnable = new Runnable() {
            @Override
            public void run() {
                // The GET runs on the worker thread, and its result string is handed to the main
                // thread through typeHanndle rather than written to fields here.
                String typeString1 = new HttpUitls()
                        .getHttp(
                                "http://www.leave-service.example/rest/teacherAskLeave/v1/type",
                                null);
                Bundle typeBundle = new Bundle();
                Message message = new Message();
                typeBundle.putString("typeString", typeString1);
                message.setData(typeBundle);
                // typeHanndle is assigned below before the thread starts, so it is already set
                // when run reaches this line.
                typeHanndle.sendMessage(message);
            }
        };

        // 获取请假类型回调
        typeHanndle = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                // The raw string is kept even if it later fails to parse, because the type dialog
                // is built from it.
                typeString = data.getString("typeString");
                try {
                    if (typeString != null && !typeString.equals("")) {
                        JSONObject jsonObjecttype = new JSONObject(typeString);

                        // Only resultCode "0" fills typeJsonArray. Otherwise it stays null, and
                        // picking a type in the dialog sets nothing.
                        if (jsonObjecttype.getString("resultCode").toString()
                                .equals("0")) {
                            typeJsonArray = jsonObjecttype.getJSONArray("rows");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                super.handleMessage(msg);
            }
        };

        // 开启请求线程
        new Thread(typeRunnable).start();

    }

    /**
     * 教师请假请求
     *
     * @param next
     */
    private void askForLeaveTeacher(final Runnable next) {
        // Fills the teacher request from the displayed form: the dates and day count as text, the
        // member id from preferences, the type code and the approver id.
        AskForLeaveRequest request = new AskForLeaveRequest();
        request.leaveStartDate = tv_select_start.getText().toString();
        request.leaveEndDate = tv_select_end.getText().toString();
        request.leaveMemberId = toSharePrefernce.getMemberId();
        request.leaveDay = into_days.getText().toString();
        request.description = ask_for_leave_description.getText().toString();
        request.askLeaveType = type;
        request.approvalMemberId = newleaderId;

        Call<BaseResponseBody> call = HttpServer.getPersonalAPI().askLeaveTeacher(request);
        call.enqueue(new retrofit.Callback<BaseResponseBody>() {

            @Override
            public void onResponse(Response<BaseResponseBody> response, Retrofit retrofit) {
                if (response.isSuccess()) {
                    BaseResponseBody rsp = response.body();
                    // resultCode 0 means the server accepted the request. Either the chained
                    // runnable then runs (parent flow) or the activity finishes.
                    if (rsp.resultCode == 0) {
                        CustomToast.showToast(getApplicationContext(), rsp.resultMessage, 0);
                        if (next != null) {
                            next.run();
                        } else {
                            finish();
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), "提交失败，重新提交", 0);
                    }
                } else {
                    // Reached on a non-success HTTP status; network and transport errors go to
                    // onFailure instead.
                    CustomToast.showToast(getApplicationContext(), "数据异常", 0);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                CustomToast.showToast(getApplicationContext(), "网络异常", 0);
            }
        });

    }

    /**
     * 家长请假请求
     */
    private void askForLeaveParent() {
        try {
            // Uses the child chosen through currChildIndex, and a missing studentNo or
            // dictStudentId is sent as an empty string. Unlike the teacher request, this one sets
            // memberId, stuNo and dictStudentId and leaves out the day count and approver.
            JSONObject currentChildObject = childInfosArray.getJSONObject(currChildIndex);
            String stuNo = currentChildObject.isNull("studentNo") ? "" : currentChildObject.getString("studentNo");
            String dictStudentId = currentChildObject.isNull("dictStudentId") ? ""
                    : currentChildObject.getString("dictStudentId");

            AskForLeaveRequest request = new AskForLeaveRequest();
            request.leaveStartDate = tv_select_start.getText().toString();
            request.leaveEndDate = tv_select_end.getText().toString();
            request.memberId = toSharePrefernce.getMemberId();
            request.stuNo = stuNo;
            request.description = ask_for_leave_description.getText().toString();
            request.askLeaveType = type;
            request.dictStudentId = dictStudentId;

            Call<BaseResponseBody> call = HttpServer.getPersonalAPI().askLeaveParent(request);
            call.enqueue(new retrofit.Callback<BaseResponseBody>() {

                @Override
                public void onResponse(Response<BaseResponseBody> response, Retrofit retrofit) {
                    if (response.isSuccess()) {
                        BaseResponseBody rsp = response.body();
                        if (rsp.resultCode == 0) {
                            CustomToast.showToast(getApplicationContext(), rsp.resultMessage, 0);
                            finish();
                        } else {
                            CustomToast.showToast(getApplicationContext(), "提交失败，重新提交", 0);
                        }
                    } else {
                        CustomToast.showToast(getApplicationContext(), "数据异常", 0);
                    }
                }

                @Override
                public void onFailure(Throwable t) {
                    CustomToast.showToast(getApplicationContext(), "网络异常", 0);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Posts the teacher fields as raw JSON through HttpUitls on a worker thread and reports the
    // outcome through applyHandler on the main thread. It finishes the activity when resultCode is
    // "0".
    public void applyAskForLeave() {
        // 提交请假申请线程
        applyRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    JSONObject applyJsonObject = new JSONObject();
                    applyJsonObject.put("leaveStartDate", tv_select_start
                            .getText().toString());
                    applyJsonObject.put("leaveEndDate", tv_select_end.getText()
                            .toString());
                    applyJsonObject.put("leaveMemberId",
                            toSharePrefernce.getMemberId());
                    applyJsonObject.put("leaveDay", into_days.getText());
                    applyJsonObject.put("description",
                            ask_for_leave_description.getText());
                    applyJsonObject.put("askLeaveType", type);
                    applyJsonObject.put("approvalMemberId", newleaderId);

                    HttpUitls httpUitls_apply = new HttpUitls(
                            "http://www.leave-service.example/rest/teacherAskLeave/v1/add/",
                            "POST", applyJsonObject);
                    applysString = httpUitls_apply.postToHttp();
                    Log.i("请假信息", applysString);

                    Bundle data = new Bundle();
                    Message message = new Message();
                    data.putString("resultString", applysString);
                    message.setData(data);
                    applyHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        // 申请请假回调
        applyHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                String resultString = data.getString("resultString");

                if (resultString == null) {
                    CustomToast.showToast(getApplicationContext(), "数据异常", 0);
                } else {
                    try {
                        JSONObject apply_infolist = new JSONObject(resultString);
                        if (apply_infolist.get("resultCode").toString()
                                .equals("0")) {
                            CustomToast
                                    .showToast(
                                            getApplicationContext(),
                                            apply_infolist
                                                    .get("resultMessage")
                                                    .toString(), 0);
                            finish();
                        } else {
                            CustomToast.showToast(getApplicationContext(),
                                    "提交失败，重新提交", 0);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                super.handleMessage(msg);
            }
        };

        // 开启申请请假线程
        new Thread(applyRunnable).start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 处理选择页面的返回结果
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // The picked date comes back as text under the timeString extra and is also
                    // parsed so that case 2 can compare against it.
                    select_start_time = data.getStringExtra("timeString");
                    tv_select_start.setText(select_start_time);
                    startData = formtData(select_start_time);
                    break;
                case 2:
                    select_end_time = data.getStringExtra("timeString");
                    tv_select_end.setText(select_end_time);

                    endData = formtData(select_end_time);
                    // Requires startData already parsed by an earlier case 1 result. For example,
                    // start 2015-08-20 and end 2015-08-22 give daysBetween 2, plus 1 so both ends
                    // count, showing 3. The same date for both shows 1.
                    if (startData.before(endData) || startData.equals(endData)) {
                        days = daysBetween(startData, endData);
                        days += 1;
                        into_days.setText("" + days);
                    } else {
                        // The end text is cleared so that save rejects the form, but
                        // select_end_time and endData keep the rejected value.
                        ToastIos.showDialog(this, "结束时间不能小于开始时间", 2);
                        tv_select_end.setText("");
                    }
                    break;
                case 3:
                    // selectInfo carries the type code sent to the server, and type carries the
                    // label displayed.
                    type = data.getStringExtra("selectInfo");
                    tv_type.setText(data.getStringExtra("type"));
                    break;
                case 4: {
                    // Each result appends a phone number, so the list grows with every approver
                    // chosen and the same approver can appear twice. newleaderId keeps only the
                    // latest id.
                    String newleaderPhone = data.getStringExtra("username");
                    newleaderId = data.getStringExtra("memberId");

                    if (newleaderId.isEmpty()) {
                        newleaderId = "";
                    } else {
                        newleaderId = data.getStringExtra("memberId");
                    }
                    leaderList.add(newleaderPhone);
                    adapter.notifyDataSetChanged();
                    Log.i("newmembers-->askforleaveteacheractivity",
                            newleaderId.toString() + leaderList.toString()
                                    + "---");
                }
                // Still inside case 4: the updated list is saved to preferences only after an
                // approver result.
                toSharePrefernce.saveLeaderList(leaderList.toString());
                break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    // One listener class serves the three rows, and the clicked view's id decides the action. A
    // new instance is attached to each row.
    class MyListener implements View.OnClickListener {
        @SuppressLint("NewApi")
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_ask_type:// 类型
                    // The dialog is built from the raw type JSON and preselects the given label.
                    // The listener below maps the chosen label back to its code.
                    selectTypeDialog = new SelectTypeDialog(
                            AskForLeaveTeacherActivity.this, typeString);
                    selectTypeDialog.setAddress("病假");
                    selectTypeDialog.show();
                    selectTypeDialog
                            .setAddresskListener(new SelectTypeDialog.OnAddressCListener() {
                                @Override
                                public void onClick(String province) {

                                    // Searches the rows by typeName. If the list has not loaded,
                                    // or no name matches, type and the label stay unchanged. With
                                    // duplicate names, the last match wins.
                                    if (typeJsonArray != null) {
                                        for (int i = 0; i < typeJsonArray
                                                .length(); i++) {
                                            try {
                                                if (province.equals(typeJsonArray
                                                        .getJSONObject(i)
                                                        .get("typeName")
                                                        .toString())) {
                                                    type = typeJsonArray
                                                            .getJSONObject(i)
                                                            .get("askLeaveType")
                                                            .toString();
                                                    tv_type.setText(province);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                }
                            });
                    break;
                case R.id.rl_select_start: {
                    // 选择开始时间
                    DatePickDialogUtil dataPickDialogUtil = new DatePickDialogUtil(
                            AskForLeaveTeacherActivity.this,
                            initEndDateTime);
                    dataPickDialogUtil
                            .dateTimePicKDialogstart(tv_select_start);
                    break;
                }
                case R.id.rl_select_end: // 选择结束时间
                    // The end picker is seeded from the start date, so it will not open until a
                    // start date is shown.
                    if (tv_select_start.getText().toString().isEmpty()) {
                        CustomToast.showToast(getApplicationContext(), "请先选择起始时间", 0);
                    } else {
                        DatePickDialogUtil dataPickDialogUtil = new DatePickDialogUtil(
                                AskForLeaveTeacherActivity.this, tv_select_start
                                .getText().toString());
                        dataPickDialogUtil.dateTimePicKDialogend(tv_select_end);
                    }
                    break;
            }
        }
    }

    /**
     * 字符串转换成日期
     *
     * @param string
     * @return date
     */
    public Date formtData(String string) {
        // Parses yyyy-MM-dd as local midnight, so "2015-08-23" gives 00:00 on that day. A string
        // that does not match logs the exception and returns null.
        Date date = null;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        try {
            date = sdf.parse(string);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 计算两个日期之间相差的天数
     *
     * @param smdate 较小的时间
     * @param bdate  较大的时间
     * @return 相差天数
     */
    public static int daysBetween(Date smdate, Date bdate) {
        // Both instants are read from the given Dates, so for dates parsed by formtData the gap is
        // measured between two local midnights.
        Calendar cal = Calendar.getInstance();
        cal.setTime(smdate);
        long time1 = cal.getTimeInMillis();
        cal.setTime(bdate);
        long time2 = cal.getTimeInMillis();
        // 1000 * 3600 * 24 is 86,400,000 ms per day and still fits in an int. The quotient is
        // rounded to the nearest whole day, so a gap an hour off from whole days still counts fully.
        long between_days = Math.round((double) (time2 - time1) / (1000 * 3600 * 24));
        // Converts the long through its decimal text. A later smdate gives a negative count, so
        // 2015-08-22 to 2015-08-20 yields -2.
        return Integer.parseInt(String.valueOf(between_days));
    }

    /**
     * 获取现在的时间
     */
    private void getDate() {
        // Formats the current time in the local time zone as yyyy-MM-dd to seed the start picker.
        Date now = new Date();
        Log.e("now", now.toLocaleString());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        initEndDateTime = format.format(now);

    }

}
