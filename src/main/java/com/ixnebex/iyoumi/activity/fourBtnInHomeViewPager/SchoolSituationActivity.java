/*
 * Shows a school information page in a WebView, titled according to the "type" intent extra.
 * onCreate calls setTitle, initWebView and loadData in that order. setTitle reads the "data" and
 * "type" extras that loadData depends on, so loadData must run after it. When the type is
 * "indexImage", the data is treated as a URL to load; any other type is treated as an HTML
 * fragment and wrapped in a page before display.
 */
package com.ixnebex.iyoumi.activity.fourBtnInHomeViewPager;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

public class SchoolSituationActivity extends Activity {
	private Intent intent;
	private WebView myWebView;
	private TextView titleTextView;
	private String typeString = "";
	private String schoolInfoString = "";
	private RelativeLayout headerLayout;
	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_situation);
		setTitle();
		initWebView();
		loadData();
	}

	public void setTitle(){
		headerLayout =(RelativeLayout) findViewById(R.id.school_situation_navigation);
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		// Teachers get a different header bar color; other member types keep the layout's default.
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		titleTextView = (TextView) findViewById(R.id.title_txt_school_situation);
		intent = getIntent();
		schoolInfoString = intent.getStringExtra("data"); 
		typeString = intent.getStringExtra("type");
		// Requires the "type" extra, since calling equalsIgnoreCase on a null string throws;
		// unrecognized types fall back to the general situation title.
		if(typeString.equalsIgnoreCase("core")){
			titleTextView.setText(R.string.school_core);
		}else if(typeString.equalsIgnoreCase("idea")){
			titleTextView.setText(R.string.school_idea);
		}else if(typeString.equalsIgnoreCase("purpose")){
			titleTextView.setText(R.string.school_purpose);
		}else{
			titleTextView.setText(R.string.school_situation);
		}
	}
	
	//初始化WebView对象
	public void initWebView(){
		myWebView = (WebView) findViewById(R.id.webviewInSchoolInfo);
		myWebView.getSettings().setUseWideViewPort(true);
		myWebView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);       
		myWebView.getSettings().setUseWideViewPort(true);
		//设置缩放比例
		myWebView.getSettings().setLoadWithOverviewMode(true);
		// Bypasses the cache so each visit fetches the content again.
		myWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		myWebView.getSettings().setJavaScriptEnabled(true);
		myWebView.getSettings().setLoadsImagesAutomatically(true);
	}
	
	public void loadData(){
		// Only this type treats the data extra as an address; every other type is rendered as
		// markup by loadHtmlData.
		if(typeString.equalsIgnoreCase("indexImage")){
			loadUrlData();
		}else{
			loadHtmlData();
		}
	}
	public void loadUrlData(){
		myWebView.loadUrl(schoolInfoString);
		// Loading each clicked link into the same view and returning true keeps navigation inside
		// this WebView instead of passing it to another app.
		myWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
	}
	//加载html字符串
	public void loadHtmlData(){
		String data = schoolInfoString;
		// The viewport tag and CSS scale images to 95% and videos to 80% of the screen width, so
		// wide embedded media fit the phone without horizontal scrolling.
		String resultString="<!DOCTYPE html><html><meta name='viewport' content='width=device-width, initial-scale=1' /><head><style>img{width:95%; height:auto;}  video{width:80%; height:auto;align:center;}</style></head><body>" + data + "</body></html>";
		myWebView.loadDataWithBaseURL(null, resultString, "text/html", "utf-8", null);
	}
	
	public void back(View view){
		finish();
	}
}
