/*
 * Shows the member's received messages in a pull-to-refresh list and handles opening, expanding,
 * marking read and deleting them. Pages are fetched on AsyncTask threads through getInfoData,
 * which posts every list change back to the main thread; the tasks then refresh the shared adapter
 * and stop the list's loading indicator. A click marks the row read on the server through a
 * background thread and a main-thread Handler, then either opens a detail screen or toggles the
 * row's "expand" flag and resizes the list. A context-menu delete removes the row once the server
 * answers with resultCode "0". back returns how many rows were opened to the caller.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.AnnouncementDetailActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.NewsContentActivity;
import com.ixnebex.iyoumi.adapter.InformItemAdapter;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.zlistview.ZListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformPatriarchActivity extends Activity {

    private Handler getInformHandler;
    private Runnable getInformRunnable;
    /**
     * Static, so these outlive a single activity instance; listAdapter is reassigned in onCreate
     * and showAdapter.
     */
    public static JSONArray jsonArray = new JSONArray();
    public static InformItemAdapter listAdapter;
    public ZListView informList;

    private static JSONObject jsonObject;
    private static JSONObject rowObject;

    private int totalPages, totalPages2;
    String jsonString;
    /**
     * Index into infojJsonObjectsList of the last row opened or expanded; -1 means no row is
     * currently selected.
     */
    private int oldPostion = -1;
    private int longPosition = -1;
    /**
     * Counts clicks that selected a new row; handed back to the caller in back().
     */
    private int readCount = 0;
    private TextView noDataTxt;

    private String adjust = "";
    private String transferIdString = "";
    private String messageCategory = "";
    private String memberType = "";
    private String isExpand;

    private SaveDataToSharePrefernce sPreferences;
    private Handler getMessageIsReadHandler;
    private Runnable getMessageIsReadRunnable;

    String resultString;
    private Handler getDeleteMessageHandler;
    private Runnable getDeleteMessageRunnable;

    /**
     * Current page for paging: UpRefreshTask increments it and PullRefreshTask resets it to 1.
     */
    private int page = 1;
    /**
     * Characters that fit in one line of text, from getAccountLine; passed to the adapter and used
     * to pad row heights when the list is resized.
     */
    public int accountLine = 0;

    public static int deviceWidth;

    private RelativeLayout headerLayout;
    private LinearLayout sendMessageLayout;


    private Handler handler = new Handler();
    /**
     * Backing list shared with the adapter; it is changed only inside runOnUiThread blocks or
     * main-thread handlers, so the ListView never lays out against a half-updated list.
     */
    private List<JSONObject> infojJsonObjectsList = new ArrayList<JSONObject>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform);

        initView();
        // initView runs first so accountLine and informList are set before the adapter is built
        // from them.
        listAdapter = new InformItemAdapter(this, infojJsonObjectsList, accountLine);
        informList.setAdapter(listAdapter);
        GetDataTask rTask = new GetDataTask();
        // Loads page 1; the argument is not read by GetDataTask.
        rTask.execute(1000);
    }

    /**
     * Also called again after a successful delete, so every listener and lookup here must be safe
     * to set up more than once.
     */
    public void initView() {
        sPreferences = new SaveDataToSharePrefernce(this);

        headerLayout = (RelativeLayout) findViewById(R.id.inform_navigation);
        noDataTxt = (TextView) findViewById(R.id.no_data);

        memberType = sPreferences.getMemberType();
        if (memberType.equalsIgnoreCase("teacher")) {
            headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
        }

        sendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
        sendMessageLayout.setOnClickListener(sendMessageClick);
        // Parents get no send-message entry; the layout keeps its space because INVISIBLE is used
        // rather than GONE.
        if (memberType.equalsIgnoreCase("patriarch")) {
            sendMessageLayout.setVisibility(View.INVISIBLE);
        }
        accountLine = getAccountLine();

        informList = (ZListView) findViewById(R.id.listview);
        informList.setXListViewListener(new ZListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // 每个线程设定时间
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PullRefreshTask rTask = new PullRefreshTask();
                        rTask.execute(1000); // 设定刷新的线程延迟时间

                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        UpRefreshTask rTask = new UpRefreshTask();
                        rTask.execute(1000); // 设定刷新的线程延迟时间

                    }
                }, 1000);
            }
        });
        informList.setPullLoadEnable(true);// 起初设置是上拉加载更多的。不需要上拉是就false

        informList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are shifted by one, so clicking position 1 maps to element 0 of
                // infojJsonObjectsList.
                final int positions = position - 1;
                // The read report is sent for every click, before the row's state is checked.
                getMessageIsRead(positions);
                try {
                    // rowObject is the same object held in infojJsonObjectsList, so the put calls
                    // below change the row the adapter draws.
                    rowObject = infojJsonObjectsList.get(positions);
                    adjust = rowObject.isNull("adjust") ? "" : rowObject.getString("adjust");
                    transferIdString = rowObject.isNull("transferId") ? "" : rowObject.getString("transferId");
                    isExpand = rowObject.isNull("expand") ? "" : rowObject.getString("expand");
                    messageCategory = rowObject.isNull("messageCategory") ? "" : rowObject.getString("messageCategory");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                Intent intent = new Intent();
                intent.putExtra("id", transferIdString);

                // "adjust" true means the row opens a detail screen; "false" means it expands in
                // place.
                if (adjust.equalsIgnoreCase("true")) {
                    // Clicking the selected row again only clears the selection; a different row
                    // becomes selected, counts as read and bumps readCount.
                    if (oldPostion == positions) {
                        oldPostion = -1;
                    } else {
                        oldPostion = positions;
                        readCount++;
                        try {
                            rowObject.put("receiverRead", "true");
                            jsonArray.put(positions, rowObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only NEWS and ANNOUNCEMENT categories navigate; any other category updates
                    // the read state without leaving the screen.
                    if (messageCategory.equalsIgnoreCase("NEWS")) {
                        intent.setClass(InformPatriarchActivity.this, NewsContentActivity.class);
                        startActivity(intent);
                    } else if (messageCategory.equalsIgnoreCase("ANNOUNCEMENT")) {
                        intent.setClass(InformPatriarchActivity.this, AnnouncementDetailActivity.class);
                        startActivity(intent);
                    }
                } else if (adjust.equalsIgnoreCase("false")) {
                    // A second click on the same row collapses it, but the selection is cleared
                    // only if the row was expanded, so a collapsed row clicked again keeps
                    // oldPostion.
                    if (oldPostion == positions) {
                        if (isExpand.equalsIgnoreCase("true")) {
                            oldPostion = -1;
                        }
                        try {
                            rowObject.put("expand", "false");
                            jsonArray.put(positions, rowObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        oldPostion = positions;
                        readCount++;
                        try {
                            rowObject.put("receiverRead", "true");
                            rowObject.put("expand", "true");
                            jsonArray.put(positions, rowObject);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }


                    // Every row is inflated and measured to give the list an explicit height. Each
                    // row adds accountLine*40 pixels, so with accountLine 14 each row gets 560
                    // extra pixels.
                    int totalHeight = 0;
                    for (int i = 0; i < listAdapter.getCount(); i++) {
                        View listItem = listAdapter.getView(i, null, informList);
                        listItem.measure(0, 0); // 计算子项View 的宽高
                        totalHeight += listItem.getMeasuredHeight() + (getAccountLine()*40);// 统计所有子项的总高度
                    }

                    ViewGroup.LayoutParams params = informList.getLayoutParams();
                    // Divider space is added once per gap: 10 items with a 2 px divider add 18 px.
                    params.height = totalHeight + (informList.getDividerHeight() * (informList.getCount() - 1));// listView.getDividerHeight()获取子项间分隔符占用的高度
                    informList.setLayoutParams(params);

                }
                listAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * The handler is created here on the calling main thread, so handleMessage runs there. It is
     * assigned before the thread starts, so the runnable never sees a stale or null handler from
     * this call.
     */
    public void getMessageIsRead(final int position) {

        getMessageIsReadRunnable = new Runnable() {

            @Override
            public void run() {
                try {
                    // A row without an "id" throws JSONException, which is only printed, so no
                    // message is sent and the handler never runs.
                    String idString = infojJsonObjectsList.get(position).getString("id");
                    String urlString = "http://www.school-portal.example/rest/message/v1/receiverRead/" + idString;
                    HttpUitls httpUitls = new HttpUitls();
                    resultString = httpUitls.getHttp(urlString, null);
                    Bundle data = new Bundle();
                    Message msg = new Message();
                    data.putString("result", resultString);
                    msg.setData(data);
                    getMessageIsReadHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        getMessageIsReadHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                resultString = data.getString("result");
                // A null response means the request failed; the empty-list hint is shown only when
                // the list has no rows.
                if (resultString == null) {
                    noDataTxt.setVisibility(infojJsonObjectsList.isEmpty() ? View.VISIBLE : View.GONE);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        // resultCode "0" is success and is only logged; any other code shows the
                        // server's resultMessage as a toast.
                        if (jsonObject.getString("resultCode")
                                .equalsIgnoreCase("0")) {
                            Log.e("getMessageIsRead", jsonObject.toString());
                        } else {
                            Toast.makeText(InformPatriarchActivity.this,
                                    jsonObject.get("resultMessage").toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        new Thread(getMessageIsReadRunnable).start();

    }

    /**
     * Works like getMessageIsRead, but calls the receiverDelete endpoint for the row at position.
     */
    @SuppressLint("NewApi")
    public void getDeleteMessage(final int position) {
        getDeleteMessageRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    String idString = (infojJsonObjectsList.get(position)
                            .getString("id"));
                    String urlString = "http://www.school-portal.example/rest/message/v1/receiverDelete/"
                            + idString;
                    HttpUitls httpUitls = new HttpUitls();
                    resultString = httpUitls.getHttp(urlString, null);
                    Bundle data = new Bundle();
                    Message msg = new Message();
                    data.putString("result", resultString);
                    msg.setData(data);
                    getDeleteMessageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        getDeleteMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                String deleteresultString = data.getString("result");
                if (deleteresultString != null) {

                    try {
                        JSONObject jsonObject = new JSONObject(
                                deleteresultString);
                        if (jsonObject.getString("resultCode").equalsIgnoreCase(
                                "0")) {
                            // The row is removed only after the server confirms; initView then
                            // recomputes accountLine and re-registers the list listeners.
                            infojJsonObjectsList.remove(position);
                            listAdapter.notifyDataSetChanged();
                            initView();
                        } else {
                            Toast.makeText(InformPatriarchActivity.this,
                                    jsonObject.get("resultMessage").toString(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        };

        new Thread(getDeleteMessageRunnable).start();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // 相比onCreateContextMenu 多了这个方法选择操作后的内容
        AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        // The position passed to getDeleteMessage is whatever the adapter returns as the item id
        // for the menu's list position.
        longPosition = (int) listAdapter.getItemId(menuInfo.position);
        switch (item.getItemId()) {
            // Item ids match the menu.add calls in infromListItemLongClick: 0 does nothing and 1
            // deletes.
            case 0: // 取消按钮

                break;
            case 1: // 删除按钮

                getDeleteMessage(longPosition);
                Log.i("Position1", "" + longPosition);

                break;
            default:
                break;

        }
        return super.onContextItemSelected(item);

    }

    // 长按调用事件
    public AdapterView.OnItemLongClickListener infromListItemLongClick = new AdapterView.OnItemLongClickListener() {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

            // The menu listener is installed on long press. Returning false leaves the press
            // unconsumed, so the list goes on to open its context menu with these two entries.
            informList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
                @Override
                public void onCreateContextMenu(android.view.ContextMenu menu, View v,
                        android.view.ContextMenu.ContextMenuInfo menuInfo) {
                    // 1.组号2.itemId3.order 排序号4.标题
                    menu.add(0, 0, 0, "取消");
                    menu.add(0, 1, 0, "删除");
                }
            });
            return false;
        }
    };

    public View.OnClickListener sendMessageClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            startActivityForResult(new Intent(InformPatriarchActivity.this, SendMessageActivity.class),0);
        }
    };

    /**
     * Converts the screen width to dip, subtracts 85, converts back to pixels, takes three
     * quarters and divides by the pixel size of 14sp text. If the helpers scale by a density of 3,
     * a 1080 px screen gives 360-85=275 dip, then 825 px, then 618 px, and 618/42 = 14 characters.
     */
    public int getAccountLine() {
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int calculateWidth = DisplayUtils.sp2px(this, 14.0F);
        int calculateheight = DisplayUtils.px2dip(this, width) - 85;
        accountLine = (DisplayUtils.dip2px(this, calculateheight) * 3 / 4)
                / calculateWidth;
        return accountLine;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onActivityStoped in onPause; a non-null result means the screen was opened
        // from a tapped push notification.
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        Log.d("TPush", "onResumeXGPushClickedResult:" + click);
        if (click != null) {
            // 判断是否来自信鸽的打开方式
            Toast.makeText(this, "通知被点击:" + click.toString(), Toast.LENGTH_SHORT)
                    .show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * Sends readCount back with RESULT_OK so the caller can adjust its unread count.
     */
    public void back(View view) {
        Intent intent = new Intent();
        intent.putExtra("readCount", readCount);
        setResult(RESULT_OK, intent);
        finish();

    }


    /**
     * Runs on a background thread, since it blocks on the POST request, and posts every view and
     * list change to the main thread. Each call asks for pageNumber with a page size of 2. Page 1
     * replaces the list and later pages append to it.
     */
    private void getInfoData(int pageNumber) {
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", "receive");
            jsonObject.put("memberId",
                    sPreferences.getMemberId());
            jsonObject.put("dictSchoolId",
                    sPreferences.getDictSchoolId());
            JSONObject pageObject = new JSONObject();
            pageObject.put("pageNumber", pageNumber + "");
            pageObject.put("pageSize", "2");
            jsonObject.put("page", pageObject);
            HttpUitls httpUitls = new HttpUitls(
                    "http://www.school-portal.example/rest/message/v1/list/", "POST", jsonObject);
            resultString = httpUitls.postToHttp();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        // resultString is a field, so a failed JSON build above leaves the previous response in it
        // rather than null.
        if (resultString == null) {
            runOnUiThread(new Runnable() {
                public void run() {
                    noDataTxt.setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    noDataTxt.setVisibility(View.GONE);
                    informList.setVisibility(View.VISIBLE);
                }
            });
            try {
                JSONObject infojsonObject = new JSONObject(resultString);
                if (infojsonObject.getString("resultCode").equalsIgnoreCase(
                        "0")) {
                    totalPages = (infojsonObject.getJSONObject("page"))
                            .getInt("totalPages");
                    final JSONArray infojsoArray = infojsonObject
                            .getJSONArray("rows");

                    // Every fetched row starts collapsed.
                    for (int i = 0; i < infojsoArray.length(); i++) {
                        rowObject = (JSONObject) infojsoArray.get(i);
                        rowObject.put("expand", "false");
                    }

                    // 列表数据只在主线程改动，避免ListView布局时数据被后台线程改变
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Page 1 replaces the current rows; any higher page appends.
                            if (pageNumber == 1) {
                                infojJsonObjectsList.clear();
                            }
                            for (int i = 0; i < infojsoArray.length(); i++) {
                                infojJsonObjectsList.add(infojsoArray.optJSONObject(i));
                            }
                        }
                    });
                } else {
                    final String resultMessage = infojsonObject.get("resultMessage").toString();
                    runOnUiThread(new Runnable() {
                        public void run() {
                            noDataTxt.setVisibility(View.VISIBLE);
                            Toast.makeText(InformPatriarchActivity.this,
                                    resultMessage,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Creates and attaches the adapter only when none exists; otherwise it just redraws from the
     * list already bound.
     */
    private void showAdapter(List<JSONObject> infojJsonObjectsList2) {
        if (listAdapter == null) {
            listAdapter = new InformItemAdapter(InformPatriarchActivity.this, infojJsonObjectsList2, accountLine);
            informList.setAdapter(listAdapter);
        } else {
            listAdapter.notifyDataSetChanged();
        }

    }


    class GetDataTask extends AsyncTask<Integer, Integer, String> {


        @Override
        protected String doInBackground(Integer... params) {


            // Always fetches page 1 without changing page; the Integer argument is ignored.
            getInfoData(1);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            listAdapter.notifyDataSetChanged();
            informList.stopLoadMore();
        }
    }

    class UpRefreshTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // 加线程的延迟时间
            try {
                // Sleeps for the delay passed to execute, 1000 ms from the load-more callback.
                Thread.sleep(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // page is advanced before the fetch, so a failed load still leaves page pointing at
            // the page that was requested.
            page++;
            getInfoData(page);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showAdapter(infojJsonObjectsList);
            informList.stopLoadMore();
        }
    }

    class PullRefreshTask extends AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... params) {
            // 加线程的延迟时间
            try {
                Thread.sleep(params[0]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Resets paging so the next load-more asks for page 2.
            page = 1;
            getInfoData(page);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            showAdapter(infojJsonObjectsList);
            // Ends the pull-to-refresh animation, while the other two tasks end load-more.
            informList.stopRefresh();
        }
    }
}
