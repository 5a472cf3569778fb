/*
 * Shows the signed-in member's messages in two tabs, received and sent, each a pull-to-refresh
 * list filled ten rows a page by a POST to the message list service. Tapping a tab title slides
 * the cursor image and starts an AsyncTask that reloads that tab's first page under a loading
 * dialog; pull and load-more gestures wait two seconds, then fetch page 1 or the next page. The
 * loaders run on the task's worker thread and post the list change to the UI thread, where
 * onPostExecute then refreshes the adapter. Read-mark and delete requests run on plain threads and
 * report back through Handlers, and back() returns how many rows were read.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.AnnouncementDetailActivity;
import com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager.NewsContentActivity;
import com.ixnebex.iyoumi.adapter.InformItemAdapter;
import com.ixnebex.iyoumi.adapter.InformItemSendAdapter;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity holding both lists. Received rows live in infojJsonObjectsList and sent rows in
 * infojJsonObjectsListsend; both lists are changed only on the UI thread.
 */
@SuppressLint("CutPasteId")
public class InformActivity extends Activity {
    String jsonString;
    String resultString;
    private TextView textView1, textView2,noDataTxt;
    private ImageView imageView;
    private LinearLayout sendMessageLayout, linearLayout1;
    private PullableListView informList, informsend_list;
    /**
     * Class-level slots; the two adapters are replaced on every onCreate.
     */
    public static JSONArray jsonArray;
    public static JSONArray jsonArray_send;
    private RelativeLayout headerLayout;
    /**
     * Shared scratch objects: jsonObject holds the received-list request body, and rowObject is
     * reused by the click handler and by both loaders' row loops.
     */
    private static JSONObject jsonObject, rowObject;
    public static InformItemAdapter informListAdapter;
    public static InformItemSendAdapter informListAdapter2;
    private SaveDataToSharePrefernce sPreferences;
    /**
     * Page counts reported by the server for the received (totalPages) and sent (totalPages2)
     * lists; load-more compares the next page number against them.
     */
    private  int totalPages;
	private  int totalPages2;
    private PullToRefreshLayout pullToRefreshLayout, pullToRefreshLayout2;
    /**
     * Index of the received row that is currently opened or expanded, or -1 when none is.
     */
    private int oldPostion = -1;
    /**
     * Count of rows that became the current row; back() hands it to the caller.
     */
    private int readCount = 0;
    private String adjust = "", transferIdString = "", isExpand, resultSendString = "", messageCategory = "", memberType = "";
    private Handler getMessageIsReadHandler, getDeleteMessageHandler,getDeleteSendMessageHandler;
    private Runnable getMessageIsReadRunnable, getDeleteMessageRunnable,getDeleteSendMessageRunnable;
    private Handler handler = new Handler();
    public int accountLine = 0;
    private LoadingDilalog pDialog;
    public static int deviceWidth;
    private int currIndex = 0;
    private int textViewW = 0;
    private String deleteResultString = "";
    private String deleteResultString2 = "";

    /**
     * Row lists that the two adapters display; the adapters are built on these exact instances, so
     * the lists are cleared and appended in place, never reassigned.
     */
    private List<JSONObject> infojJsonObjectsList = new ArrayList<JSONObject>();
    private List<JSONObject> infojJsonObjectsListsend = new ArrayList<JSONObject>();

    /**
     * 1-based number of the last requested page for the received (page) and sent (page2) lists.
     */
    private int page = 1;
    private int page2 = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inform_1);
        // initView must run before the adapters are built, because it computes accountLine, which
        // both adapters receive.
        initView();
        InitImageView();
        // Selects tab 0. textViewW is still 0 here, so the cursor does not move, but this call
        // also starts the first load of the received list.
        setanimation(0);
        informListAdapter = new InformItemAdapter(InformActivity.this, infojJsonObjectsList, accountLine);
        informList.setAdapter(informListAdapter);
        informListAdapter2 = new InformItemSendAdapter(InformActivity.this, infojJsonObjectsListsend, accountLine);
        informsend_list.setAdapter(informListAdapter2);

    }

    /**
     * Binds views and listeners for both tabs and both lists. Rows are looked up by position in
     * the backing lists, so positions must match the adapters' order.
     */
    public void initView() {
        sPreferences = new SaveDataToSharePrefernce(InformActivity.this);
        headerLayout = (RelativeLayout) findViewById(R.id.inform_navigation);
		noDataTxt=(TextView) findViewById(R.id.no_data);
        // A "teacher" member gets the teacher header colour. A "patriarch" member gets an
        // invisible send button, which still keeps its space in the layout.
        memberType = sPreferences.getMemberType();
        if (memberType.equalsIgnoreCase("teacher")) {
            headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
        }
        sendMessageLayout = (LinearLayout) findViewById(R.id.send_message_layout);
        sendMessageLayout.setOnClickListener(sendMessageClick);
        if (memberType.equalsIgnoreCase("patriarch")) {
            sendMessageLayout.setVisibility(View.INVISIBLE);
        }
        accountLine = getAccountLine();//控制站位行数
        textView1 = (TextView) findViewById(R.id.text1);
        textView2 = (TextView) findViewById(R.id.text2);
        // Tab 0 is the received list and tab 1 is the sent list.
        textView1.setOnClickListener(new MyOnClickListener(0));
        textView2.setOnClickListener(new MyOnClickListener(1));
        linearLayout1 = (LinearLayout) findViewById(R.id.linearLayout1);
        imageView = (ImageView) findViewById(R.id.cursor);
        pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_inform_list));
        pullToRefreshLayout.setOnRefreshListener(new refresh_info());
        informList = (PullableListView) findViewById(R.id.inform_list);
        pullToRefreshLayout2 = ((PullToRefreshLayout) findViewById(R.id.refresh_informsend_list));
        pullToRefreshLayout2.setOnRefreshListener(new refresh_infosend());
        informsend_list = (PullableListView) findViewById(R.id.informsend_list);
        informsend_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    int position2 = position;
                    // Each value comes from the sent row at the tapped position. A missing key
                    // throws JSONException, which is caught below, and no screen opens.
                    String messageId = infojJsonObjectsListsend.get(position2).getString("id");
                    String subject = infojJsonObjectsListsend.get(position2).getString("subject");
                    String body = infojJsonObjectsListsend.get(position2).getString("body");
                    String readString = infojJsonObjectsListsend.get(position2).getString("messageReadCount");
                    String allreadString = infojJsonObjectsListsend.get(position2).getString("messageCount");
                    // The counts arrive as strings. A non-numeric value throws
                    // NumberFormatException, which this catch does not handle.
                    int allReadCount = Integer.parseInt(allreadString);
                    int ReadCount = Integer.parseInt(readString);
                    // Unread is total minus read: with messageCount "30" and messageReadCount
                    // "12", the extra reads "18人未读(共30人)".
                    int unread = allReadCount - ReadCount;

                    Intent intent = new Intent();
                    intent.putExtra("messageId", messageId);
                    intent.putExtra("subject", subject);
                    intent.putExtra("body", body);
                    intent.putExtra("read", unread+"人未读(共"+allReadCount+"人)");
                    intent.setClass(InformActivity.this, InfomTeacherSendDetailsActivity.class);
                    startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        informList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int position2 = position;

                // Reports the row as read to the server on every tap, including taps that collapse
                // it, before the local state below changes.
                getMessageIsRead(position2);

                try {
                    rowObject = infojJsonObjectsList.get(position2);
                    // Null or absent keys become "". If a lookup throws, these fields keep their
                    // values from the previous tap.
                    adjust = rowObject.isNull("adjust") ? "" : rowObject.getString("adjust");
                    transferIdString = rowObject.isNull("transferId") ? "" : rowObject.getString("transferId");
                    isExpand = rowObject.isNull("expand") ? "" : rowObject.getString("expand");
                    messageCategory = rowObject.isNull("messageCategory") ? "" : rowObject.getString("messageCategory");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                Intent intent = new Intent();
                intent.putExtra("id",transferIdString);
                // With adjust "true", the row opens a detail screen. Tapping the current row again
                // clears oldPostion but still opens the screen; tapping another row makes it
                // current, counts a read and marks it read locally.
                if (adjust.equalsIgnoreCase("true")) {//跳转到详情页   或者展开页
                    if (oldPostion == position2) {
                        oldPostion = -1;
                    } else {
                        oldPostion = position2;
                        readCount++;
                        try {
                            rowObject.put("receiverRead", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only NEWS and ANNOUNCEMENT open a screen, each getting transferId as "id".
                    // Any other category changes only the read state.
                    if (messageCategory.equalsIgnoreCase("NEWS")) {//新闻公告
                        intent.setClass(InformActivity.this, NewsContentActivity.class);
                        startActivity(intent);
                    } else if (messageCategory.equalsIgnoreCase("ANNOUNCEMENT")) {//公告
                        intent.setClass(InformActivity.this, AnnouncementDetailActivity.class);
                        startActivity(intent);
                    }

                } else if (adjust.equalsIgnoreCase("false")) {
                    if (oldPostion == position2) {
                        // oldPostion is cleared only when the row was actually expanded. A second
                        // tap on an already collapsed current row leaves it current, so the next
                        // tap on it collapses it again instead of counting a new read.
                        if (isExpand.equalsIgnoreCase("true")) {
                            oldPostion = -1;
                        }
                        try {
                            rowObject.put("expand", "false");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Example: tapping row 2, then row 3, then row 2 makes readCount 3, since
                        // each tap on a non-current row counts, even when the row was read before.
                        oldPostion = position2;
                        readCount++;
                        try {
                            rowObject.put("receiverRead", "true");
                            rowObject.put("expand", "true");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Redraws the list so the new expand and receiverRead values show. When adjust is
                // neither "true" nor "false", this is the only effect.
                informListAdapter.notifyDataSetChanged();
            }
        });

    }


    public View.OnClickListener sendMessageClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the compose screen with request code 0.
            startActivityForResult(new Intent(InformActivity.this, SendMessageActivity.class), 0);
        }
    };

    //标记消息为已读
    public void getMessageIsRead(int position) {

        // Sends a read mark for the received row at this position. The position is copied into a
        // final local so the Runnable and the Handler can use it.
        final int position2 = position;
        // Runs on a new worker thread: builds the receiverRead URL from the row id and makes a
        // blocking GET, then passes the reply in a Message. It reads the Handler field only when
        // the reply is ready, by which time the Handler below has been assigned.
        getMessageIsReadRunnable = new Runnable() {
            public void run() {

                try {
                    String idString = infojJsonObjectsList.get(position2).getString("id");
                    String urlString = "http://www.school-app.example/rest/message/v1/receiverRead/" + idString;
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

        // Created on the calling thread, the UI thread for item clicks, so handleMessage runs
        // there. Each call replaces the field, and a reply that arrives later goes to whichever
        // Handler is current.
        getMessageIsReadHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                resultString = data.getString("result");
                // A null reply is treated as no data and shows the empty-data text.
                if (resultString == null) {
					noDataTxt.setVisibility(View.VISIBLE);
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        // resultCode "0" only logs the reply; any other code shows the server's
                        // resultMessage in a toast.
                        if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                            Log.e("getMessageIsRead", jsonObject.toString());
                        } else {
                            Toast.makeText(InformActivity.this, jsonObject.get("resultMessage").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        new Thread(getMessageIsReadRunnable).start();

    }

    @SuppressLint("NewApi")
    public void getDeleteMessage(int position) {
        final int position2 = position; //内部调用position会有问题
        // Same thread-then-Handler pattern as getMessageIsRead, but it calls the receiverDelete
        // endpoint for the row's id.
        getDeleteMessageRunnable = new Runnable() {
            public void run() {
                try {
                    String idString = infojJsonObjectsList.get(position2).getString("id");
                    String urlString = "http://www.school-app.example/rest/message/v1/receiverDelete/" + idString;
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

        // The removal runs only on a non-null reply whose resultCode is "0"; otherwise the
        // server's message is toasted and the list is left as it is.
        getDeleteMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                resultString = data.getString("result");
                if (resultString != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                            // Removes by the index captured when the call was made, so the list
                            // must not be reloaded or reordered while the request is in flight.
                            infojJsonObjectsList.remove(position2);
                            informListAdapter.notifyDataSetChanged();
                            // Rebinds all views and listeners and recomputes accountLine after the
                            // list change.
                            initView();
                        } else {
                            Toast.makeText(InformActivity.this, jsonObject.get("resultMessage").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };

        new Thread(getDeleteMessageRunnable).start();

    }

    @SuppressLint("NewApi")
    public void getDeleteSendMessage(int position) {
        final int position2 = position; //内部调用position会有问题
        // Sender-side delete for a row of the sent list. It keeps its reply in separate fields,
        // apart from the received-side requests.
        getDeleteSendMessageRunnable = new Runnable() {
            public void run() {
                try {
                    String idString = infojJsonObjectsListsend.get(position2).getString("id");
                    String urlString = "http://www.school-app.example/rest/message/v1/senderDelete/" + idString;
                    HttpUitls httpUitls = new HttpUitls();
                    deleteResultString = httpUitls.getHttp(urlString, null);
                    Bundle data = new Bundle();
                    Message msg = new Message();
                    data.putString("deleteResultString", deleteResultString);
                    msg.setData(data);
                    getDeleteSendMessageHandler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // On resultCode "0" the sent row at the captured index is removed and its adapter
        // refreshed; any other code shows resultMessage in a toast.
        getDeleteSendMessageHandler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                Bundle data = msg.getData();
                deleteResultString2 = data.getString("deleteResultString");
                if (deleteResultString2 != null) {
                    try {
                        JSONObject deleteJsonObject = new JSONObject(deleteResultString2);
                        if (deleteJsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                            infojJsonObjectsListsend.remove(position2);
                            informListAdapter2.notifyDataSetChanged();
                        } else {
                            Toast.makeText(InformActivity.this, deleteJsonObject.get("resultMessage").toString(), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        };
        new Thread(getDeleteSendMessageRunnable).start();
    }


    /**
     * Derives how many characters fit across a row: the screen width in dp minus 85 dp, converted
     * back to px, times three quarters, divided by the pixel size of 14 sp text.
     */
    public int getAccountLine() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        int widthPx = wm.getDefaultDisplay().getWidth();
        int fontPx = DisplayUtils.sp2px(this, 14);
        int widthDp = DisplayUtils.px2dip(this, widthPx) - 85;
        // The integer steps truncate in order. For example, 825 px times 3 is 2475, divided by 4
        // gives 618, and divided by a 42 px font gives 14.
        accountLine = DisplayUtils.dip2px(InformActivity.this, widthDp) * 3 / 4 / fontPx;
        return accountLine;
    }

    /**
     * XGPushManager.onActivityStarted here and onActivityStoped in onPause bracket the visible
     * period for the push library's click reporting.
     */
    @Override
    protected void onResume() {
        super.onResume();
        XGPushClickedResult click = XGPushManager.onActivityStarted(this);
        Log.d("TPush", "onResumeXGPushClickedResult:" + click);

    }

    @Override
    protected void onPause() {
        super.onPause();
        XGPushManager.onActivityStoped(this);
    }

    /**
     * Layout-bound back handler. It returns readCount under "readCount" with RESULT_OK, so the
     * caller can adjust its unread badge.
     */
    public void back(View view) {
        Intent intent = new Intent();
        intent.putExtra("readCount", readCount);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Tab title listener carrying the tab index it was created with.
     */
    private class MyOnClickListener implements View.OnClickListener {
        private int index = 0;

        public MyOnClickListener(int i) {
            index = i;
        }

        public void onClick(View v) {
            // The tab width is measured on the first click, after layout, because it reads 0
            // before the view is measured. All cursor offsets are multiples of this width.
            if (textViewW == 0) {
                textViewW = textView1.getWidth();
            }
            setanimation(index);
        }
    }

    /**
     * Switching tabs does more than recolour the titles. Each switch shows a new loading dialog
     * and reloads page 1 of the chosen list, so tapping the current tab again also reloads it.
     */
    private void setTextTitleSelectedColor(int index) {
        switch (index) {
            case 0:

                textView1.setTextColor(0xff0092ee);
                textView2.setTextColor(0xff969696);
                // pDialog is replaced on each switch. Each load task dismisses whichever dialog
                // the field holds when it finishes.
                pDialog = new LoadingDilalog(this);
                pDialog.show();
                GetInfoDataTask rTask = new GetInfoDataTask();
                rTask.execute(1000);
                pullToRefreshLayout.setVisibility(View.VISIBLE);
                pullToRefreshLayout2.setVisibility(View.GONE);

                break;
            // Any index other than 0 selects the sent tab.
            default:
                textView1.setTextColor(0xff969696);
                textView2.setTextColor(0xff0092ee);
                pDialog = new LoadingDilalog(this);
                pDialog.show();
                pullToRefreshLayout.setVisibility(View.GONE);
                pullToRefreshLayout2.setVisibility(View.VISIBLE);
                GetInfoSendDataTask rSendTask = new GetInfoSendDataTask();
                rSendTask.execute(1000);
                break;
        }
    }

    /**
     * Moves the cursor image from the old tab slot to the new one, then records the new index and
     * selects that tab.
     */
    private void setanimation(int num) {//传递初始位置和结束位置
        // The offsets are tab index times tab width: with a width of 360 px, moving from tab 0 to
        // tab 1 animates x from 0 to 360.
        TranslateAnimation animation = new TranslateAnimation(textViewW * currIndex, textViewW * num, 0, 0);
        currIndex = num;

        // setFillAfter keeps the cursor at the end position, because the animation moves only the
        // drawing, not the view's layout.
        animation.setFillAfter(true);
        animation.setDuration(300);
        imageView.startAnimation(animation);
        setTextTitleSelectedColor(num);
    }

    /**
     * Changes the cursor width only when it differs, to avoid a needless relayout. It expects the
     * cursor's parent to be a LinearLayout, since it casts the layout params.
     */
    private void setImageViewWidth(int width) {
        if (width != imageView.getWidth()) {
            LinearLayout.LayoutParams l_para = (LinearLayout.LayoutParams) imageView.getLayoutParams();
            l_para.width = width;
            imageView.setLayoutParams(l_para);
        }
    }

    /**
     * Sets the cursor's image matrix to a zero translation so the indicator starts in the first
     * tab's slot.
     */
    private void InitImageView() {//设置图框的初始状态
        Matrix matrix = new Matrix();
        matrix.postTranslate(0, 0);
        imageView.setImageMatrix(matrix);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Gesture handler for the sent list. A gesture with no network shows a toast and ends with
     * refreshFinish(1); otherwise the work starts after a 2000 ms delayed message.
     */
    public class refresh_infosend implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            if (!NetWorkUtil.isNetworkAvailable(InformActivity.this)) {
                CustomToast.showToast(InformActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Pull-down always restarts at page 1, and the task replaces the list
                        // contents.
                        page2 = 1;
						PullRefreshTask2 getInfoSendDataTask= new PullRefreshTask2();
						getInfoSendDataTask.execute();
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }


        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (!NetWorkUtil.isNetworkAvailable(InformActivity.this)) {
                CustomToast.showToast(InformActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // page2 is raised before the check and is not lowered again, so repeated
                        // load-mores past the end keep showing the toast until a pull-down resets
                        // it to 1. With totalPages2 3 and page2 3, it becomes 4 and the toast
                        // shows.
                        page2++;
                        if (page2 > totalPages2) {
                            Toast.makeText(InformActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.refreshFinish(5);
                        } else {
                            UpRefreshTask2 getInfoSendDataTask2=new UpRefreshTask2();
							getInfoSendDataTask2.execute();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Same gesture flow as refresh_infosend, but for the received list, using page and totalPages.
     */
    public class refresh_info implements PullToRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
            if (!NetWorkUtil.isNetworkAvailable(InformActivity.this)) {
                CustomToast.showToast(InformActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                // 下拉刷新操作
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Resets to the first page so that getInfoData clears the list before
                        // adding rows.
                        page = 1;
						PullRefreshTask getInfoDataTask= new PullRefreshTask();
						getInfoDataTask.execute();
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }


        }

        @Override
        public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
            // 加载操作
            if (!NetWorkUtil.isNetworkAvailable(InformActivity.this)) {
                CustomToast.showToast(InformActivity.this, R.string.network_unavailable, 1000);
                pullToRefreshLayout.refreshFinish(1);
            } else {
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        // Example: with page 2 and totalPages 2, page becomes 3, which is over the
                        // limit, so no request is sent and the toast appears.
                        page++;
                        if (page > totalPages) {
                            Toast.makeText(InformActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
                            pullToRefreshLayout.refreshFinish(5);
                        } else {
                            Log.e("InformActivity", page + "|" + totalPages);

                            UpRefreshTask geAskDataTask2=new UpRefreshTask();
							geAskDataTask2.execute();
                        }
                    }
                }.sendEmptyMessageDelayed(0, 2000);
            }
        }
    }

    /**
     * Full reload of the received list on a tab switch. The execute argument is not read by
     * doInBackground.
     */
    class GetInfoDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            // The page is reset on the worker thread before the blocking fetch.
            page = 1;
            getInfoData(page);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // getInfoData posts its list update with runOnUiThread before doInBackground returns.
            // That post is queued on the main looper ahead of this callback, so the adapter sees
            // the new rows.
            informListAdapter.notifyDataSetChanged();
            pDialog.dismiss();

        }
    }

    /**
     * Sent-list counterpart of GetInfoDataTask. It resets page2 and dismisses the same shared
     * dialog.
     */
    class GetInfoSendDataTask extends AsyncTask<Integer, Integer, String> {
        @Override
        protected String doInBackground(Integer... params) {
            page2 = 1;
            getInfoSendData(page2);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            informListAdapter2.notifyDataSetChanged();
            pDialog.dismiss();
        }
    }

    /**
     * Pull-down task for the received list. It relies on the gesture handler having set page to 1.
     */
    class PullRefreshTask extends
            AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... arg0) {
            getInfoData(page);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            informListAdapter.notifyDataSetChanged();
            pullToRefreshLayout
                    .refreshFinish(0);

            super.onPostExecute(result);
        }
    }

    /**
     * Pull-down task for the sent list. It resets page2 itself and always fetches page 1, so that
     * the list is cleared.
     */
    class PullRefreshTask2 extends
            AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... arg0) {
            page2 = 1;
            getInfoSendData(1);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            informListAdapter2.notifyDataSetChanged();
            pullToRefreshLayout2
                    .refreshFinish(0);

            super.onPostExecute(result);
        }
    }

    /**
     * Load-more task for the received list. It fetches the page number the gesture handler already
     * raised, and the rows are appended.
     */
    class UpRefreshTask extends
            AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... arg0) {
            getInfoData(page);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

			informListAdapter.notifyDataSetChanged();
            pullToRefreshLayout
                    .refreshFinish(5);
            super.onPostExecute(result);
        }
    }

    /**
     * Load-more task for the sent list, using the raised page2.
     */
    class UpRefreshTask2 extends
            AsyncTask<Integer, Integer, String> {

        @Override
        protected String doInBackground(Integer... arg0) {
            getInfoSendData(page2);
            return null;
        }

        @Override
        protected void onPostExecute(String result) {

            informListAdapter2.notifyDataSetChanged();
            pullToRefreshLayout2
                    .refreshFinish(5);
            super.onPostExecute(result);
        }
    }

    /**
     * Blocking fetch of one page of received messages. It must run off the UI thread. The page
     * parameter shadows the field, so the UI-thread update uses the value passed in.
     */
    private void getInfoData(final int page) {
        try {
            // Request body: type "receive", memberId, dictSchoolId and page {pageNumber,
            // pageSize}, with both numbers sent as strings, for example pageNumber "2" and
            // pageSize "10".
            jsonObject = new JSONObject();
            jsonObject.put("type", "receive");
            jsonObject.put("memberId", sPreferences.getMemberId());
            jsonObject.put("dictSchoolId", sPreferences.getDictSchoolId());
            JSONObject pageObject = new JSONObject();
            pageObject.put("pageNumber", page + "");
            pageObject.put("pageSize", "10");
            jsonObject.put("page", pageObject);
            HttpUitls httpUitls = new HttpUitls("http://www.school-app.example/rest/message/v1/list/", "POST", jsonObject);
            resultString = httpUitls.postToHttp();
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // When postToHttp gives null, nothing changes, and the calling task still refreshes the
        // adapter with the rows it already had.
        if (resultString != null) {
            try {
                JSONObject infojsonObject = new JSONObject(resultString);
                if (infojsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                    // Updated only on resultCode "0". Load-more reads it on the UI thread to
                    // decide whether another page exists.
                    totalPages = infojsonObject.getJSONObject("page").getInt("totalPages");
                    final JSONArray infojsoArray = infojsonObject.getJSONArray("rows");
                    // Every freshly loaded row starts collapsed, so expand state from a previous
                    // load is not carried over.
                    for (int i = 0; i < infojsoArray.length(); i++) {
                        rowObject = (JSONObject) infojsoArray.get(i);
                        rowObject.put("expand", "false");
                    }
                    // 列表数据只在主线程改动，避免ListView布局时数据被后台线程改变
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Page 1 replaces the list; later pages append. For example, page 2
                            // adds up to 10 rows after the first 10.
                            if (page == 1) {
                                infojJsonObjectsList.clear();
                            }
                            for (int i = 0; i < infojsoArray.length(); i++) {
                                infojJsonObjectsList.add(infojsoArray.optJSONObject(i));
                            }
                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

    /**
     * Sent-list twin of getInfoData: type "send", with its own reply field, totalPages2 and
     * backing list, plus a log of the whole reply.
     */
    private void getInfoSendData(final int page) {
        try {
            JSONObject jsonObjectsend = new JSONObject();
            jsonObjectsend.put("type", "send");
            jsonObjectsend.put("memberId", sPreferences.getMemberId());
            jsonObjectsend.put("dictSchoolId", sPreferences.getDictSchoolId());
            JSONObject pageObject = new JSONObject();
            pageObject.put("pageNumber", page + "");
            pageObject.put("pageSize", "10");
            jsonObjectsend.put("page", pageObject);
            HttpUitls httpUitls = new HttpUitls("http://www.school-app.example/rest/message/v1/list/", "POST", jsonObjectsend);
            // resultSendString is kept apart from resultString, so the received-list loader and
            // the read-mark or delete requests do not overwrite the reply while this method parses
            // it.
            resultSendString = httpUitls.postToHttp();

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (resultSendString != null) {
            try {
                JSONObject infojsonObject = new JSONObject(resultSendString);
                String resultCode = infojsonObject.getString("resultCode");
                Log.i("已发送数据",infojsonObject.toString());
                if (resultCode.equalsIgnoreCase("0")) {
                    // Read from the reply's page object and checked by the sent list's load-more.
                    totalPages2 = infojsonObject.getJSONObject("page").getInt("totalPages");
                    final JSONArray infornsendJsonArray = infojsonObject.getJSONArray("rows");
                    for (int i = 0; i < infornsendJsonArray.length(); i++) {
                        rowObject = (JSONObject) infornsendJsonArray.get(i);
                        rowObject.put("expand", "false");
                    }
                    // 列表数据只在主线程改动，避免ListView布局时数据被后台线程改变
                    runOnUiThread(new Runnable() {
                        public void run() {
                            // Replaces the sent list on page 1 and appends on later pages, on the
                            // UI thread, before the task's onPostExecute runs.
                            if (page == 1) {
                                infojJsonObjectsListsend.clear();
                            }
                            for (int i = 0; i < infornsendJsonArray.length(); i++) {
                                infojJsonObjectsListsend.add(infornsendJsonArray.optJSONObject(i));
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }


    }

}
