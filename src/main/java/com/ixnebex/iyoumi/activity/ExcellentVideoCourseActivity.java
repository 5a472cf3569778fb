/*
 * Plays a course video by loading the "videoUrl" extra into a WebView, reusing the
 * school-introduction layout with a fixed title. initWebView turns off caching and turns on
 * JavaScript and automatic pop-up windows. After each page finishes, it saves a web archive to one
 * fixed file in the app's files directory, overwriting it each time, and then switches on
 * automatic image loading if it was off.
 */
package com.ixnebex.iyoumi.activity;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import java.io.File;

public class ExcellentVideoCourseActivity extends BaseActivity {

	TextView vidioTitle;//标题
	private WebView courseWebView;//webView
	private String videoUrl;//视频链接
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_introduce_of_school);
		vidioTitle=(TextView) findViewById(R.id.school_title);
		vidioTitle.setText("课程库");
		courseWebView=(WebView) findViewById(R.id.introduceWebView);
		videoUrl=getIntent().getStringExtra("videoUrl");
		initWebView();
	}
	public void initWebView(){
		WebSettings webSettings = courseWebView.getSettings();
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE); // 不使用缓存
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		courseWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				courseWebView.saveWebArchive(getFilesDir().getAbsolutePath()
						+ File.separator + "autographAlbum.xml");
				if(!courseWebView.getSettings().getLoadsImagesAutomatically()){
					courseWebView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
			
		});
		courseWebView.loadUrl(videoUrl);
	}
	
}
