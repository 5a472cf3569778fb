package com.ixnebex.iyoumi.test.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/**
 * Description: 微信回调Activity
 */

public class WXEntryActivity extends WXCallbackActivity {
}
