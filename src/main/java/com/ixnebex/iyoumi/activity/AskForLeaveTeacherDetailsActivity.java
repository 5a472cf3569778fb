/*
 * Loads one leave request by infoid on a background thread and shows its fields, its status and
 * the requester's photo. A teacher whose intent carries isApproval "true" sees approve and reject
 * buttons while the request is still undecided. Both the detail load and the approval post go
 * through request, which hands the raw response, or null on failure, to a main-thread handler.
 * After any approval reply the detail is loaded again, so the status and buttons match the server.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假详情，isApproval为"true"(待我审批)且尚未审批时可以同意或拒绝
 */
@SuppressLint("HandlerLeak")
public class AskForLeaveTeacherDetailsActivity extends Activity {
	private String infoid = "", isApproval = "";
	private SaveDataToSharePrefernce toSharePrefernce;
	private ImageView headerImg;
	private TextView nameTxt, typeTxt, startTxt, endTxt, daysTxt, descriptionTxt, stateTxt;
	private LinearLayout approvalLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ask_for_leave_teacher_details);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		if (toSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
			((RelativeLayout) findViewById(R.id.headerLayout)).setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		isApproval = getIntent().getStringExtra("isApproval");
		// If the extra is absent, infoid becomes null and the detail path ends in the text null.
		infoid = getIntent().getStringExtra("infoid");

		headerImg = (ImageView) findViewById(R.id.header_img);
		nameTxt = (TextView) findViewById(R.id.name_txt);
		typeTxt = (TextView) findViewById(R.id.type_txt);
		startTxt = (TextView) findViewById(R.id.start_txt);
		endTxt = (TextView) findViewById(R.id.end_txt);
		daysTxt = (TextView) findViewById(R.id.days_txt);
		descriptionTxt = (TextView) findViewById(R.id.description_txt);
		stateTxt = (TextView) findViewById(R.id.state_txt);
		approvalLayout = (LinearLayout) findViewById(R.id.approval_layout);

		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("leaveMemberIconPhoto"), headerImg,
				toSharePrefernce.initImgLoaderOptions());
		getDetail();
	}

	// 获取请假详情
	private void getDetail() {
		request("teacherAskLeave/v1/detail/" + infoid, null, detailHandler);
	}

	// 子线程请求，data为null时GET，否则POST，结果(失败为null)交给handler
	private void request(final String path, final JSONObject data, final Handler handler) {
		// The HTTP call runs off the main thread; the Message carries the response string back to
		// the handler, which was created on the main thread and so runs there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String url = "http://www.school-app.example/rest/" + path;
				Message message = new Message();
				message.obj = data == null ? new HttpUitls().getHttp(url, null) : new HttpUitls(url, "POST", data)
						.postToHttp();
				handler.sendMessage(message);
			}
		}).start();
	}

	private Handler detailHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A null response means the request failed, so only a toast is shown and the previous
			// screen content stays.
			if (msg.obj == null) {
				CustomToast.showToast(getApplicationContext(), R.string.network_unavailable, 0);
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(msg.obj.toString());
				// Any resultCode other than "0" is a server-side error, and its resultMessage is
				// shown instead of the details.
				if (!jsonObject.getString("resultCode").equals("0")) {
					CustomToast.showToast(getApplicationContext(), jsonObject.getString("resultMessage"), 0);
					return;
				}
				JSONObject rowObject = jsonObject.getJSONObject("rows");
				nameTxt.setText(JsonUtils.getAsString(rowObject, "leaveMemberName") + "的请假");
				typeTxt.setText(JsonUtils.getAsString(rowObject, "typeName"));
				startTxt.setText(JsonUtils.getAsString(rowObject, "leaveStartDate"));
				endTxt.setText(JsonUtils.getAsString(rowObject, "leaveEndDate"));
				daysTxt.setText(JsonUtils.getAsString(rowObject, "leaveDay"));
				descriptionTxt.setText(JsonUtils.getAsString(rowObject, "description"));
				// This value also decides the buttons: with isApproval "true" and isAgree empty
				// they are shown, and otherwise, for example when isAgree is "false", they are
				// hidden.
				String isAgree = JsonUtils.getAsString(rowObject, "isAgree");
				// An isAgree of "true" or "false" means the request is decided; any other value,
				// such as empty, means it is still waiting for the named approver.
				if (isAgree.equals("true")) {
					stateTxt.setText("审批完成(同意)");
				} else if (isAgree.equals("false")) {
					stateTxt.setText("审批完成(不同意)");
				} else {
					stateTxt.setText("等待" + JsonUtils.getAsString(rowObject, "approvalMemberName") + "的审批");
				}
				// 待我审批的请假才显示同意、拒绝
				approvalLayout.setVisibility("true".equals(isApproval) && isAgree.isEmpty() ? View.VISIBLE : View.GONE);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	// 同意
	public void agreeClick(View view) {
		approval("true");
	}

	// 拒绝
	public void refuseClick(View view) {
		approval("false");
	}

	private void approval(String isAgree) {
		// Hiding the buttons first stops a second tap from posting another decision while this one
		// is pending; the reload afterwards shows them again if the request is still undecided.
		approvalLayout.setVisibility(View.GONE);
		try {
			JSONObject approvalObject = new JSONObject();
			approvalObject.put("id", infoid);
			// The approver is the logged-in member, read from preferences.
			approvalObject.put("approvalMemberId", toSharePrefernce.getMemberId());
			approvalObject.put("isAgree", isAgree);
			request("teacherAskLeave/v1/approval", approvalObject, approvalHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Handler approvalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Either outcome is reported with a toast: the network error text, or the server's
			// resultMessage whether the call succeeded or not.
			try {
				if (msg.obj == null) {
					CustomToast.showToast(getApplicationContext(), R.string.network_unavailable, 0);
				} else {
					CustomToast.showToast(getApplicationContext(),
							new JSONObject(msg.obj.toString()).getString("resultMessage"), 0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// 重新获取详情，显示审批结果
			getDetail();
		}
	};

	public void back(View view) {
		finish();
	}
}
