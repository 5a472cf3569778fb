package com.ixnebex.iyoumi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import com.ixnebex.iyoumi.db.DbOpenHelper;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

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

	/** A picture: one pixel, PNG */
	protected static final byte[] PICTURE = java.util.Base64.getDecoder().decode(
			"iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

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

	protected <T extends Activity> T start(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	protected static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** The row that the list's adapter makes for a position. */
	protected static View row(AdapterView<?> list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	/** Lets the main looper's clock run on, for the screens' delayed steps. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Fails when a request to the path went in plain HTTP, readable on the way. */
	protected void assertSentOverTls(String path) {
		assertFalse(path + " went in cleartext", backend.cleartext.contains(path));
	}

	/**
	 * Lets held answers go (see Backend.hold) and waits a second with the main looper standing: a list's rows may change
	 * only there, where the list is told.
	 */
	protected void assertRowsWaitForTheMainThread(AdapterView<?> list) throws InterruptedException {
		int rows = list.getAdapter().getCount();
		if (backend.hold != null) {
			backend.hold.countDown();
		}
		Thread.sleep(1000);
		assertEquals("rows changed off the main thread", rows, list.getAdapter().getCount());
	}

	/** Taps an item of the latest choice dialog, then its positive button. */
	protected static void confirm(int item) {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected View popup() {
		return shadowOf(app).getLatestPopupWindow().getContentView();
	}

	/** Writes the file (and its folders); returns it. */
	protected static File write(File file, byte[] content) {
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(content);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
		return file;
	}

	/** Reads the bar or QR code that an ImageView shows. */
	protected static String decode(View image) throws Exception {
		Bitmap bitmap = ((BitmapDrawable) ((ImageView) image).getDrawable()).getBitmap();
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		return new MultiFormatReader()
				.decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
	}
}
