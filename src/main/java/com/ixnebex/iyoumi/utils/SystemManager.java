package com.ixnebex.iyoumi.utils;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.view.WindowManager;

/**
 * 屏幕亮度，显示条码时调到最亮
 */
public class SystemManager {
	private static SystemManager instance;
	private Context context;

	private SystemManager(Context context) {
		this.context = context.getApplicationContext();
	}

	public static void init(Context context) {
		instance = new SystemManager(context);
	}

	public static SystemManager getInstance() {
		return instance;
	}

	/**
	 * 系统屏幕亮度，0到255
	 */
	public int getScreenBrightness() {
		return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
	}

	/**
	 * 设置当前界面的亮度，0到255
	 */
	public void setBrightness(Activity activity, int brightness) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.screenBrightness = brightness / 255f;
		activity.getWindow().setAttributes(lp);
	}
}
