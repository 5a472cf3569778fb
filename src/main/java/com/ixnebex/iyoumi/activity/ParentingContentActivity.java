/*
 * Shows one parenting article. onCreate prepares the views and the web view, reads the article id
 * from the intent, and calls getNewsContent, which fetches that article on a worker thread. The
 * Handler then fills in the title, author, view count and publish time, and renders the article
 * body as HTML in the web view. A null response leaves the screen unchanged, while a parse failure
 * shows a short failure toast.
 */
package com.ixnebex.iyoumi.activity;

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
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class ParentingContentActivity extends Activity {
	private TextView titleTxt;
	private int id;
	private String contentString = "";
	private String announceUrl = "";
	private String memberType = "";
	private WebView contentWebView;
	private TextView authorTxt;
	private TextView viewAccountTxt;
	private TextView timeTxt;
	private JSONObject jsonObject;
	private JSONObject rowObject;
	private Handler getNewsContentHandler;
	private Runnable getNewsContentRunnable;
	private RelativeLayout headerLayout;
	private RelativeLayout rl_relative;
	private int color = 0xf2f2f2;
	private String title = "";

	private static final String TAG = ParentingContentActivity.class.getSimpleName();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parenting_content);
		initView();
		// Defaults to 0 when the intent carries no "id" extra, in which case the request asks for
		// article 0.
		id = getIntent().getIntExtra("id", 0);
		getNewsContent();
	}

	
	public void initView() {
		headerLayout = (RelativeLayout) this.findViewById(R.id.news_content_navigation);
		rl_relative = (RelativeLayout) this.findViewById(R.id.rl_relative);
		rl_relative.setBackgroundColor(0xf2f2f2);
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		//判断是否是老师模式
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		titleTxt = (TextView) findViewById(R.id.parenting_title_txt);
		authorTxt = (TextView) findViewById(R.id.author_txt);
		viewAccountTxt = (TextView) findViewById(R.id.viewaccount_txt);
		timeTxt = (TextView) findViewById(R.id.time_txt);
		contentWebView = (WebView) findViewById(R.id.content_webview);
		contentWebView.setBackgroundColor(0);   //透明背景，避免加载时出现白屏
	      //缓存模式
        WebSettings webSettings = contentWebView.getSettings();
        // No cache is used, so each load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        contentWebView.setWebViewClient(new WebViewClient());
       //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        // With the wide viewport on, the web view honours the viewport meta tag added in the
        // handler, and overview mode zooms out so the content fits the screen width.
        webSettings.setUseWideViewPort(true);
	}
	
	/**
	 * 获取育儿的个文技巧（包括文章，图片等）
	 */
	public void getNewsContent() {
		getNewsContentRunnable = new Runnable() {
			
			@Override
			public void run() {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("id", id);
					Log.e(TAG, String.format("ParentingContent1 %s", id));
					// The article id is the last path segment, so id 42 requests ".../content/42".
					String urlString = "http://www.app-server.example/rest/parenting/v1/content/" + id;
					Log.e("ParentingContent2", urlString);
					String resultString = new HttpUitls().getHttp(urlString, null);
					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", resultString);
					msg.setData(data);
					getNewsContentHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Assigned before the thread starts, since the runnable posts its result here. Created on
		// the UI thread from onCreate, it runs handleMessage there, where the views can be
		// updated.
		getNewsContentHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("result");
				if (resultString == null) {
					return;
				}
				try {
					Log.e("parentingContent3", resultString);
					jsonObject = new JSONObject(resultString);
						// The article is a single object under "rows". A missing "rows", content,
						// title, viewCount or timePublish throws JSONException, which ends in the
						// failure toast.
						rowObject = jsonObject.getJSONObject("rows");
						Log.i("rowObject_ParentingContentActivity", rowObject.toString());
						contentString = rowObject.getString("content");
						title = rowObject.getString("title");
						titleTxt.setText(title.trim());
						titleTxt.setTextScaleX(1.f);
						// The author line is hidden when the row has no "author" key or its value is null.
						if (rowObject.has("author") && !rowObject.isNull("author")) {
							authorTxt.setText(rowObject.getString("author"));
						} else {
							authorTxt.setVisibility(View.GONE);
						}
						// Only the part before the first dot is shown, so a count sent as "128.0"
						// displays as 128, while "128" stays unchanged.
						String viewCount = rowObject.getString("viewCount").split("\\.")[0];
						viewAccountTxt.setText("浏览次数:" + viewCount);
						timeTxt.setText(rowObject.getString("timePublish"));
						// The body is wrapped in a page with a device-width viewport, and images
						// are scaled to 95% of that width so wide pictures stay inside the screen.
						announceUrl = "<!DOCTYPE html>" +
								"<html>" +
								"<meta name='viewport' content='width=device-width, initial-scale=1' />" +
								"<head><style>img{width:95%; height:auto;}</style></head>" +
								"<body>" + contentString + "</body></html>";
						// The HTML string is loaded directly as UTF-8 text/html, with no base URL
						// for relative links.
						contentWebView.loadDataWithBaseURL(null, announceUrl, "text/html", "utf-8", null);

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(ParentingContentActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
				}
			}
		};
		new Thread(getNewsContentRunnable).start();
	
	
	
	}
	
	public void back(View v) {
		finish();
	}
	
	

	
}
