/*
 * Displays a student's graduation album web page and offers to share it with WeChat friends or
 * moments. initWebView builds the page URL from the dictStudentId extra and loads it.
 * setShareContent then registers WeChat and moments content pointing at that same URL, so it must
 * run after initWebView. The share button builds a ShareDialog whose item labels select the
 * platform, and onDestroy tears the WebView down.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ShareDialog;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.io.File;
import java.util.HashMap;

@SuppressLint("NewApi")
@TargetApi(19)
public class YearBookActivity extends Activity implements View.OnClickListener {

	private RelativeLayout parentLayout;
	// webView相关
	private WebView webView;
	private WebView otherWebView;
	private String dictStudentId;

	// 分享相关
	private RelativeLayout shareImage;
	private ShareDialog shareDialog;
	private String shareUrl;

	String TAG = getClass().getSimpleName();

	/**
	 * Social service shared by setShareContent, share and the dialog's item handler.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");
	String fileNameString = "/autographAlbum.pdf";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_autograph_album);
		initWebView();
		CommonUtils.addWXPlatform(this);
		setShareContent();
	}

	@SuppressLint("NewApi")
	public void initWebView() {
		dictStudentId = getIntent().getStringExtra("dictStudentId");
		// 主布局与webView
		parentLayout = (RelativeLayout) findViewById(R.id.parent_layout);
		shareImage = (RelativeLayout) findViewById(R.id.share_img);
		shareImage.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.album_webview);
		WebSettings webSettings = webView.getSettings();
		// Caching is off, so each load fetches the page again.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

		// 设置WebViewClient对象
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// After each page load, an archive of the page is saved as autographAlbum.xml in
				// the app's files directory. Automatic image loading is then switched on if it was
				// off.
				webView.saveWebArchive(getFilesDir().getAbsolutePath()
						+ File.separator + "autographAlbum.xml");
				if (!webView.getSettings().getLoadsImagesAutomatically()) {
					webView.getSettings().setLoadsImagesAutomatically(true);
				}
			}
		});
		// The same URL is both loaded here and used as the share target.
		shareUrl = "http://www.school-app.example/front/dict_student/" + dictStudentId
				+ ".html";
		webView.loadUrl(shareUrl);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_img:
			shareDialog = new ShareDialog(YearBookActivity.this);
			shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					shareDialog.dismiss();
				}
			});
			shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {

					HashMap<String, Object> item = (HashMap<String, Object>) arg0
							.getItemAtPosition(arg2);
					// Items are matched by their ItemText label: one sends to a WeChat friend and
					// the other posts to moments. Any other label just closes the dialog.
					if (item.get("ItemText").equals("发送给朋友")) {
						CommonUtils.share(YearBookActivity.this, mController,
								SHARE_MEDIA.WEIXIN);
					} else if (item.get("ItemText").equals("分享到朋友圈")) {
						CommonUtils.share(YearBookActivity.this, mController,
								SHARE_MEDIA.WEIXIN_CIRCLE);
					}
					shareDialog.dismiss();
				}
			});
			break;
		default:
			break;
		}
	}

	public void share(SHARE_MEDIA platform) {

		mController.postShare(this, platform, new SocializeListeners.SnsPostListener() {

			@Override
			public void onStart() {

			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode,
					SocializeEntity entity) {
				// Code 200 counts as success; any other code is shown inside the failure toast.
				if (eCode == 200) {
					Toast.makeText(YearBookActivity.this, "分享成功.",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(YearBookActivity.this,
							"分享失败[" + eCode + "] ", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	public void setShareContent() {
		// 微信分享
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("学生的圈子录");
		weixinContent.setTitle("毕业纪念册");
		weixinContent.setTargetUrl(shareUrl);
		weixinContent.setShareImage(new UMImage(this,
				com.ixnebex.iyoumi.R.drawable.bookyear_icon));
		mController.setShareMedia(weixinContent);

		// 微信朋友圈分享
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("学生的圈子录");
		circleMedia.setTitle("毕业纪念册");
		circleMedia.setShareImage(new UMImage(this,
				com.ixnebex.iyoumi.R.drawable.bookyear_icon));
		circleMedia.setTargetUrl(shareUrl);
		mController.setShareMedia(circleMedia);

	}

	// 生成Transaction的唯一标识
	public static String buildTransaction(final String type) {
		// Returns type followed by the current millisecond count, or just the count when type is
		// null.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * 返回
	 * 
	 * @param view
	 */
	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from the layout first and then destroyed.
		parentLayout.removeView(webView);
		webView.destroy();
	}
}
