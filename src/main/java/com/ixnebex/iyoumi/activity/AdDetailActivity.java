/*
 * Shows one advertisement, chosen by the launching Intent's "type" extra. For "website" the "data"
 * URL loads into the page's progress web view; for any other type the "adPackageUrl" extra is
 * handed to the system as an ACTION_VIEW intent. The header takes the teacher colour from the
 * stored member type, and the title comes from the extra keyed by the advertisement's AdName
 * column. The static mActivity, when another class sets it before launch, is where back navigation
 * returns; onDestroy clears it so it holds for one visit only.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.ProgressWebView;

@SuppressLint("NewApi")
public class AdDetailActivity extends Activity {
    public static final String TYPE = "type";
    public static final String TYPE_WEB = "website";
    public static final String TYPE_APP = "app";
    /**
     * Static, so it is shared by every instance; when non-null, both the back button and the back
     * key open this class rather than only closing.
     */
    public static Class<MainActivity> mActivity;
    private ProgressWebView webView;
    private String TAG = getClass().getSimpleName();
    private SaveDataToSharePrefernce dataToSharePrefernce;
    private RelativeLayout top_bar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_detail);
        dataToSharePrefernce=new SaveDataToSharePrefernce(this);
        top_bar=(RelativeLayout)findViewById(R.id.top_bar);
        // This match is case-sensitive, unlike the one in AboutActivity, so only exactly "teacher"
        // changes the header colour.
        if(dataToSharePrefernce.getMemberType().equals("teacher")){
            top_bar.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
        }
        String type = getIntent().getStringExtra(TYPE);
        String title = getIntent().getStringExtra(AdvertisementDao.Properties.AdName.columnName);
        TextView adTitle = (TextView) findViewById(R.id.ad_title);
        // Without the title extra, the layout's own text stays in place.
        if (title != null) adTitle.setText(title);
        Log.e(TAG, "广告类型是》》》" + type);
        // The type extra must be present, since equals is called on it; "app" and any other value
        // except "website" take the else branch.
        if (type.equals(TYPE_WEB)) {
            String url = getIntent().getStringExtra("data");
            initView(url);
        } else {
            // finish is not called here, so this page stays open behind the launched viewer, with
            // its web view never loaded.
            String appPackageUrl = getIntent().getStringExtra("adPackageUrl");
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(appPackageUrl));
            startActivity(intent);
            Log.e(TAG, appPackageUrl);
        }
    }

    private void initView(String url) {
        Log.e(TAG+"广告内容",url+"没有内容么");
        webView = (ProgressWebView) findViewById(R.id.content_webview);
        webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mActivity != null)
            mActivity = null;
        Log.e(TAG,"广告页面跳了");
    }

    public void back(View view) {
    	if(mActivity != null){
    		// This path starts the return target but leaves this page open, whereas the back key
    		// also finishes it.
    		startActivity(new Intent(AdDetailActivity.this,mActivity));
    	}else{
    		finish();
    	}
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back either opens mActivity and then finishes, or only finishes; the method returns
        // false for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mActivity != null) {
                startActivity(new Intent(this, mActivity));
                finish();
            } else {
                finish();
            }
        }
        return false;
    }
}
