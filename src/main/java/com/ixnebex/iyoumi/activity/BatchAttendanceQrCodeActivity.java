/*
 * Shows a QR code for a batch attendance record covering the students chosen on the previous
 * screen. onCreate reads the member id, card number and class id, and copies the passed student
 * ids into a JSON array. Each onResume replaces the timer, raises screen brightness through init,
 * and starts GetAddBatch, which posts class, member and students on a worker thread and stores the
 * returned batch id. Back on the UI thread, toBeQr joins the card number and batch id into one
 * string, and createCode draws it into the image view.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.EncodingHandler;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.SystemManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BatchAttendanceQrCodeActivity extends Activity {
	private static final String TAG = BatchAttendanceQrCodeActivity.class
			.getSimpleName();
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private ImageView Img;
	private RelativeLayout batchattend_navigation;
	public SystemManager systemManager;
	/**
	 * Static, so it holds the handler built by the latest init call, which is the one the timer
	 * task sends to.
	 */
	private static Handler handler;
	/**
	 * Starts at 0, so the first init call always reads and saves the current brightness before
	 * raising it.
	 */
	private int brightness;
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int BRIGHTNESS_ON = 255;
	// Dim value - do not let the backlight go completely dim
	private static final int BRIGHTNESS_DIM = 20;
	private static final int MINIMUM_BACKLIGHT = 30;
	Timer timer = new Timer(true);
	TimerTask task;
	String contentString, timeString, identityString;
	public JSONObject dataObject;
	public TextView monthTextView;
	private String qrNumber = "", idString = "", cardNo = "",classidString ="";
	private String meemberId = "";
	private String batchid ="";
	private List<String> studentNumList = new ArrayList<String>();
	/**
	 * Filled once in onCreate from studentNumList and sent as dictStudentIds.
	 */
	private JSONArray jsonArray = new JSONArray();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batchattendanceqr);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		meemberId = saveDataToSharePrefernce.getMemberId();
		SystemManager.init(this);
		systemManager = SystemManager.getInstance();
		Intent intent = getIntent();
		classidString = intent.getStringExtra("classidString");
		studentNumList = intent.getStringArrayListExtra("studentsList");
		// The starting intent must carry a "studentsList" extra; without it the list is null and
		// this loop throws.
		for (int i = 0; i < studentNumList.size(); i++) {
			jsonArray.put(studentNumList.get(i));
		}
		cardNo = saveDataToSharePrefernce.getCardNumber();
		Img = (ImageView) findViewById(R.id.Img);
		batchattend_navigation = (RelativeLayout) findViewById(R.id.batchattend_navigation);
		if (saveDataToSharePrefernce.getMemberType().equals("teacher")) {
			batchattend_navigation
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
	}

	// 将屏幕亮度调到最大
	public void init() {
		// Skips the read and the override when the saved value already equals MAXIMUM_BACKLIGHT.
		if (brightness != MAXIMUM_BACKLIGHT) {
			brightness = systemManager.getScreenBrightness();
			systemManager.setBrightness(this, BRIGHTNESS_ON);
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message paramMessage) {
				switch (paramMessage.what) {
				default:
					super.handleMessage(paramMessage);
					return;
				}
			}
		};

		task = new TimerTask() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// The task first fires after 60000 ms and then every 60000 ms, sending what = 1, which the
		// handler's switch passes to its default branch.
		timer.schedule(task, 1000 * 60, 1000 * 60);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A cancelled Timer cannot schedule again, so a new one is made before init schedules on
		// this field.
		timer.cancel();
		timer = new Timer(true);
		init();
		// Each resume posts a new batch and redraws the code with the new id.
		GetAddBatch getbatchTask = new GetAddBatch();
		getbatchTask.execute();

	}

	@Override
	protected void onPause() {
		super.onPause();

		// Stops the periodic task while the screen is not in the foreground.
		timer.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();

		timer = new Timer(true);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	public void createCode(String str, ImageView imageView) {
		Bitmap mBitmap = null;
		try {
			// If encoding throws, mBitmap stays null and the image view keeps its previous
			// picture.
			mBitmap = EncodingHandler.createQRCode(str, 1200);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (mBitmap != null) {
			// The code is drawn onto a new bitmap with the same width, height and config, and that
			// copy is shown.
			Bitmap conformBitmap = Bitmap.createBitmap(mBitmap.getWidth(),
					mBitmap.getHeight(), mBitmap.getConfig());
			Canvas canvas = new Canvas(conformBitmap);
			canvas.drawBitmap(mBitmap, 0, 0, null);
			imageView.setImageBitmap(conformBitmap);
		}
	}

	public void back(View view) {
		finish();
	}

	public void toBeQr(String cardNumber, String batchId) {
		// Example: card number "A1" and batch id "B7" give "A1.2.1.B7".
		String finishString = cardNumber + ".2" + "." + "1" + "." + batchId;
		qrNumber = finishString;
		createCode(qrNumber, Img);

	}

	/**
	 * Runs on the AsyncTask worker thread, so the blocking POST stays off the UI thread. batchid
	 * is set only when resultCode is "0". Any other reply or a JSON error leaves it
	 * null.
	 */
	private void getAddBatch() {
		// Cleared first so that a failed request cannot leave an earlier batch id for
		// onPostExecute to use.
		batchid = null;
		JSONObject postObject = new JSONObject();
		try {
			postObject.put("dictClassId", classidString);
			postObject.put("memberId", meemberId);
			postObject.put("dictStudentIds", jsonArray);
			HttpUitls httpUitls = new HttpUitls(
					"https://www.attendance-service.example/rest/attendance/v1/addBatch", "POST", postObject);
			String resultString = httpUitls.postToHttp();
			if (resultString != null) {
				JSONObject resultObject = new JSONObject(resultString);
				// A reply missing resultCode, or rows.id on success, throws JSONException and ends
				// in the catch below.
				if (resultObject.getString("resultCode").equals("0")) {
					JSONObject rowsObject = resultObject
							.getJSONObject("rows");
					String id = rowsObject.getString("id");
					batchid = id;
					Log.i(TAG, "getAddBatch==>" + resultString);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	class GetAddBatch extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			getAddBatch();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Read after doInBackground has returned, so the QR is drawn only when the post
			// produced an id.
			if (batchid != null) {
				toBeQr(cardNo, batchid);
			}
		}
	}
}
