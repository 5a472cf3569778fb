/*
 * Static helpers for network checks and Umeng social sharing. addWXPlatform registers two WeChat
 * handlers, one left at its default and one switched to Moments with setToCircle. share posts
 * content to one platform, then reports the outcome both as a toast and as a broadcast.
 */
package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.weixin.controller.UMWXHandler;

public class CommonUtils {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private static final String WX_APP_SECRET = "YOUR_WX_APP_SECRET";

	/**
	 * 检测网络是否可用
	 */
	public static boolean isNetWorkConnected(Context context) {
		// Delegates directly, so the result is whatever NetWorkUtil.isNetworkAvailable returns.
		return NetWorkUtil.isNetworkAvailable(context);
	}

	/**
	 * 添加微信好友和朋友圈分享平台
	 */
	public static void addWXPlatform(Context context) {
		new UMWXHandler(context, WX_APP_ID, WX_APP_SECRET).addToSocialSDK();
		// A separate handler is needed because setToCircle changes the handler it is called on.
		UMWXHandler wxCircleHandler = new UMWXHandler(context, WX_APP_ID, WX_APP_SECRET);
		wxCircleHandler.setToCircle(true);
		wxCircleHandler.addToSocialSDK();
	}

	/**
	 * 分享到指定平台，结果以Toast提示
	 */
	public static void share(final Context context, UMSocialService mController, SHARE_MEDIA platform) {
		mController.postShare(context, platform, new SocializeListeners.SnsPostListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
				// Only code 200 counts as success; any other code appears in the failure toast, so
				// a code of 500 shows as 分享失败[500]. For every outcome the broadcast that follows
				// carries true only for 200.
				if (eCode == 200) {
					Toast.makeText(context, "分享成功.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context, "分享失败[" + eCode + "] ", Toast.LENGTH_SHORT).show();
				}
				// 通知分享的结果，成长日记据此上报分享次数
				context.sendBroadcast(new Intent("share_gorwth_succeed").putExtra("share_gorwth_succeed", eCode == 200));
			}
		});
	}
}
