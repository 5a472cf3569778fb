/*
 * Shows one news item. The id from the launching Intent is fetched on a worker thread, and the
 * JSON reply goes through a Handler on the UI thread. The handler fills the title, author,
 * view-count and time labels and renders the item's HTML body in a WebView. initView must come
 * first, because the handler writes into the views it finds. The keys "rows", "content" and
 * "title" are read with getJSONObject and getString, which throw when a key is absent. By
 * contrast, a missing "author" hides its label, and a missing "viewCount" or "timePublish" shows
 * an empty value.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentActivity extends Activity {

    private WebView contentWebView;
    private TextView titleTxt;
    private TextView authorTxt;
    private TextView viewAccountTxt;
    private TextView timeTxt;
    private RelativeLayout headerLayout;
    private RelativeLayout rl_relative;
    private String memberType = "";

    private String idString = "";

    private JSONObject jsonObject;
    private JSONObject rowObject;
    private String contentString = "";
    /**
     * Holds the complete HTML page built from the content, not an address.
     */
    private String announceUrl = "";

    private Runnable getNewsContentRunnable;
    private Handler getNewsContentHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_content);

        initView();

        // A missing extra leaves this null, and the request URL then ends in "null".
        idString = getIntent().getStringExtra("id");

        getNewsContent();
    }

    public void initView() {
        headerLayout = (RelativeLayout) findViewById(R.id.news_content_navigation);
        rl_relative = (RelativeLayout) findViewById(R.id.rl_relative);
        rl_relative.setBackgroundColor(0xfff2f2f2);

        memberType = new SaveDataToSharePrefernce(this).getMemberType();
        if (memberType.equalsIgnoreCase("teacher")) {
            headerLayout
                    .setBackgroundResource(R.color.teacher_top_bar_normal_bg);
        }

        titleTxt = (TextView) findViewById(R.id.news_title_txt);
        authorTxt = (TextView) findViewById(R.id.author_txt);
        viewAccountTxt = (TextView) findViewById(R.id.viewaccount_txt);
        timeTxt = (TextView) findViewById(R.id.time_txt);
        contentWebView = (WebView) findViewById(R.id.content_webview);

        // Fully transparent, so whatever lies behind the WebView shows through.
        contentWebView.setBackgroundColor(0x00000000); // 设置背景色
        WebSettings webSettings = contentWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        // 设置自动加载图片
        webSettings.setLoadsImagesAutomatically(true);

        // A plain WebViewClient keeps link navigation inside this WebView.
        contentWebView.setWebViewClient(new WebViewClient());
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);//自适应屏幕
        // With a wide viewport and overview mode together, the page is laid out at its viewport
        // width and zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
    }

    public void getNewsContent() {
        getNewsContentRunnable = new Runnable() {

            @Override
            public void run() {
                jsonObject = new JSONObject();
                try {
                    jsonObject.put("id", idString);
                    HttpUitls httpUitls = new HttpUitls(
                            "http://www.school-portal.example/rest/news/v1/content/", "GET", jsonObject);

                    // The id travels as the last path segment of this URL, which is what getHttp
                    // receives.
                    String urlString = "http://www.school-portal.example/rest/news/v1/content/" + idString;
                    Log.e("newsContent", idString);
                    String resultString = httpUitls.getHttp(
                            urlString, null);

                    Bundle data = new Bundle();
                    Message msg = new Message();
                    data.putString("result", resultString);
                    msg.setData(data);
                    // The handler is assigned before the thread starts, so this reference is
                    // already set when run executes.
                    getNewsContentHandler.sendMessage(msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Created on the UI thread without a Looper argument, so handleMessage runs there and may
        // update views.
        getNewsContentHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String resultString = msg.getData().getString("result");
                try {
                    // Invalid JSON, or a missing rows, content or title, throws into the catch;
                    // views already set keep their new text, and the rest stay as laid out.
                    jsonObject = new JSONObject(resultString);

                    rowObject = jsonObject.getJSONObject("rows");

                    contentString = rowObject.getString("content");

                    titleTxt.setText(rowObject.getString(
                            "title").trim());
                    titleTxt.setTextScaleX(1.0f);

                    // A JSON null author counts as absent, so the label is hidden rather than
                    // showing "null".
                    if (rowObject.has("author")
                            && !rowObject.isNull("author")) {
                        authorTxt.setText(
                                rowObject.getString("author"));
                    } else {
                        authorTxt.setVisibility(View.GONE);
                    }

                    // A missing viewCount gives "", so the label shows only its prefix.
                    String viewAccount = rowObject.has("viewCount") ? rowObject.getString("viewCount") : "";

                    if (!viewAccount.equalsIgnoreCase("")) {
                        // Keeps the text before the first dot, so "128.0" shows as "128".
                        viewAccount = viewAccount.split("\\.")[0];
                    }
                    viewAccountTxt.setText("浏览次数:" + viewAccount);
                    // A missing timePublish empties the time label instead of throwing.
                    timeTxt.setText(rowObject.has("timePublish") ? rowObject.getString("timePublish") : "");

                    // The viewport meta and the img rule fit each picture to 95% of the screen
                    // width, and the result is loaded from this string with no base URL.
                    announceUrl = "<!DOCTYPE html><html>"
                            + "<meta name='viewport' content='width=device-width, initial-scale=1' />"
                            + "<head><style>img{width:95%; height:auto;}</style>"
                            + "</head>"
                            + "<body>"
                            + contentString + "</body></html>";

                    // 使用webview显示html代码
                    contentWebView.loadDataWithBaseURL(
                            null, announceUrl,
                            "text/html", "utf-8", null);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };

        new Thread(getNewsContentRunnable).start();
    }

    /**
     * Takes a View so it can act as a click handler; it just closes this screen.
     */
    public void back(View v) {
        finish();
    }
}
