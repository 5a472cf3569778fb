/*
 * Shows a teacher's attendance codes: a QR code and a barcode, both encoded from the stored card
 * number with the suffixes ".2.1" and ".1.1". Either code can be opened enlarged in an overlay.
 * While the screen is in front, init pushes the screen to full brightness and starts a one-minute
 * Timer whose messages fall to the handler's default branch. A java.util.Timer cannot be reused
 * after cancel, so each resume creates a new one, and pause and destroy cancel it. record opens
 * the teacher attendance record screen.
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
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.AttendenctQRAdapter;
import com.ixnebex.iyoumi.utils.EncodingHandler;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.SystemManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 *         教师/考点考勤界面
 */
@SuppressLint("HandlerLeak")
public class QrForTeacherActivity extends Activity {
	/**
	 * 最亮为255，最暗为0
	 */
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int MINIMUM_BACKLIGHT = 30;
	private static final int BRIGHTNESS_ON = 255;
	private static final int BRIGHTNESS_DIM = 20;

	/**
	 * Kept in fields so the enlarge taps can redraw the same images.
	 */
	private Bitmap qrbitmap;// 二维码
	private Bitmap bitmap;// 条形码
	private ImageView qrImg;// 二维码图片
	private ImageView barImg;// 条形码图片
	private ImageView bigbarImg;
	private ImageView Img;
	private RelativeLayout bigbarimage_rl;
	private RelativeLayout bigimage_rl;

	/**
	 * 考勤月份
	 */
	public TextView monthTextView;

	Date curDate;

	int rand;
	int oldMillis;

	SimpleDateFormat formatter;

	/**
	 * Http传递数据对象
	 */
	public JSONObject dataObject;

	public AttendenctQRAdapter adapter;
	public String memberId;
	public String cardNo;
	public String memberType;
	public List<Map<String, Object>> list;
	public int pageForHttp = 1;
	public int totalPage = 1;
	public String resultCode;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	/**
	 * 考勤记录
	 */
	public List<JSONObject> attendenceList;

	private static Handler handler;
	TimerTask task;
	Timer timer = new Timer(true);

	private RelativeLayout headerLayout;

	// 系统设置
	public SystemManager systemManager;
	private String barNumber = "";
	private String qrNumber = "";
	/**
	 * Screen brightness read before forcing the maximum; it is 0 until init first runs.
	 */
	private int brightness;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_teacher);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		memberId = saveDataToSharePrefernce.getMemberId();
		cardNo = saveDataToSharePrefernce.getCardNumber();
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		initView();
	}

	/**
	 * 初始化 view
	 */
	public void initView() {
		headerLayout = (RelativeLayout) findViewById(R.id.qr_teacher_navigation);
		bigimage_rl = (RelativeLayout) findViewById(R.id.bigimage_rl);
		bigbarimage_rl = (RelativeLayout) findViewById(R.id.bigbarimage_rl);
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		qrImg = (ImageView) findViewById(R.id.qrImg);
		barImg = (ImageView) findViewById(R.id.barImg);
		bigbarImg = (ImageView) findViewById(R.id.bigbarImg);
		Img = (ImageView) findViewById(R.id.Img);

		// Both codes carry the card number; only the suffix tells the barcode (.1.1) from the QR
		// code (.2.1).
		barNumber = cardNo + ".1.1";
		qrNumber = cardNo + ".2.1";

		createCode(qrNumber, qrImg);
		createBarCode(barNumber, barImg);

		SystemManager.init(this);
		systemManager = SystemManager.getInstance();

	}

	/**
	 * 调亮屏幕并启动每分钟一次的定时器
	 * 
	 */
	public void init() {
		// The current level is saved before being overwritten, and this step is skipped only when
		// the saved value is already 255.
		if (brightness != MAXIMUM_BACKLIGHT) {
			brightness = systemManager.getScreenBrightness();
			systemManager.setBrightness(this, MAXIMUM_BACKLIGHT);
		}
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		task = new TimerTask() {
			public void run() {
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		};

		// The first tick comes after one minute and then every minute on the Timer's daemon
		// thread. The handler moves each tick to the main thread.
		timer.schedule(task, 1 * 60 * 1000, 1 * 60 * 1000);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cancelling first stops a timer from an earlier resume, or from onRestart, from running
		// beside the new one.
		timer.cancel();
		timer = new Timer(true);
		init();
	}

	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// onResume always follows onRestart, and it cancels this timer and starts its own.
		timer = new Timer(true);
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	/**
	 * 条形码
	 * 
	 * @param str
	 */
	public void createBarCode(String str, ImageView img) {
		Bitmap Bitmap = null;
		// The barcode is rendered at 900×200 pixels. If encoding throws, the view keeps its
		// previous image and the field is not set.
		int width = 900;
		int height = 200;

		try {
			Bitmap = EncodingHandler.createBarCode(str, width, height);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (Bitmap != null) {
			// The encoded image is copied onto a new bitmap of the same size and config, and that
			// copy is the one the enlarge overlay later uses.
			bitmap = Bitmap.createBitmap(Bitmap.getWidth(), Bitmap.getHeight(),
					Bitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);
			canvas.drawBitmap(Bitmap, 0, 0, null);
			img.setImageBitmap(bitmap);

		}
	}

	/**
	 * 二维码
	 * 
	 * @param str
	 */
	public void createCode(String str, ImageView img) {
		Bitmap Bitmap = null;
		// The QR code is rendered 1200 pixels square.
		int widthAndHeight = 1200;
		try {
			Bitmap = EncodingHandler.createQRCode(str, widthAndHeight);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (Bitmap != null) {
			qrbitmap = Bitmap.createBitmap(Bitmap.getWidth(),
					Bitmap.getHeight(), Bitmap.getConfig());
			Canvas canvas = new Canvas(qrbitmap);
			canvas.drawBitmap(Bitmap, 0, 0, null);
			img.setImageBitmap(qrbitmap);

		}

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void back(View v) {
		finish();
	}

	/**
	 * 查看考勤记录
	 * 
	 * @param v
	 */
	public void record(View v) {
		Intent intent = new Intent();
		intent.setClass(QrForTeacherActivity.this,
				QrForTeacherRecordActivity.class);
		startActivity(intent);
	}

	// 放大条形码
	public void toenlarge1(View v) {
		bigbarimage_rl.setVisibility(View.VISIBLE);
		rotationBitmap(bitmap, bigbarImg);
	}

	// 放大二维码
	public void toenlarge2(View v) {
		bigimage_rl.setVisibility(View.VISIBLE);
		scaleBitmap(qrbitmap, Img);

	}

	public void disappear(View v) {
		bigimage_rl.setVisibility(View.GONE);
	}

	public void disappearBar(View v) {
		bigbarimage_rl.setVisibility(View.GONE);
	}

	/**
	 * 旋转bitmap
	 * 
	 */
	private void rotationBitmap(Bitmap bitmap, ImageView qrImg) {
		qrImg.setImageBitmap(bitmap);

		Matrix matrix = new Matrix();
		matrix.postScale(1, 1);
		// createBitmap sizes its result to the rotated bounds, so the 900×200 barcode comes out as
		// a 200×900 image.
		matrix.postRotate(90, 50, 100);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable bmd = new BitmapDrawable(resizeBmp);
		qrImg.setAdjustViewBounds(true);
		qrImg.setImageDrawable(bmd);
	}

	/**
	 * 放大bitmap
	 * 
	 */
	private void scaleBitmap(Bitmap bitmap, ImageView qrImg) {
		qrImg.setImageBitmap(bitmap);

		Matrix matrix = new Matrix();
		// A scale of 1 keeps the source size, so any enlargement comes from the ImageView's layout
		// with adjustViewBounds.
		matrix.postScale(1, 1);
		Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		BitmapDrawable bmd = new BitmapDrawable(resizeBmp);
		qrImg.setAdjustViewBounds(true);
		qrImg.setImageDrawable(bmd);
	}

}
