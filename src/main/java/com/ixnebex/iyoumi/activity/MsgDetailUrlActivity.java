/*
 * Opens a message passed in the launching intent and shows its source URL in a web view, with
 * sharing to WeChat through the Umeng social service held in mController. onCreate registers the
 * WeChat platform and then calls initCtrl. initCtrl configures the web view and only afterwards
 * calls loadData, so the settings are in place before loadUrl runs. doMsgShareClick builds a share
 * dialog whose item clicks pick the share target by the item's label text.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ShareDialog;
import com.ixnebex.iyoumi.domain.MsgBean;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.ixnebex.iyoumi.widget.FoundWebView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.HashMap;

/**
 * 加url展开Msg内容的Activity
 */
public class MsgDetailUrlActivity extends Activity {
    private String TAG = this.getClass().getSimpleName();
    private FoundWebView mWebView;
    private MsgBean mMsgBean;

    /**
     * A new dialog is built on every share click, and the listeners set there dismiss whichever
     * instance is current.
     */
    private ShareDialog shareDialog;

    // 友盟分享服务
    final UMSocialService mController = UMServiceFactory
            .getUMSocialService("com.umeng.share");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_msg_detail_url);
        //添加微信相关
        CommonUtils.addWXPlatform(MsgDetailUrlActivity.this);
        initCtrl();
    }

    private void initCtrl() {
        mWebView = (FoundWebView) findViewById(R.id.id_webview);
        // Cached copies are used even when stale, and the network is used only when nothing is
        // cached.
        WebSettings webSettings = mWebView.getSettings();
        //缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        //支持js
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // A plain WebViewClient keeps link navigation inside this web view instead of handing it
        // to an external browser.
        mWebView.setWebViewClient(new WebViewClient());
        //自适应屏幕
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        loadData();
    }

    /**
     * 取得url数据
     */
    private void loadData() {
        Intent intent = getIntent();
        // The launching intent must carry a parcelable under "msg"; without it mMsgBean is null
        // and the getTitle call below throws.
        mMsgBean = intent.getParcelableExtra("msg");
        //Title内容设置
        TextView tvTitle = (TextView) findViewById(R.id.id_title_tv);
        tvTitle.setText(mMsgBean.getTitle());

        String url = mMsgBean.getSourceUrl();
        loadUrl(url);
    }

    private void loadUrl(String url) {
        Log.e(TAG, "有url，显示阅读全文>>没有html");
        mWebView.loadUrl(url);
    }

    public void doMsgShareClick(View view) {
        shareDialog = new ShareDialog(this);
        shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
            }
        });
        // Labels are matched exactly: "发送给朋友" shares to a WeChat chat, "分享到朋友圈" shares to WeChat
        // Moments, and any other label only closes the dialog.
        shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                @SuppressWarnings("unchecked")
                HashMap<String, Object> item = (HashMap<String, Object>) arg0.getItemAtPosition(arg2);
                if (item.get("ItemText").equals("发送给朋友")) {
                    //好友
                    CommonUtils.share(MsgDetailUrlActivity.this, mController, SHARE_MEDIA.WEIXIN);
                } else if (item.get("ItemText").equals("分享到朋友圈")) {
                    //朋友圈
                    CommonUtils.share(MsgDetailUrlActivity.this, mController, SHARE_MEDIA.WEIXIN_CIRCLE);
                }
                shareDialog.dismiss();
            }
        });
    }

    public void back(View view) {
        finish();
    }
}
