/*
 * Shows one gift from the points shop and lets the member exchange points for it. On create,
 * InitDataTask fetches the gift detail on a background thread into the string fields, then fills
 * the views on the UI thread. Confirming the exchange dialog shows a translucent tip overlay,
 * checks the chosen quantity against the gift's limit, and runs ExchangeTask, which sends the
 * exchange request. The result is written into the overlay, and a one-second Timer, relayed
 * through the handler to the UI thread, hides the overlay and the quantity panel after two ticks.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.QuickDialog;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PersonalPointsGoodsDetailActivity extends Activity {
	private static String TAG = PersonalPointsGoodsDetailActivity.class.getSimpleName();
	private SaveDataToSharePrefernce toSharePrefernce;
	private RelativeLayout headerLayout;
	private TextView goods_points_num, goods_points_price, goods_points_consult_price, goods_exchange_rules,
			goods_introduce, goods_title;
	private DisplayImageOptions options;
	private ImageView goods_buy_close_iv, goods_buy_add_iv, goods_buy_cut_iv, goods_img;
	private TextView goods_to_exchange;
	private RelativeLayout alert_tips;
	private LinearLayout goods_buy_num_ll;
	private TextView alert_tips_tv;
	private ScrollView sl_Layout;
	/**
	 * Number of timer ticks the result overlay stays up; timer4Timer counts ticks against it and
	 * is reset to 0 before each run.
	 */
	private int stay_Time = 2;
	private int timer4Timer = 0;
	private JSONObject goodsDetailJsonObject;
	private JSONArray giftRulesjsJsonArray;
	private String memberType = "";
	/**
	 * Quantity to exchange, kept at 1 or more by the minus button and reset to 1 after each
	 * exchange request.
	 */
	private int num = 1;
	private String id = "", quantity = "", giftName = "", defaultPriceChange = "", createDate = "", price = "",
			point = "", isBuy = "", maxExchangeNum = "", decription = "", goods_id = "", imagepath = "";
	private Timer timer;
	private TimerTask task;
	private String exchangeRuleString = "";
	private boolean isExshangeOnly = false;
	private boolean isExshange = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_points_goods_detail);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		options = ImageUtils.initImgLoaderOptions(this);
		// goods_id must be read before InitDataTask starts, because InitData appends it to the
		// detail request path.
		goods_id = getIntent().getStringExtra("goods_id");
		initView();
		InitDataTask initDataTask = new InitDataTask();
		initDataTask.execute();

	}

	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout) findViewById(R.id.headerLayout);
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		alert_tips = (RelativeLayout) findViewById(R.id.alert_tips);
		// Drawable alpha runs from 0 to 255, so 70 leaves the tip overlay mostly transparent.
		alert_tips.getBackground().setAlpha(70);
		alert_tips_tv = (TextView) findViewById(R.id.alert_tips_tv);
		sl_Layout = (ScrollView) findViewById(R.id.sl_Layout);
		goods_buy_num_ll = (LinearLayout) findViewById(R.id.goods_buy_num_ll);
		goods_img = (ImageView) findViewById(R.id.goods_img);
		goods_buy_close_iv = (ImageView) findViewById(R.id.goods_buy_close_iv);
		goods_buy_add_iv = (ImageView) findViewById(R.id.goods_buy_add_iv);
		goods_buy_cut_iv = (ImageView) findViewById(R.id.goods_buy_cut_iv);
		goods_title = (TextView) findViewById(R.id.goods_title);
		goods_points_consult_price = (TextView) findViewById(R.id.goods_points_consult_price);
		goods_introduce = (TextView) findViewById(R.id.goods_introduce);
		goods_exchange_rules = (TextView) findViewById(R.id.goods_exchange_rules);
		goods_points_price = (TextView) findViewById(R.id.goods_points_price);
		goods_to_exchange = (TextView) findViewById(R.id.goods_to_exchange);
		goods_points_num = (TextView) findViewById(R.id.goods_points_num);
		goods_buy_close_iv.setOnClickListener(new MyListener());
		goods_buy_add_iv.setOnClickListener(new MyListener());
		goods_buy_cut_iv.setOnClickListener(new MyListener());
		goods_to_exchange.setOnClickListener(new MyListener());
		sl_Layout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 0 is View.VISIBLE: touching the scroll area closes an open quantity panel, and
				// returning false lets the ScrollView still scroll.
				if (goods_buy_num_ll.getVisibility() == 0) {
					goods_buy_num_ll.setVisibility(View.GONE);
				}
				return false;
			}
		});
		// An empty click listener makes the panel clickable, so taps on it are consumed by the
		// panel and do not reach the views beneath.
		goods_buy_num_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
	}

	/**
	 * Runs on the InitDataTask background thread and only sets fields; onPostExecute copies them
	 * into views. Keys absent from "rows" become a single space, and a null response or a
	 * resultCode other than "0" leaves every field at its initial empty string.
	 */
	private void InitData() {
		String resultString = new HttpUitls().getHttp("http://www.school-app.example/rest/giftItem/v1/detail/" + goods_id, null);
		if (resultString != null) {
			try {
				JSONObject jsonObject = new JSONObject(resultString);
				Log.i(TAG, "InitData()==>" + jsonObject.toString());
				if (jsonObject.getString("resultCode").equals("0")) {
					goodsDetailJsonObject = jsonObject.getJSONObject("rows");
					id = goodsDetailJsonObject.has("id") == true ? goodsDetailJsonObject.getString("id") : " ";
					quantity = goodsDetailJsonObject.has("quantity") == true ? goodsDetailJsonObject
							.getString("quantity") : " ";
					giftName = goodsDetailJsonObject.has("giftName") == true ? goodsDetailJsonObject
							.getString("giftName") : " ";
					defaultPriceChange = goodsDetailJsonObject.has("defaultPriceChange") == true ? goodsDetailJsonObject
							.getString("defaultPriceChange") : " ";
					createDate = goodsDetailJsonObject.has("createDate") == true ? goodsDetailJsonObject
							.getString("createDate") : " ";
					price = goodsDetailJsonObject.has("price") == true ? goodsDetailJsonObject.getString("price") : " ";
					point = goodsDetailJsonObject.has("point") == true ? goodsDetailJsonObject.getString("point") : " ";
					maxExchangeNum = goodsDetailJsonObject.has("maxExchangeNum") == true ? goodsDetailJsonObject
							.getString("maxExchangeNum") : " ";
					imagepath = goodsDetailJsonObject.has("image") == true ? goodsDetailJsonObject.getString("image")
							: " ";
					decription = goodsDetailJsonObject.has("decription") == true ? goodsDetailJsonObject
							.getString("decription") : " ";
					// The server sends the two characters backslash and n; turning them into real
					// line breaks lets the description wrap in the TextView.
					decription = decription.replace("\\n", "\n");
					Log.i(TAG, "decription==>" + decription);
					if (goodsDetailJsonObject.has("giftRules")) {
						giftRulesjsJsonArray = goodsDetailJsonObject.getJSONArray("giftRules");
					}
					if (giftRulesjsJsonArray != null) {
						for (int j = 0; j < giftRulesjsJsonArray.length(); j++) {
							try {
								// Each rule becomes a bullet followed by a blank line, so rules
								// ["A", "B"] give "•  A\n\n•  B\n\n"; a rule that fails to read is
								// skipped and the rest are kept.
								exchangeRuleString += "•  " + giftRulesjsJsonArray.getString(j) + "\n\n";
							} catch (JSONException e) {
							}
						}
					}
				}
			} catch (JSONException e) {
			}
		}
	}

	private void showDialog() {
		QuickDialog quickDialog = new QuickDialog(this, "商品兑换", "确认兑换吗？");
		quickDialog.show();
		quickDialog.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
			@Override
			public void setOnDialogClickListener() {
				// The overlay is shown before the request starts, so ExchangeTask can write its
				// result into it; the checks in ExchangeTask and cancelTimer depend on this
				// visibility.
				if (alert_tips.getVisibility() == View.GONE) {
					alert_tips.setVisibility(View.VISIBLE);
				}
				toExchangeGift();
			}
		});
	}

	class MyListener implements View.OnClickListener {
		@SuppressLint("NewApi")
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.goods_buy_close_iv:
				goods_buy_num_ll.setVisibility(View.GONE);
				break;
			case R.id.goods_buy_add_iv:
				num++;
				goods_points_num.setText("" + num);
				break;
			case R.id.goods_buy_cut_iv:
				// Decrementing past 1 is undone: with num 1 a tap gives 0, which is reset to 1, so
				// the quantity never drops below 1.
				num--;
				if (num > 0) {
					goods_points_num.setText("" + num);
				} else {
					num = 1;
					goods_points_num.setText("" + num);
				}
				break;
			case R.id.goods_to_exchange:
				showDialog();
				break;
			}
		}
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stopping the timer here means no more ticks reach the handler, so cancelTimer does not
		// run against the views after the activity is gone.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		super.onDestroy();
	}

	class InitDataTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			InitData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread after InitData returns, so every field read here is already
			// set.
			ImageLoader.getInstance().displayImage(imagepath, goods_img, options);
			goods_title.setText(giftName);
			goods_introduce.setText(decription);
			goods_points_num.setText("1");
			goods_exchange_rules.setText(exchangeRuleString);
			goods_points_consult_price.setText(price);
			goods_points_price.setText(point);
		}
	}

	private void toExchangeGift() {
		int maxNum = 0;
		// a missing limit is stored as a blank
		if (!maxExchangeNum.trim().equals("")) {
			maxNum = Integer.parseInt(maxExchangeNum.trim());
		}
		if (num > maxNum) {
			if (alert_tips.getVisibility() == View.VISIBLE) {
				alert_tips.setVisibility(View.GONE);
			}
			CustomToast.showToast(this, "超出最大兑换数量", Toast.LENGTH_SHORT);
			isExshangeOnly = false;
		} else {
			ExchangeTask exchangeTask = new ExchangeTask();
			exchangeTask.execute();
		}
	}

	class ExchangeTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			getExchange();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Success and failure differ only in the overlay text; both restart the countdown from
			// 0 so the message stays up for stay_Time ticks.
			if (isExshange) {
				if (alert_tips.getVisibility() == View.VISIBLE) {
					alert_tips_tv.setText("兑换成功");
				}
				timer4Timer = 0;
				initTimer();
				isExshangeOnly = false;
			} else {
				if (alert_tips.getVisibility() == View.VISIBLE) {
					alert_tips_tv.setText("兑换失败");
				}
				timer4Timer = 0;
				initTimer();
				isExshangeOnly = false;
			}
		}
	}

	private void getExchange() {
		HttpUitls httpUitls = new HttpUitls();
		// isExshange is cleared before the request, so a null, empty or unparsable response counts
		// as failure.
		isExshange = false;
		String resultsString = httpUitls.getHttp("http://www.school-app.example/rest/giftItem/v1/exchange/"
				+ toSharePrefernce.getMemberId() + "/" + id + "/" + num, null);
		// num is captured in the request path first and then reset to 1, so the next exchange
		// starts from one item.
		num = 1;
		Log.i(TAG, "ExchangeTask==>" + resultsString);
		if (resultsString != null && !resultsString.equals("")) {
			try {
				JSONObject exchangeJsonObject = new JSONObject(resultsString);
				if (exchangeJsonObject.getString("resultCode").equals("0")) {
					isExshange = true;
				} else {
					isExshange = false;
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * Created while the activity is being constructed on the main thread, so handleMessage runs on
	 * the UI thread and can change views that the timer thread cannot.
	 */
	Handler handler = new Handler() {
		@SuppressLint("NewApi")
		@Override
		public void handleMessage(Message msg) {
			// The first tick fires at once: ticks at 0 s and 1 s raise the count to 1 and 2, and
			// the tick at 2 s finds 2 < 2 false and closes the overlay.
			if (timer4Timer < stay_Time) {
				timer4Timer += 1;
			} else {
				cancelTimer();
			}
		}
	};

	private void initTimer() {
		// A running timer is cancelled first, so two timers never feed the handler together and
		// double the countdown speed.
		if (timer != null) {
			timer.cancel();
		}
		// A daemon timer thread will not keep the process alive on its own.
		timer = new Timer(true);
		task = new TimerTask() {
			public void run() {
				Message msg = new Message();
				handler.sendMessage(msg);
			}
		};
		timer.schedule(task, 0, 1000);
	}

	private void cancelTimer() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (alert_tips.getVisibility() == View.VISIBLE) {
			alert_tips.setVisibility(View.GONE);
		}
		if (goods_buy_num_ll.getVisibility() == View.VISIBLE) {
			goods_buy_num_ll.setVisibility(View.GONE);
		}
	}
}
