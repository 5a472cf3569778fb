/*
 * Shows one poster passed in the intent's "poster" extra in a WebView. LINK posters load their URL
 * and keep link clicks inside the view; other posters wrap their HTML content in a mobile page.
 * Every opening also reports a view for the poster's id on a background thread; the response is
 * received on the main thread and not acted on.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.Poster;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;

/**
 * 
 * 幼儿园信息中各个列表的详细内容显示
 */
public class KinderInforActivity extends Activity {
	private WebView myWebView;
	private Poster poster;
	private RelativeLayout headerLayout;
	private Handler statisticHandler;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_kindergarten_information);

		headerLayout = (RelativeLayout) findViewById(R.id.kindergarten_info_navigation);
		SaveDataToSharePrefernce sPreferences = new SaveDataToSharePrefernce(this);
		if (sPreferences.getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		myWebView = (WebView) findViewById(R.id.webview);
		
		TextView schoolTitle = (TextView) findViewById(R.id.school_tiitle);
		schoolTitle.setText(new SaveDataToSharePrefernce(this).getSchoolName());
		

		try {
			loadDataFromIntent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public void loadDataFromIntent() throws JSONException {
		// A missing "poster" extra leaves poster null, and the next line then throws.
		poster = (Poster) getIntent().getSerializableExtra("poster");
		if(poster.posterType.equalsIgnoreCase("LINK")) {
			loadUrl(poster.url);
		}
		else {
			loadHtmlData(poster.content);
		}
		statisticOfClick(poster.id);
	}
	
	public void statisticOfClick(int id) {
		final String urlString = "http://www.school-portal.example/rest/poster/v1/view/" + id;
		// Created on the main thread, so the response arrives there; its result is read but not
		// used.
		statisticHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				String resultString = data.getString("result");
				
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
		 // The client is set after loadUrl; shouldOverrideUrlLoading loads each clicked link in
		 // this same WebView and returns true so no browser opens.
		 myWebView.setWebViewClient(new WebViewClient(){
	           public boolean shouldOverrideUrlLoading(WebView view, String url){
	              //重写此方法表明点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
	              view.loadUrl(url);
	              return true;
	          }
	       });
		
	}
	public void loadHtml(String htmlString) {
		myWebView.loadDataWithBaseURL(null,htmlString, "text/html", "utf-8", null);
	}

	public void loadHtmlData(String htmlString) {
		// The viewport meta fits the page to the device width, and the image rule scales every
		// image to 95% of that width with its aspect ratio kept.
		String resultString =  "<!DOCTYPE html>" + "<html>"
				+ "<meta name='viewport' content='width=device-width, initial-scale=1' />"
				+ "<head><style>img{width:95%; height:auto;}</style></head>" + "<body>" + htmlString + 
				"</body></html>";
		myWebView.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
		
	}

	public void back(View view) {
		finish();

	}
}
