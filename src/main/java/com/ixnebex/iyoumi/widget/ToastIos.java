/*
 * Toast-like message overlays built on plain Dialogs with the ProgressHUD style and the
 * progress_hud layout. The instance form builds one dialog and leaves show and dismiss to the
 * caller, while the static forms build a fresh dialog, show it at once and close it after a given
 * number of seconds. The timed close uses a java.util.Timer whose task posts an empty Message to a
 * Handler, so the cancel itself runs on the Handler's thread rather than on the timer thread.
 */
package com.ixnebex.iyoumi.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import java.util.Timer;
import java.util.TimerTask;

public class ToastIos {
	/**
	 * Dialog owned by an instance; the static methods use their own local dialogs instead.
	 */
	private Dialog dialogCustum;

	public ToastIos(Context context, String info) {
		// 自定义一个Dialog
		dialogCustum = new Dialog(context, R.style.ProgressHUD);
		// The window attributes are read here and written back after the edits below; changing lp
		// alone does not update the window.
		Window dialogWindow = dialogCustum.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(context);
		// progress_hud.xml布局文件
		View view_progress_hud = inflater.inflate(R.layout.progress_hud, null);
		// 获取显示信息的控件
		TextView tv_info = (TextView) view_progress_hud
				.findViewById(R.id.message);
		tv_info.setText(info);
		TextPaint paint = tv_info.getPaint();
		int textWidth = (int) paint.measureText(tv_info.getText().toString());
		dialogCustum.setContentView(view_progress_hud);
		// Zero offsets leave the window where its gravity places it, and alpha 0.8 makes the whole
		// window slightly translucent.
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.alpha = 0.8f; // 透明度
		dialogWindow.setAttributes(lp);
		// Outside taps may close this dialog, unlike the timed static forms unless
		// showDialogCloseble is passed true.
		dialogCustum.setCanceledOnTouchOutside(true);
	}

	public void show() {
		dialogCustum.show();
	}

	/**
	 * Shows info for time seconds and then cancels the dialog; for example time 2 schedules the
	 * task 2000 ms later.
	 */
	public static void showDialog(Context context, String info, final int time) {
		// 自定义一个Dialog
		final Dialog dialogCustum = new Dialog(context, R.style.ProgressHUD);
		Window dialogWindow = dialogCustum.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(context);
		// progress_hud.xml布局文件
		View view_progress_hud = inflater.inflate(R.layout.progress_hud, null);
		// 获取显示信息的控件
		TextView tv_info = (TextView) view_progress_hud
				.findViewById(R.id.message);
		tv_info.setText(info);
		TextPaint paint = tv_info.getPaint();
		int textWidth = (int) paint.measureText(tv_info.getText().toString());
		dialogCustum.setContentView(view_progress_hud);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.alpha = 0.8f; // 透明度
		dialogWindow.setAttributes(lp);
		dialogCustum.setCanceledOnTouchOutside(true);
		dialogCustum.show();
		// Reset after show, so touches outside this timed dialog do not close it early.
		dialogCustum.setCanceledOnTouchOutside(false);

		// 设置定时器，时间到了会调用handler的HandleMessage方法
		final Timer timer = new Timer(false);

		// 需要处理的信息，new Handler()的时候已经隐式指定了这个Handler是和当前主线程绑定的
		// 在Handler收到消息的时候会在主线程中处理
		final Handler handler = new Handler() {
			// Any message closes the dialog; cancel also notifies a cancel listener if one was
			// set, then dismisses.
			@Override
			public void handleMessage(Message msg) {
				// 当收到消息的时候关闭对话框
				dialogCustum.cancel();
			}
		};
		// 生成一个Timer调度任务，handler给他的信息是空的，只是作为一个触发器
		TimerTask task = new TimerTask() {
			public void run() {
				// 生成一个消息
				Message msg = new Message();
				// 发送
				handler.sendMessage(msg);
				timer.cancel();
			}
		};
		// time秒后执行一次task
		timer.schedule(task, time * 1000);
	}

	/**
	 * Same as showDialog, except the closeable flag decides whether a tap outside may close the
	 * dialog before the timer does.
	 */
	public static void showDialogCloseble(Context context, String info,
			final int time, boolean closeable) {
		// 自定义一个Dialog
		final Dialog dialogCustum = new Dialog(context, R.style.ProgressHUD);
		Window dialogWindow = dialogCustum.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(context);
		// progress_hud.xml布局文件
		View view_progress_hud = inflater.inflate(R.layout.progress_hud, null);
		// 获取显示信息的控件
		TextView tv_info = (TextView) view_progress_hud
				.findViewById(R.id.message);
		tv_info.setText(info);
		TextPaint paint = tv_info.getPaint();
		int textWidth = (int) paint.measureText(tv_info.getText().toString());
		dialogCustum.setContentView(view_progress_hud);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.alpha = 0.8f; // 透明度
		dialogWindow.setAttributes(lp);
		dialogCustum.show();
		dialogCustum.setCanceledOnTouchOutside(closeable);

		// 设置定时器，时间到了会调用handler的HandleMessage方法
		final Timer timer = new Timer(false);

		// 需要处理的信息，new Handler()的时候已经隐式指定了这个Handler是和当前主线程绑定的
		// 在Handler收到消息的时候会在主线程中处理
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 当收到消息的时候关闭对话框
				dialogCustum.cancel();
			}
		};
		// 生成一个Timer调度任务，handler给他的信息是空的，只是作为一个触发器
		TimerTask task = new TimerTask() {
			public void run() {
				// 生成一个消息
				Message msg = new Message();
				// 发送
				handler.sendMessage(msg);
				timer.cancel();
			}
		};
		// time秒后执行一次task
		timer.schedule(task, time * 1000);
	}

	public void dismiss() {
		// Guarded so that dismissing a dialog that is not showing does nothing.
		if (dialogCustum.isShowing()) {
			dialogCustum.dismiss();
		}
	}

	/**
	 * Variant that also reveals the spinner image and never closes on outside touches, only when
	 * the timer fires.
	 */
	public static void showDialogWithCircle(Context context, String info,
			final int time) {
		// 自定义一个Dialog
		final Dialog dialogCustum = new Dialog(context, R.style.ProgressHUD);
		Window dialogWindow = dialogCustum.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		LayoutInflater inflater = LayoutInflater.from(context);
		// progress_hud.xml布局文件
		View view_progress_hud = inflater.inflate(R.layout.progress_hud, null);
		// 显示旋转图标
		ImageView spinner = (ImageView) view_progress_hud
				.findViewById(R.id.spinnerImageView);
		spinner.setVisibility(View.VISIBLE);
		// 获取显示信息的控件
		TextView tv_info = (TextView) view_progress_hud
				.findViewById(R.id.message);
		tv_info.setText(info);
		TextPaint paint = tv_info.getPaint();
		int textWidth = (int) paint.measureText(tv_info.getText().toString());
		dialogCustum.setContentView(view_progress_hud);
		lp.x = 0; // 新位置X坐标
		lp.y = 0; // 新位置Y坐标
		lp.alpha = 0.8f; // 透明度
		dialogWindow.setAttributes(lp);
		dialogCustum.setCanceledOnTouchOutside(false);
		dialogCustum.show();

		// 设置定时器，时间到了会调用handler的HandleMessage方法
		final Timer timer = new Timer(false);

		// 需要处理的信息，new Handler()的时候已经隐式指定了这个Handler是和当前主线程绑定的
		// 在Handler收到消息的时候会在主线程中处理
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 当收到消息的时候关闭对话框
				dialogCustum.cancel();
			}
		};
		// 生成一个Timer调度任务，handler给他的信息是空的，只是作为一个触发器
		TimerTask task = new TimerTask() {
			public void run() {
				// 生成一个消息
				Message msg = new Message();
				// 发送
				handler.sendMessage(msg);
				timer.cancel();
			}
		};
		// time秒后执行一次task
		timer.schedule(task, time * 1000);
	}
}
