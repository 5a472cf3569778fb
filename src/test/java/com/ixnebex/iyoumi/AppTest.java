package com.ixnebex.iyoumi;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ixnebex.iyoumi.db.DbOpenHelper;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/**
 * Starts the backend stand-in for each test, and waits for the app's background answers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String PARENT = "13800000001";
	public static final String PARENT_PWD = "123456";
	public static final String TEACHER = "13900000002";
	public static final String TEACHER_PWD = "654321";

	protected Backend backend;
	protected Application app;

	@Before
	public void startBackend() throws Exception {
		backend = new Backend().start();
		app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
	}

	@After
	public void stopBackend() throws Exception {
		DbOpenHelper.getInstance(app).closeDB();
		backend.stop();
	}

	/** Runs the main looper until the condition holds, so that background threads can answer (20 s at most). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the next screen that the app starts, and returns its Intent. */
	protected Intent nextActivity() throws Exception {
		waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
		return shadowOf(app).getNextStartedActivity();
	}

	/** Pulls a PullToRefreshLayout by dp (down when positive), as a finger would. */
	protected static void pull(View layout, float dp) {
		long t = SystemClock.uptimeMillis();
		float d = dp * layout.getResources().getDisplayMetrics().density;
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, 400 + d, 0));
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400 + d, 0));
	}

	/** Logs in with the backend and stores the answer as the login screen does. */
	protected void login(String phone, String password) throws Exception {
		SaveDataToSharePrefernce prefernce = new SaveDataToSharePrefernce(app);
		JSONObject data = new JSONObject().put("username", phone).put("password", prefernce.getMD5Str(password));
		String answer = new HttpUitls("http://api.example/rest/v1/login", "POST", data).postToHttp();
		JSONObject rows = new JSONObject(answer).getJSONObject("rows");
		boolean teacher = rows.getString("memberType").equals("teacher");
		prefernce.saveBooleanNull(rows.getJSONArray(teacher ? "classInfos" : "studentInfos").length());
		prefernce.setHasLoging(true);
		prefernce.savaLoginResultToSP(answer);
		prefernce.saveLoginUserName(phone);
		prefernce.saveLoginMd5Pwd(password);
	}
}
