/*
 * Hosts an installed H5 app: it starts the H5 runtime on that app's www folder and registers
 * itself with H5AppHelper.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.H5AppHelper;

import io.dcloud.EntryProxy;

/**
 * H5应用的容器：用H5运行时打开已安装应用（appCode）的www目录
 */
public class H5AppContainerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_h5app_container);
		H5AppHelper.getInstance().container = this;
		String appCode = getIntent().getStringExtra("appCode");
		ViewGroup rootView = (ViewGroup) findViewById(R.id.h5app_root);
		// For appCode "abc", the folder is H5_App_Path followed by "abc/www/".
		EntryProxy.init(this, new WebappMode(this, rootView, Constant.H5_App_Path + appCode + "/www/"));
	}

	/**
	 * 点击返回，退出应用
	 */
	public void back(View v) {
		// Back goes through H5AppHelper.quit instead of finishing the activity directly.
		H5AppHelper.quit();
	}
}
