/*
 * Shows the school name from stored login data and loads a school introduction page whose address
 * comes from the server. getSchoolInfo starts a worker thread that requests the info for the
 * stored school id and posts the raw reply to a Handler. When the result code is "0", the Handler
 * parses the reply and points the WebView at the "url" inside "rows". getSchoolInfo runs before
 * initView, but the Handler can only run after onCreate returns, since both run on the UI thread,
 * so introduceWebView is set by then. Each finished page is saved as a web archive in the app's
 * files directory.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class IntroduceOfSchoolActivity extends Activity {

    private WebView introduceWebView;
    private TextView schoolTitle;

    private Runnable getSchoolRunnable;
    private Handler handler;
    private String schoolInfoString;
    private JSONObject resultObject;
    private JSONObject rowsObject;
    private String loadingUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_of_school);
        getSchoolInfo();
        initView();

    }

    public void initView() {
        schoolTitle = (TextView) findViewById(R.id.school_title);
        schoolTitle.setText(new SaveDataToSharePrefernce(this).getSchoolName());

        introduceWebView = (WebView) findViewById(R.id.introduceWebView);
        initWebView();
    }

    public void initWebView() {
        WebSettings webSettings = introduceWebView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        introduceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page finishes and overwrites the same archive file each time.
                introduceWebView.saveWebArchive(getFilesDir().getAbsolutePath() + File.separator + "autographAlbum.xml");
                // Turns image loading back on if it was off when the page finished.
                if (!introduceWebView.getSettings().getLoadsImagesAutomatically()) {
                    introduceWebView.getSettings().setLoadsImagesAutomatically(true);
                }
            }
        });
    }

    public void getSchoolInfo() {
        SharedPreferences preferences = getSharedPreferences("loginResult", MODE_PRIVATE);
        // When the login data has no dictSchoolId, "noValue" is used and becomes the last path
        // segment of the request.
        final String dictSchoolId = preferences.getString("dictSchoolId", "noValue");

        getSchoolRunnable = new Runnable() {
            // Built once, when the Runnable is created, from the id read above.
            final String urlString = "http://www.school-portal.example/rest/profile/v2/schoolInfo/" + dictSchoolId;

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls();
                String resultString = httpUitls.getHttp(urlString, null);
                Message message = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", resultString);
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };

        // Created on the UI thread, so handleMessage runs there; it is assigned before the thread
        // starts, so run never finds it unset.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                schoolInfoString = bundle.getString("result");

                Log.i("IntroduceOfSchoolActivity", "schoolInfoString==>" + schoolInfoString);

                if (schoolInfoString != null) {
                    try {
                        resultObject = new JSONObject(schoolInfoString);
                        // Only result code "0" loads a page; any other code leaves the WebView
                        // untouched and shows no message.
                        if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
                            rowsObject = resultObject.getJSONObject("rows");
                            // A reply without "url" makes the WebView load an empty address.
                            loadingUrl = rowsObject.has("url") ? rowsObject.getString("url") : "";
                            introduceWebView.loadUrl(loadingUrl);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } else {
                    // A null reply shows the "暂无数据" (no data) toast instead.
                    Toast.makeText(IntroduceOfSchoolActivity.this, "暂无数据", 2000).show();
                }
            }
        };

        new Thread(getSchoolRunnable).start();
    }

    public void back(View v) {
        finish();
    }

}
