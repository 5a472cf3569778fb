/*
 * Loads the points explanation page. PointsExplanationTask reads the page address from the server
 * in the background, then onPostExecute either opens it in the WebView or shows a failure toast.
 * loadHtmlData and statisticOfClick give other ways to fill the WebView and to report a poster
 * view.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Poster;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPointsIllustrationActivity extends Activity {
	private RelativeLayout headerLayout;
	private WebView myWebView;
	private TextView title;
	private Handler statisticHandler;
	private String urlsString = "";
	private Poster poster;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The kindergarten information layout is reused here; only its title text is replaced.
		setContentView(R.layout.activity_kindergarten_information);
		headerLayout = (RelativeLayout) findViewById(R.id.kindergarten_info_navigation);
		if (new SaveDataToSharePrefernce(this).getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		myWebView = (WebView) findViewById(R.id.webview);
		title = (TextView) findViewById(R.id.school_tiitle);
		title.setText("积分说明");
		PointsExplanationTask pointsExplanationTask = new PointsExplanationTask();
		pointsExplanationTask.execute();
	}

	/**
	 * Sends a view report for the poster id on a new thread; the result comes back to
	 * statisticHandler, which reads the "result" string from the message data and does nothing
	 * else with it.
	 */
	public void statisticOfClick(int id) {
		final String urlString = "http://www.school-app.example/rest/poster/v1/view/" + id;
		statisticHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				msg.getData().getString("result");
			}
		};
		Runnable statisticRun = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				String resultString = httpUitls.getHttp(urlString, null);
				Message msgMessage = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", resultString);
				msgMessage.setData(bundle);
				statisticHandler.sendMessage(msgMessage);
			}
		};
		new Thread(statisticRun).start();
	}

	public void loadUrl(String urlString) {
		myWebView.loadUrl(urlString);
		// Returning true after loading the link in the same view keeps link navigation inside this
		// WebView rather than handing it to another app.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}

	public void loadHtmlData(String htmlString) {
		// Wraps an HTML fragment in a page with a device-width viewport and images scaled to 95%
		// width, so wide images fit the screen.
		String resultString = "<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' /><head><style>img{width:95%; height:auto;}</style></head><body>"
				+ htmlString + "</body></html>";
		myWebView.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
	}

	public void back(View view) {
		finish();
	}

	class PointsExplanationTask extends AsyncTask<String, String, String> {
		String resultString = "";

		@Override
		protected String doInBackground(String... params) {
			resultString = new HttpUitls().getHttp("http://www.school-app.example/rest/pointBill/v1/ruler", null);
			if (resultString == null) {
				return null;
			}
			try {
				JSONObject jsonObject = new JSONObject(resultString);
				// Only resultCode "0" sets urlsString; other codes and parse errors leave it
				// empty, and onPostExecute treats an empty address as failure.
				if (jsonObject.getString("resultCode").equals("0")) {
					urlsString = jsonObject.getJSONObject("rows").getString("url");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An empty address covers a null response, a non-zero resultCode and a parse error,
			// and each of these shows the load-failed toast.
			if (urlsString.length() == 0) {
				Toast.makeText(PersonalPointsIllustrationActivity.this, "积分说明加载失败", Toast.LENGTH_SHORT).show();
				return;
			}
			loadUrl(urlsString);
			Log.i("积分说明地址", urlsString);
		}
	}
}
