/*
 * Shows one announcement. The id from the launching Intent is fetched on a worker thread, and the
 * JSON reply is handed through a Handler to the UI thread. The UI thread then fills the title,
 * author, view-count and publish-time labels and renders the HTML body in a WebView. initView must
 * run before getAnnounceDetail, because the handler writes into the views that initView looks up.
 * The worker and the handler both reuse the jsonObject field. The header takes the teacher colour
 * when the stored member type equals "teacher", ignoring case.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.annotation.SuppressLint;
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
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ResourceAsColor")
public class AnnouncementDetailActivity extends Activity {

	private WebView contentWebView;
	private TextView titleTxt;
	private TextView authorTxt;
	private TextView viewAccountTxt;
	private TextView timeTxt;
	private RelativeLayout headerLayout;
	private RelativeLayout rl_relative;
	/**
	 * Read from shared preferences in initView and compared case-insensitively with "teacher".
	 */
	private String memberType = "";

	private String id = "";

	private JSONObject jsonObject;
	private JSONObject rowObject;
	private String contentString = "";

	private Runnable getAnnounceDetailRunnable;
	private Handler getAnnounceDetailHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announce_detail);

		initView();

		// Read after initView but before the fetch starts, so the worker's URL uses this value; a
		// missing extra leaves it null, and the URL then ends in "null".
		id = getIntent().getStringExtra("id");

		getAnnounceDetail();
	}

	public void initView() {
		headerLayout = (RelativeLayout) findViewById(R.id.announcement_detail_navigation);
		rl_relative = (RelativeLayout) findViewById(R.id.rl_relative);
		rl_relative.setBackgroundColor(0xfff2f2f2);

		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}

		titleTxt = (TextView) findViewById(R.id.announce_title_txt);
		authorTxt = (TextView) findViewById(R.id.author_txt);
		viewAccountTxt = (TextView) findViewById(R.id.viewaccount_txt);
		timeTxt = (TextView) findViewById(R.id.time_txt);
		contentWebView = (WebView) findViewById(R.id.announce_detail_webview);

		// 0 is a fully transparent colour, so whatever lies behind the WebView shows through.
		contentWebView.setBackgroundColor(0); // 设置背景色
		WebSettings webSettings = contentWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置缓存模式
		contentWebView.getSettings().setLoadsImagesAutomatically(true); // 加载图片

		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// another app.
		contentWebView.setWebViewClient(new WebViewClient());

		webSettings.setUseWideViewPort(true);//自适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);//自适应屏幕
		// 设置支持javascript脚本
		webSettings.setJavaScriptEnabled(true);

	}

	public void getAnnounceDetail() {
		getAnnounceDetailRunnable = new Runnable() {

			@Override
			public void run() {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("id", id);
					HttpUitls httpUitls = new HttpUitls("http://www.school-portal.example/rest/announcement/v1/content/", "GET",
							jsonObject);

					// The id travels as the last path segment of this URL, which is what getHttp
					// receives.
					String urlString = "http://www.school-portal.example/rest/announcement/v1/content/" + id;
					Log.i("urlString-->announcementde", urlString);
					String resultString = httpUitls.getHttp(urlString, null);

					Bundle data = new Bundle();
					Message msg = new Message();
					data.putString("result", resultString);
					msg.setData(data);
					// The handler is assigned before the thread starts, so this reference is
					// already set when run executes.
					getAnnounceDetailHandler.sendMessage(msg);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		// Created on the UI thread without a Looper argument, so handleMessage runs there and may
		// update views.
		getAnnounceDetailHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				String resultString = msg.getData().getString("result");
				try {
					// A reply that is not valid JSON, or that lacks "rows", goes to the catch and
					// leaves the views as laid out.
					jsonObject = new JSONObject(resultString);

					rowObject = jsonObject.getJSONObject("rows");

					contentString = JsonUtils.getAsString(rowObject, "content");

					titleTxt.setText(JsonUtils.getAsString(rowObject,
							"title").trim());
					titleTxt.setTextScaleX(1.0f);

					if (rowObject.has("author")
							&& JsonUtils.getAsString(rowObject, "author") != null) {
						authorTxt.setText(
								JsonUtils.getAsString(rowObject, "author"));
					} else {
						authorTxt.setVisibility(View.GONE);
					}

					String viewAccountString = JsonUtils.getAsString(rowObject,
							"viewCount");

					if (!viewAccountString.equalsIgnoreCase("")) {
						// Keeps the text before the first dot, so "37.0" shows as "37"; an empty
						// value skips the split, and the label shows only its prefix.
						viewAccountString = viewAccountString.split("\\.")[0];
					}
					viewAccountTxt.setText("浏览次数:" + viewAccountString);
					timeTxt.setText(
							JsonUtils.getAsString(rowObject, "timePublish"));

					// The viewport meta and the img rule fit each picture to 95% of the screen
					// width and keep its aspect ratio.
					String htmlString = "<!DOCTYPE html><html>"
							+ "<meta name='viewport' content='width=device-width, initial-scale=1' />"
							+ "<head><style>img{width:95%; height:auto;}</style>"
							+ "</head>"
							+ "<body>"
							+ contentString + "</body></html>";

					// 使用webview显示html代码
					contentWebView.loadDataWithBaseURL(
							null, htmlString,
							"text/html", "utf-8", null);

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		};

		new Thread(getAnnounceDetailRunnable).start();
	}

	@Override
	protected void onPause() {
		// The WebView is paused before the Activity's own onPause runs, and its content is
		// reloaded at that point.
		contentWebView.onPause();
		contentWebView.reload();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		contentWebView.onResume();
	}

	/**
	 * Takes a View so it can act as a click handler; it just closes this screen.
	 */
	public void back(View v) {
		finish();
	}

}
