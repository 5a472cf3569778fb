/*
 * Shows a two-tab screen for leave: tab 0 lists the user's own leave requests (flag "0") and tab 1
 * lists requests waiting for approval (flag "1"), each in a PullableListView inside its own
 * PullToRefreshLayout. Choosing a tab moves the cursor image, shows a loading dialog, resets that
 * tab's page to 1 and starts an AsyncTask. The task's doInBackground calls getAskData or
 * getApprovalData, which post a JSON query, store the total page count and add the returned rows
 * to list_Ask or list_Approval on the main thread; onPostExecute then refreshes the adapter and
 * ends the pull gesture. Pull-down reloads page 1 and pull-up loads the next page, both after a
 * 2-second delay. Tapping a row opens the details screen for that row's id.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.Ask_forLeaveEndorsesAdapter;
import com.ixnebex.iyoumi.adapter.Ask_forLeaveInfoListAdapter;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 请假（老师端）首页展示类
 */
@SuppressLint("CutPasteId")
public class AskForLeaveTeacherFirstActivity extends Activity {
    public static JSONArray jsonArray, jsonArray_send;
    private Ask_forLeaveInfoListAdapter ask_forLeaveInfoListAdapter;
    private Ask_forLeaveEndorsesAdapter ask_forLeaveEndorsesAdapter;
    private JSONArray jsonarry1, jsonarry2;
    private Handler leaveInfortab1Handler, leaveInfortab2Handler;
    private PullableListView informList, informsend_list;
    private PullToRefreshLayout pullToRefreshLayout, pullToRefreshLayout2;
    private TextView nadata, noDataTxt;
    private Runnable dataForLeaveTab1, dataForLeaveTab2;
    /**
     * memberType is read from shared preferences in initView and decides which bottom bar is
     * shown; endorsesString holds the raw approval response and is written on a background thread.
     */
    private String memberType = "", applysString = "", endorsesString = "";
    /**
     * currIndex is the tab the cursor rests on (0 or 1). textViewW is the width of the first tab
     * header, measured on the first tab click; while it is 0, every cursor animation moves 0
     * pixels.
     */
    private int currIndex = 0, textViewW = 0;
    private TextView textView1, textView2;
    private ImageView imageView;
    private LinearLayout linearLayout1, sendMessageLayout;
    private SaveDataToSharePrefernce toSharePrefernce;
    /**
     * A new dialog is created on each tab selection, and the first-page tasks dismiss whichever
     * dialog this field holds when they finish.
     */
    private LoadingDilalog pDialog;
    private String leaveMemberIconPhoto = "";
    /**
     * These two lists feed the adapters and are changed only inside runnables run on the main
     * thread.
     */
    private List<JSONObject> list_Ask = new ArrayList<JSONObject>();
    private List<JSONObject> list_Approval = new ArrayList<JSONObject>();
    private LinearLayout mParentBar, mTeacherBar;
    private RelativeLayout headerLayout;
    /**
     * Set from the "page.totalPages" value of the latest successful response; load-more stops once
     * the page number passes it.
     */
    private int totalPages, totalPages2; // 请求的分页数
    /**
     * Page numbers start at 1, the same number sent as "pageNumber" in the request.
     */
    private int page = 1, page2 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_askfor_leave_teacher_first);
        toSharePrefernce = new SaveDataToSharePrefernce(this);
        // initView must run before setanimation, because setanimation uses the cursor image, the
        // tab headers and the list layouts that initView looks up.
        initView();
        InitImageView();
        // At startup textViewW is still 0, so the animation goes from 0 to 0; the call matters
        // because it selects tab 0 and starts loading the first page of leave requests.
        setanimation(0);
    }

    /**
     * 控件初始化
     */
    private void initView() {
        // The comparison ignores case, so "Teacher" or "TEACHER" also gets the teacher bar and
        // header colour; any other value, including an empty one, shows the parent bar with the
        // default header.
        memberType = toSharePrefernce.getMemberType();
        headerLayout = (RelativeLayout) findViewById(R.id.inform_navigation);
        mTeacherBar = (LinearLayout) findViewById(R.id.teacher_bar);
        mParentBar = (LinearLayout) findViewById(R.id.parent_bar);
        if (memberType.equalsIgnoreCase("teacher")) {
            headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
            mTeacherBar.setVisibility(View.VISIBLE);
            mParentBar.setVisibility(View.GONE);
        } else {
            mTeacherBar.setVisibility(View.GONE);
            mParentBar.setVisibility(View.VISIBLE);
        }
        nadata = (TextView) findViewById(R.id.no_data);

        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        // The index given to each listener is the tab number later passed to setanimation: 0 for
        // requests, 1 for approvals.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        // 底部条显示的LinearLayout
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        imageView = (ImageView) findViewById(R.id.cursor);
        pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_inform_list));
        // 请假列表监听下拉刷新事件
        pullToRefreshLayout.setOnRefreshListener(new refresh_askleave());
        informList = (PullableListView) findViewById(R.id.inform_list);
        // 审批列表
        pullToRefreshLayout2 = ((PullToRefreshLayout) findViewById(R.id.refresh_informsend_list));
        pullToRefreshLayout2.setOnRefreshListener(new refresh_approval());
        informsend_list = (PullableListView) findViewById(R.id.informsend_list);
        // 为列表绑定事件监听
        informList.setOnItemClickListener(informListItemCLick1);
        informsend_list.setOnItemClickListener(informListItemCLick2);
        sendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
        sendMessageLayout.setOnClickListener(sendMessageClick);

        // 设置列表的适配器
        ask_forLeaveInfoListAdapter = new Ask_forLeaveInfoListAdapter(this, list_Ask);
        informList.setAdapter(ask_forLeaveInfoListAdapter);
        ask_forLeaveEndorsesAdapter = new Ask_forLeaveEndorsesAdapter(this, list_Approval);
        informsend_list.setAdapter(ask_forLeaveEndorsesAdapter);
    }

    // 设置文本的选择颜色
    private void setTextTitleSelectedColor(int index) {
        // Index 0 selects the request tab and any other value selects the approval tab. A
        // selection always reloads page 1, even when that tab is already showing.
        if (index == 0) {
            textView1.setTextColor(Color.parseColor("#0092ee"));
            textView2.setTextColor(Color.parseColor("#969696"));
            pDialog = new LoadingDilalog(this);
            pDialog.show();
            // The page is reset before the task starts because doInBackground reads the field when
            // it runs, and page 1 makes getAskData clear the list instead of adding to it.
            page = 1;
            GetInfoAskDataTask getInfoAskDataTask = new GetInfoAskDataTask();
            getInfoAskDataTask.execute();
            pullToRefreshLayout.setVisibility(View.VISIBLE);
            pullToRefreshLayout2.setVisibility(View.GONE);
        } else {
            textView1.setTextColor(Color.parseColor("#969696"));
            textView2.setTextColor(Color.parseColor("#0092ee"));

            pDialog = new LoadingDilalog(this);
            pDialog.show();
            page2 = 1;
            GetInfoApprovalDataTask getInfoApprovalDataTask = new GetInfoApprovalDataTask();
            getInfoApprovalDataTask.execute();
            pullToRefreshLayout2.setVisibility(View.VISIBLE);
            pullToRefreshLayout.setVisibility(View.GONE);
        }
    }

    // 设置动画效果
    private void setanimation(int num) {
        // The offset for tab n is n times the header width. For example, with textViewW 200 and a
        // move from tab 0 to tab 1, the cursor goes from x=0 to x=200. currIndex is updated first
        // so the next move starts from the new tab.
        Animation animation = new TranslateAnimation(textViewW * currIndex, textViewW * num, 0, 0);
        currIndex = num;
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(300);
        imageView.startAnimation(animation);
        setTextTitleSelectedColor(num);
    }

    private void setImageViewWidth(int width) {
        // 设置标题的宽度=ImageView的宽度
        if (width != imageView.getWidth()) {
            LinearLayout.LayoutParams laParams = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            laParams.width = width;
            imageView.setLayoutParams(laParams);
        }
    }

    /***
     * 设置ImageView的初始位置
     */
    private void InitImageView() {
        // An untranslated matrix places the cursor image at its left edge, which matches tab 0.
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /***
     * 导航条返回按钮事件
     * @param view
     */
    public void back(View view) {
        finish();
    }

    /**
     * 设置请假列表item的监听
     */
    public AdapterView.OnItemClickListener informListItemCLick1 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View callView, int position, long arg3) {
            // The row position indexes list_Ask directly; the row's id and photo are passed as
            // extras, with isApproval set to the string "false" to open the detail screen in
            // request mode.
            JSONObject rowObject = list_Ask.get(position);
            final String infoid = JsonUtils.getAsString(rowObject, "id");
            leaveMemberIconPhoto = JsonUtils.getAsString(rowObject, "leaveMemberIconPhoto");
            Intent intent = new Intent();
            intent.putExtra("isApproval", "false");
            intent.putExtra("leaveMemberIconPhoto", leaveMemberIconPhoto);
            intent.putExtra("infoid", infoid);
            intent.setClass(AskForLeaveTeacherFirstActivity.this, AskForLeaveTeacherDetailsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 设置审批list的item的监听
     */
    public AdapterView.OnItemClickListener informListItemCLick2 = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View callView, int position, long arg3) {
            // Same as the request list, but isApproval is the string "true" so the detail screen
            // opens in approval mode.
            JSONObject rowObject = list_Approval.get(position);
            String infoid = JsonUtils.getAsString(rowObject, "id");
            leaveMemberIconPhoto = JsonUtils.getAsString(rowObject, "leaveMemberIconPhoto");
            Intent intent = new Intent();
            intent.putExtra("leaveMemberIconPhoto", leaveMemberIconPhoto);
            intent.putExtra("isApproval", "true");
            intent.putExtra("infoid", infoid);
            intent.setClass(AskForLeaveTeacherFirstActivity.this, AskForLeaveTeacherDetailsActivity.class);
            startActivity(intent);
        }
    };

    /**
     * 发起请假的的监听
     */
    public View.OnClickListener sendMessageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the form for starting a new leave request, using request code 0.
            startActivityForResult(new Intent(AskForLeaveTeacherFirstActivity.this, AskForLeaveTeacherActivity.class), 0);
        }
    };

    /**
     * 获取请假数据
     */
    private void getAskData(final int pageNum) {
        // Runs on the AsyncTask's worker thread. The body has the form {"memberId": id, "flag":
        // "0", "page": {"pageNumber": n, "pageSize": "10"}}. If the response is null or resultCode
        // is not "0", neither the list nor totalPages changes, and JSON errors are only printed.
        try {
            JSONObject leavejJsonObject = new JSONObject();
            leavejJsonObject.put("memberId", toSharePrefernce.getMemberId());
            leavejJsonObject.put("flag", "0");
            JSONObject pageJsonObject = new JSONObject();
            pageJsonObject.put("pageNumber", pageNum);
            pageJsonObject.put("pageSize", "10");
            leavejJsonObject.put("page", pageJsonObject);
            HttpUitls httpUitls_1 = new HttpUitls("https://www.school-app.example/rest/teacherAskLeave/v1/list/", "POST",
                    leavejJsonObject);
            String applysString = httpUitls_1.postToHttp();
            if (applysString != null) {
                JSONObject jsonObject = new JSONObject(applysString);
                if (jsonObject.getString("resultCode").toString().equals("0")) {
                    // Stored for onLoadMore; for example, a value of 3 allows pages 2 and 3 to be
                    // requested after page 1.
                    totalPages = jsonObject.getJSONObject("page").getInt("totalPages");
                    final JSONArray askJsonArray = jsonObject.getJSONArray("rows");
                    // 列表数据只在主线程改动，避免ListView布局时数据被后台线程改变
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Page 1 replaces the list and later pages are added to the end. For
                            // example, a 10-row list grows to 20 rows when page 2 returns 10 rows.
                            // The runnable is queued on the main thread before doInBackground
                            // returns, so it runs before onPostExecute calls notifyDataSetChanged.
                            if (pageNum == 1) {
                                list_Ask.clear();
                            }
                            for (int i = 0; i < askJsonArray.length(); i++) {
                                list_Ask.add(askJsonArray.optJSONObject(i));
                            }
                        }
                    });
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取审批通知数据
     */
    private void getApprovalData(final int pageNum) {
        // Same request as getAskData but with flag "1", filling totalPages2 and list_Approval. Any
        // exception here is swallowed, so a failed call simply leaves the approval list as it was.
        try {
            JSONObject JsonObject = new JSONObject();
            JsonObject.put("memberId", toSharePrefernce.getMemberId());
            JsonObject.put("flag", "1");
            JSONObject pageJsonObject = new JSONObject();
            pageJsonObject.put("pageNumber", pageNum);
            pageJsonObject.put("pageSize", "10");
            JsonObject.put("page", pageJsonObject);
            HttpUitls httpUitls_2 = new HttpUitls("https://www.school-app.example/rest/teacherAskLeave/v1/list/", "POST",
                    JsonObject);
            endorsesString = httpUitls_2.postToHttp();
            Log.i("我审批的", endorsesString.toString());
            if (endorsesString != null) {
                JSONObject jsonObjectendorses = new JSONObject(endorsesString);
                if (jsonObjectendorses.getString("resultCode").toString().equals("0")) {
                    totalPages2 = jsonObjectendorses.getJSONObject("page").getInt("totalPages");
                    final JSONArray endorsesJsonArray = jsonObjectendorses.getJSONArray("rows");
                    // 列表数据只在主线程改动，避免ListView布局时数据被后台线程改变
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (pageNum == 1) {
                                list_Approval.clear();
                            }
                            for (int i = 0; i < endorsesJsonArray.length(); i++) {
                                list_Approval.add(endorsesJsonArray.optJSONObject(i));
                            }
                        }
                    });
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * 获取请假信息异步刷新数据
     */
    class GetInfoAskDataTask extends AsyncTask<Integer, Integer, String> {
        /**
         * Loads the page held in the page field at the moment doInBackground runs; it is used for
         * tab selection and pull-down refresh. The parameters and result are not used, and the
         * result is always null.
         */
        @Override
        protected String doInBackground(Integer... params) {
            getAskData(page);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 告知适配器数据有变动需要重新加载
            ask_forLeaveInfoListAdapter.notifyDataSetChanged();
            pullToRefreshLayout.refreshFinish(0);
            // This dismisses the dialog created by the latest tab selection, so it must run after
            // setTextTitleSelectedColor has assigned pDialog.
            pDialog.dismiss();
        }
    }

    /**
     * 获取审批通知数据异步刷新数据
     */
    class GetInfoApprovalDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            getApprovalData(page2);
            return null;

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 告知适配器数据有变动需要重新加载
            ask_forLeaveEndorsesAdapter.notifyDataSetChanged();
            pullToRefreshLayout2.refreshFinish(0);
            pDialog.dismiss();
        }
    }

    /**
     * Both callbacks first check the network: when offline they show a toast and end the gesture
     * with state 1. When online, they queue a message on a Handler bound to the calling thread,
     * and the load starts only after 2000 ms.
     */
    public class refresh_askleave implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            if (!NetWorkUtil.isNetworkAvailable(AskForLeaveTeacherFirstActivity.this)) {
                CustomToast.showToast(AskForLeaveTeacherFirstActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Resetting to page 1 makes the reload replace the request list instead of
                        // adding to it.
                        page = 1;
                        GetInfoAskDataTask getInfoAskDataTask = new GetInfoAskDataTask();
                        getInfoAskDataTask.execute();
                    }
                }.sendEmptyMessageDelayed(0, 2000);

            }
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            if (!NetWorkUtil.isNetworkAvailable(AskForLeaveTeacherFirstActivity.this)) {
                CustomToast.showToast(AskForLeaveTeacherFirstActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // The page is increased before the check. For example, with totalPages 3
                        // and page 3, page becomes 4, which is greater than 3, so "没有更多数据" is
                        // shown and the gesture ends with state 5. Page stays past the limit until
                        // a pull-down refresh resets it to 1.
                        page++;
                        if (page > totalPages) {
                            Toast.makeText(AskForLeaveTeacherFirstActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.refreshFinish(5);
                        } else {
                            GetInfoAskDataTask2 geAskDataTask2 = new GetInfoAskDataTask2();
                            geAskDataTask2.execute();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Load-more variant of GetInfoAskDataTask: it adds the next page to the list and ends the
     * gesture without touching the loading dialog.
     */
    class GetInfoAskDataTask2 extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            getAskData(page);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 告知适配器数据有变动需要重新加载
            ask_forLeaveInfoListAdapter.notifyDataSetChanged();
            pullToRefreshLayout.refreshFinish(0);
        }
    }

    /**
     * Load-more variant for the approval list, reading page2 and updating the approval adapter.
     */
    class GetInfoApprovalDataTask2 extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            getApprovalData(page2);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // 告知适配器数据有变动需要重新加载
            ask_forLeaveEndorsesAdapter.notifyDataSetChanged();
            pullToRefreshLayout2.refreshFinish(0);
        }
    }

    /**
     * Mirrors refresh_askleave for the approval tab, using page2, totalPages2 and the approval
     * tasks.
     */
    public class refresh_approval implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            if (!NetWorkUtil.isNetworkAvailable(AskForLeaveTeacherFirstActivity.this)) {
                CustomToast.showToast(AskForLeaveTeacherFirstActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Resetting to page 1 makes getApprovalData clear list_Approval before
                        // adding the new rows.
                        page2 = 1;
                        GetInfoApprovalDataTask getInfoApprovalDataTask = new GetInfoApprovalDataTask();
                        getInfoApprovalDataTask.execute();
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {

            if (!NetWorkUtil.isNetworkAvailable(AskForLeaveTeacherFirstActivity.this)) {
                CustomToast.showToast(AskForLeaveTeacherFirstActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // With totalPages2 2 and page2 2, page2 becomes 3, which is past the
                        // limit, so no request is made and the gesture ends with state 5.
                        page2++;
                        if (page2 > totalPages2) {
                            Toast.makeText(AskForLeaveTeacherFirstActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.refreshFinish(5);
                        } else {
                            GetInfoApprovalDataTask2 getInfoApprovalDataTask2 = new GetInfoApprovalDataTask2();
                            getInfoApprovalDataTask2.execute();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }
        }

    }

    /**
     * Each instance is fixed to one tab index, 0 or 1, and clicking its header animates the cursor
     * to that tab and loads its first page.
     */
    private class MyOnClickListener implements View.OnClickListener {

        private int index = 0;

        public MyOnClickListener(int tabIndex) {
            index = tabIndex;
        }

        @Override
        public void onClick(View v) {
            // The width is read on a click rather than in onCreate because a view reports width 0
            // before layout. Only the first header is measured, so both tabs are treated as
            // equally wide.
            if (textViewW == 0)
                textViewW = textView1.getWidth();
            setanimation(index);
        }

    }
}
