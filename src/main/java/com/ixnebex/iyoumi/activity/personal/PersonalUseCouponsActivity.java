/*
 * Shows a barcode built from the member's card number, for redeeming a coupon. onCreate reads the
 * member id, card number and member type from shared preferences, then initView recolors the
 * header for teachers and draws the barcode into an ImageView. record opens the verification
 * record screen. A daemon Timer is cancelled in onPause and onDestroy and replaced with a new one
 * in onRestart.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.zxing.WriterException;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.QrForTeacherRecordActivity;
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
 * 我的->优惠券使用界面
 */
public class PersonalUseCouponsActivity extends Activity{
	private static final int BRIGHTNESS_ON=255;
	private static final int BRIGHTNESS_DIM = 20;
	private static final int MAXIMUM_BACKLIGHT = 255;
	private static final int MINIMUM_BACKLIGHT = 30;
	private Bitmap bitmap;
	private Bitmap qrbitmap;
	private RelativeLayout headerLayout;
	private int brightness;
	int oldMillis;
	private ImageView barImg;
	public String memberId, cardNo;
	public String resultCode;
	public String memberType;
	int rand;
	public int pageForHttp = 1;
	public int totalPage = 1;
	public JSONObject dataObject;
	public List<Map<String, Object>> list;
	public List<JSONObject> attendenceList;
	public AttendenctQRAdapter adapter;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	Date curDate;
	public SystemManager systemManager;
	SimpleDateFormat formatter;
	TimerTask task;
	private String barNumber = "";
	/**
	 * A daemon timer, so it does not keep the process alive; java.util.Timer cannot be reused once
	 * cancelled, which is why onRestart creates a new one.
	 */
	Timer timer = new Timer(true);
	private static  Handler handler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.activity_personal_use_coupons);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		memberId = saveDataToSharePrefernce.getMemberId();
		cardNo = saveDataToSharePrefernce.getCardNumber();
		// The header is recolored only for a "teacher" type, compared without regard to case.
		memberType = new SaveDataToSharePrefernce(this).getMemberType();// 判断老师or学生  进行换肤
		initView(); // 初始化界面
	}
	public void initView() {

		headerLayout = (RelativeLayout) findViewById(R.id.qr_teacher_navigation);
		// 判断老师or学生  进行换肤
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		barImg = (ImageView)findViewById(R.id.barImg);
		
		// Barcode content is the card number followed by ".1.1"; for example, card 12345 gives
		// "12345.1.1".
		barNumber =  cardNo + ".1" + "." + "1";
		createBarCode(barNumber,barImg);// 生成条形码


	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		timer.cancel();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		timer = new Timer(true);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}
	

	/**
	 * 生成条形码
	 */
	public void createBarCode(String str,ImageView img) {
		Bitmap mBitmap = null;
		try {
			// The barcode is generated at 900 by 200 pixels; on WriterException mBitmap stays null
			// and the image view is left unchanged.
			mBitmap = EncodingHandler.createBarCode(str, 900, 200);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		if (mBitmap != null) {
			// Draws the generated barcode onto a new bitmap of the same size and config, kept in
			// the bitmap field, and shows that copy.
			bitmap = Bitmap.createBitmap(mBitmap.getWidth(),
					mBitmap.getHeight(), mBitmap.getConfig());
			Canvas canvas = new Canvas(bitmap);

			canvas.drawBitmap(mBitmap, 0, 0, null);
			img.setImageBitmap(bitmap);
		}
	}


	/**
	 * 返回上一个界面
	 */
	public void back(View view){
		finish();
	}


	/**
	 * 核销记录
	 */
	public void record(View view){
		// An explicit intent that opens QrForTeacherRecordActivity on top of this screen.
		Intent intent = new Intent();
		intent.setClass(this, QrForTeacherRecordActivity.class);
		startActivity(intent);
	}

}
