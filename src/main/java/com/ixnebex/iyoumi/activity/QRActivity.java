/*
 * Shows a child's attendance barcode and QR code, built from the card number in the student list
 * stored in preferences. onCreate parses that list. When the list is empty it only shows the
 * no-data hint and starts the brightness and timer setup (init). Otherwise initView draws the
 * codes for the first entry, and loadBabyNameInSpinner fills the spinner, whose listener redraws
 * both codes for whichever child is picked. toBeQr feeds createBarCode and createCode, which keep
 * their last bitmaps in fields that the enlarge handlers reuse. The lifecycle methods cancel and
 * rebuild the Timer around each init because a cancelled Timer cannot schedule again.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AttendenceListAdapter;
import com.ixnebex.iyoumi.adapter.SelectBabyClassAdapter;
import com.ixnebex.iyoumi.utils.EncodingHandler;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.SystemManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 考勤码页面
 */
@SuppressLint("HandlerLeak")
public class QRActivity extends Activity {

	private static String TAG = QRActivity.class.getSimpleName();

	private Spinner chooseBabySpinner;
	private SelectBabyClassAdapter selectBabyClassAdapter;
	/**
	 * qrImg and barImg show the normal-size codes; Img and bigbarImg live inside the overlays
	 * bigimage_rl and bigbarimage_rl shown by the enlarge handlers.
	 */
	private ImageView qrImg, barImg, Img, bigbarImg;
	private JSONArray babyInfoArray;
	/**
	 * Last generated barcode and QR bitmaps. They stay null until toBeQr succeeds, and
	 * toenlarge1/toenlarge2 read them.
	 */
	private Bitmap bitmap, qrbitmap;
	private TextView noDataHint;

	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	/**
	 * Level init forces the screen to; init skips re-reading the current level while brightness
	 * already equals it.
	 */
	private static final int MINIMUM_BACKLIGHT = 30;

	private static final int MAXIMUM_BACKLIGHT = 255;
	public AttendenceListAdapter adapter;
	public List<JSONObject> attendenceList;
	public List<Map<String, Object>> list;
	public String resultCode;
	public JSONObject dataObject;

	public TextView monthTextView;

	public SystemManager systemManager;
	public int pageForHttp = 1;
	public int totalPage = 1;
	private static final int BRIGHTNESS_DIM = 20;
	private static final int BRIGHTNESS_ON = 255;
	/**
	 * Daemon timer, so its thread does not keep the process alive; it is replaced in onPause and
	 * onRestart.
	 */
	Timer timer = new Timer(true);
	int oldMillis;
	SimpleDateFormat formatter;
	String timeString;
	String contentString;
	String identityString;
	TimerTask task;
	Date curDate;
	int rand;

	private RelativeLayout bigimage_rl;
	private RelativeLayout bigbarimage_rl;
	private static Handler handler;
	/**
	 * Screen level read by init before raising it to MAXIMUM_BACKLIGHT; it starts at 0.
	 */
	private int brightness;

	private String selectBabyCardNo;// 当前选择宝贝的卡号

	/**
	 * Code contents derived in toBeQr from the card number.
	 */
	private String barNumber = "";
	private String qrNumber = "";
	private RelativeLayout headerLayout;// 头部布局

	private String firstBabyId;// 第一个宝贝ID
	private String firstDictClassId, firstDictStudentId = "";// 第一个所在班级ID
	private String selectBabyId;// 当前选择宝贝ID
	private String selectDictClassId, selectDictStudentId = "";// 当前选择宝贝所在班级ID
	private String firstCardNo;// 第一个宝贝的卡号

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(QRActivity.this);

		noDataHint = (TextView) findViewById(R.id.no_data);
		SystemManager.init(QRActivity.this);
		systemManager = SystemManager.getInstance();

		try {

			// A parse failure falls to the catch and leaves an empty array, so no views are set up
			// and onResume does not call init.
			babyInfoArray = new JSONArray(
					saveDataToSharePrefernce.getStudentInfos());
			if (babyInfoArray.length() == 0) {
				init();
				noDataHint.setVisibility(View.VISIBLE);
			} else {
				this.initView();
				loadBabyNameInSpinner();
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
			babyInfoArray = new JSONArray();
		}

	}

	/**
	 * init
	 */
	public void initView() {
		qrImg = (ImageView) findViewById(R.id.qrImg);
		barImg = (ImageView) findViewById(R.id.barImg);
		Img = (ImageView) findViewById(R.id.Img);
		bigbarImg = (ImageView) findViewById(R.id.bigbarImg);
		bigimage_rl = (RelativeLayout) findViewById(R.id.bigimage_rl);
		bigbarimage_rl = (RelativeLayout) findViewById(R.id.bigbarimage_rl);

		try {
			// Only the first entry is read here. Without a cardNumber key it records a placeholder
			// but draws no code.
			if (babyInfoArray.getJSONObject(0).has("cardNumber")) {
				firstCardNo = babyInfoArray.getJSONObject(0).getString(
						"cardNumber");
				toBeQr(firstCardNo);
			} else {
				firstCardNo = "0000000000";
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		Log.i(TAG, "babyInfoArray==>" + babyInfoArray.toString());
	}

	/**
	 * 设置选择宝贝的下拉框数据
	 */
	public void loadBabyNameInSpinner() {
		try {
			firstBabyId = babyInfoArray.getJSONObject(0).getString("studentNo");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Reads studentNo again together with the class fields. If a class field is missing,
		// firstBabyId is still set from the line above.
		try {
			firstBabyId = babyInfoArray.getJSONObject(0).getString("studentNo");
			firstDictClassId = babyInfoArray.getJSONObject(0).getString(
					"dictClassId");
			firstDictStudentId = babyInfoArray.getJSONObject(0).getString(
					"dictStudentId");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		chooseBabySpinner = (Spinner) findViewById(R.id.chooseBabySpinner);
		selectBabyClassAdapter = new SelectBabyClassAdapter(QRActivity.this,
				babyInfoArray);

		// The listener is attached before the adapter, so selection events raised by setting the
		// adapter reach it.
		chooseBabySpinner.setOnItemSelectedListener(babySelectedListener);
		chooseBabySpinner.setAdapter(selectBabyClassAdapter);
	}

	/**
	 * 选择孩子班级的下拉框点击事件
	 */
	private AdapterView.OnItemSelectedListener babySelectedListener = new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {

			try {
				JSONObject oneBabyObject = babyInfoArray.getJSONObject(position);
				selectBabyId = oneBabyObject.getString("studentNo");
				selectDictClassId = oneBabyObject.getString("dictClassId");
				selectDictStudentId = oneBabyObject.getString("dictStudentId");
				// isNull covers both an absent key and a JSON null. Either way the result becomes
				// "" and is then replaced by the ten-zero placeholder, so toBeQr always gets a
				// non-empty card number.
				selectBabyCardNo = oneBabyObject.isNull("cardNumber") ? ""
						: oneBabyObject.getString("cardNumber");
				if (selectBabyCardNo.equalsIgnoreCase("")) {
					selectBabyCardNo = "0000000000";
				}
				toBeQr(selectBabyCardNo);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	public void init() {
		// The current level is saved and the screen is raised to 255. Once brightness holds 255,
		// later calls skip both steps.
		if (brightness != MAXIMUM_BACKLIGHT) {
			brightness = systemManager.getScreenBrightness();
			systemManager.setBrightness(QRActivity.this, MAXIMUM_BACKLIGHT);
		}
		/**
		 * timer
		 */
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				default:
					super.handleMessage(msg);
				}
			}
		};
		// Runs on the timer thread and only posts what=1 to the handler.
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};
		// 每60秒发送一次消息
		timer.schedule(task, 60 * 1000, 60 * 1000);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Mirrors onCreate, which already called init itself for an empty list.
		if (babyInfoArray.length() > 0) {
			init();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		// A cancelled Timer rejects new tasks, which is why a fresh one is built here before the
		// next init().
		timer.cancel();
		timer = new Timer(true);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		if (babyInfoArray.length() > 0) {
			// Replaces the timer built in onPause before init schedules on it.
			timer = new Timer(true);
			init();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * 创建条形码
	 * 
	 * @param content
	 *            条形码内容
	 * @param image
	 *            图片控件
	 */
	public void createBarCode(String content, ImageView image) {
		Bitmap matrix = null;
		try {
			// Requested size is 900 by 200. A WriterException leaves matrix null, so the image
			// view and the bitmap field keep their previous contents.
			matrix = EncodingHandler.createBarCode(content, 900, 200);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (matrix != null) {
			// The barcode is copied onto a new bitmap of the same size and config, which becomes
			// the bitmap that toenlarge1 later rotates.
			bitmap = Bitmap.createBitmap(matrix.getWidth(), matrix.getHeight(),
					matrix.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(matrix, 0, 0, null);
			image.setImageBitmap(bitmap);
		}
	}

	/**
	 * 创建二维码
	 * 
	 * @param content
	 *            二维码内容
	 * @param image
	 *            图片控件
	 */
	public void createCode(String content, ImageView image) {
		Bitmap matrix = null;
		try {
			// Square QR requested at 800. Failure leaves qrbitmap and the view unchanged, as in
			// createBarCode.
			matrix = EncodingHandler.createQRCode(content, 800);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (matrix != null) {
			qrbitmap = Bitmap.createBitmap(matrix.getWidth(),
					matrix.getHeight(), matrix.getConfig());
			Canvas canvas = new Canvas(qrbitmap);
			canvas.drawBitmap(matrix, 0, 0, null);
			image.setImageBitmap(qrbitmap);
		}
	}

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 点击查看考勤记录
	 */
	public void record(View v) {
		Intent intent = new Intent();
		// selectBabyId stays null until the spinner listener has run, so the first child's IDs
		// from loadBabyNameInSpinner are sent instead.
		if (selectBabyId == null) {
			intent.putExtra("babyId", firstBabyId);
			intent.putExtra("dictClassId", firstDictClassId);
			intent.putExtra("dictStudentId", firstDictStudentId);
		} else {
			intent.putExtra("babyId", selectBabyId);
			intent.putExtra("dictClassId", selectDictClassId);
			intent.putExtra("dictStudentId", selectDictStudentId);
		}
		intent.setClass(QRActivity.this, QrForParentRecordActivity.class);
		startActivity(intent);
	}

	/**
	 * 条形码放大
	 * 
	 * @param view
	 */
	public void toenlarge1(View view) {
		bigbarimage_rl.setVisibility(View.VISIBLE);
		// bitmap must already hold a barcode, because rotationBitmap reads its width and height.
		rotationBitmap(bitmap, bigbarImg);
	}

	/**
	 * 二维码放大
	 * 
	 * @param view
	 */
	public void toenlarge2(View view) {
		bigimage_rl.setVisibility(View.VISIBLE);
		scaleBitmap(qrbitmap, Img);

	}

	public void disappear(View view) {
		bigimage_rl.setVisibility(View.GONE);
	}

	public void disappearBar(View view) {
		bigbarimage_rl.setVisibility(View.GONE);
	}

	/**
	 * 根据学生IC卡号生成条形码和二维码
	 * 
	 * @param cardno
	 *            学生IC卡号
	 */
	public void toBeQr(String cardno) {
		// Example: card 12345 gives barcode "12345.1.1" and QR "12345.2.1".
		barNumber = cardno + ".1.1";// 条形码内容
		qrNumber = cardno + ".2.1";// 二维码内容

		createBarCode(barNumber, barImg);// 生成条形码
		createCode(qrNumber, qrImg);// 生成二维码
	}

	private void rotationBitmap(Bitmap bitmap, ImageView image) {

		/**
		 * 将控件bitmap对象旋转90度
		 */
		image.setImageBitmap(bitmap);

		Matrix matrix = new Matrix();
		matrix.postScale(1, 1); // 长和宽放大缩小的比例
		// createBitmap sizes the result to the rotated bounds, so a 900 by 200 barcode comes out
		// 200 by 900 whatever the pivot.
		matrix.postRotate(90, 50, 100);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable bmd = new BitmapDrawable(resizeBmp);
		image.setAdjustViewBounds(true);
		image.setImageDrawable(bmd);
	}

	private void scaleBitmap(Bitmap bitmap, ImageView image) {
		/**
		 * 将控件bitmap对象进行缩放
		 */
		image.setImageBitmap(bitmap);

		// With a scale of 1 the result is a same-size filtered copy of the QR bitmap.
		Matrix matrix = new Matrix();
		matrix.postScale(1, 1); // 长和宽放大缩小的比例
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable bmd = new BitmapDrawable(resizeBmp);
		image.setAdjustViewBounds(true);
		image.setImageDrawable(bmd);
	}
}
