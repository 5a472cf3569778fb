/*
 * Shows a screen with two payment-method rows, each of which, when tapped, only shows a "sorry"
 * overlay that hides itself after about two seconds. A click hides any open overlay, resets the
 * tick counter and starts a new timer, then shows the overlay. The timer thread posts an empty
 * message each second to the handler, which counts ticks on the UI thread and closes the overlay
 * through cancelTimer.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.Timer;
import java.util.TimerTask;

public class PersonalBankCardsManageActivity extends Activity {
	private String memberType = "";
	private SaveDataToSharePrefernce toSharePrefernce;
	private RelativeLayout headerLayout;
	private RelativeLayout pc_rl_alipay;
	private RelativeLayout pc_rl_credit;
	/**
	 * Overlay shown on either row click; cancelTimer is the only code that hides it.
	 */
	private RelativeLayout alert_sorry;
	private TimerTask task;
	private Timer timer;
	/**
	 * Number of ticks the overlay survives before the next tick closes it.
	 */
	private int stay_Time = 2;
	/**
	 * Ticks counted since the last click; reset to 0 on every click so a repeated tap restarts the
	 * full display time.
	 */
	private int timer4Timer=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_bankcards_manage);
		toSharePrefernce = new SaveDataToSharePrefernce(this);  
		initView();
	}
	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		// Member type comes from shared preferences; only "teacher" (any case) recolours the
		// header.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		pc_rl_alipay = (RelativeLayout) findViewById(R.id.pc_rl_alipay);
		pc_rl_credit = (RelativeLayout) findViewById(R.id.pc_rl_credit);
		alert_sorry = (RelativeLayout) findViewById(R.id.alert_sorry);
		
		pc_rl_alipay.setOnClickListener(new MyListener());
		pc_rl_credit.setOnClickListener(new MyListener());
	}
	public void back(View view) {
		finish();
	}
	class MyListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.pc_rl_alipay:
				// Cancelling first stops a timer left from an earlier tap, so two timers never
				// drive the same counter; it also hides the overlay, which is shown again below.
				cancelTimer();
				timer4Timer = 0;
				initTimer();
				alert_sorry.setVisibility(View.VISIBLE);
				break;
			case R.id.pc_rl_credit:
				cancelTimer();
				timer4Timer = 0;
				initTimer();
				alert_sorry.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	}
	private void initTimer() {
		// A daemon timer thread does not keep the process alive on its own.
		timer = new Timer(true);
		task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		// Zero delay means the first tick fires at once, so the counter moves 0 to 1 immediately.
		timer.schedule(task, 0, 1000);
	}
	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Also runs on each click, where it hides an overlay that the same click then shows again.
		if (alert_sorry.getVisibility() == View.VISIBLE) {
			alert_sorry.setVisibility(View.GONE);
		}

	}
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {
			// With stay_Time 2, ticks at about 0 s and 1 s raise the counter to 1 and 2, and the
			// tick at about 2 s fails the test and closes the overlay.
			if (timer4Timer < stay_Time) {
				timer4Timer++;
			} else {
				cancelTimer();
			}};};
}
