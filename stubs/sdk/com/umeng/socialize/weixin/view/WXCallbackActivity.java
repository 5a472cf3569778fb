// Stand-in for the Umeng share SDK's WeChat callback screen (share service, not served by any registry): WeChat
// starts it with the share's answer; it has nothing to show and closes.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}
}
