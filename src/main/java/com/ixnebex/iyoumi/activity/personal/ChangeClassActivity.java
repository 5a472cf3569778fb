/*
 * Shows a list of classes through ClassAdapter and lets the user share an invitation code link.
 * For teachers the header gets the teacher colour, and each onResume makes a Retrofit request for
 * personal info whose class list is passed to the adapter. Other members get the adapter filled
 * from the student info JSON array stored in preferences. The adapter calls back through
 * ClassAdapterDelegate.shareCode, which opens a ShareDialog; picking an item loads share content
 * into the one UMSocialService and sends it to a WeChat friend or to moments.
 */
package com.ixnebex.iyoumi.activity.personal;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ClassAdapter;
import com.ixnebex.iyoumi.adapter.ShareDialog;
import com.ixnebex.iyoumi.model.ChangeClassBean;
import com.ixnebex.iyoumi.server.HttpServer;
import com.ixnebex.iyoumi.server.response.PersonalInfoResponseBody;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.ixnebex.iyoumi.utils.NetBroadcastReceiver;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

import retrofit.Call;
import retrofit.Callback;
import retrofit.Response;
import retrofit.Retrofit;

public class ChangeClassActivity extends Activity implements
		ClassAdapter.ClassAdapterDelegate {
	private String contactListResultString;
	private String[] classNames;
	private ListView classListView;
	private TextView noDataHint;
	private RelativeLayout headerLayout;
	private ClassAdapter mClassAdapter;
	private ChangeClassBean mChangeClassBean;
	private String memberType="",resultOfPersonInfo="";
	private boolean netState=false;

	Handler handlerForPersonInfo;
	

	private Runnable getContactListRun;
	private ClassAdapter classAdapter;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private Handler getContactListHandler;
	private static final String TAG = ChangeClassActivity.class.getSimpleName();

	/**
	 * This single controller is shared by all rows; setShareContent writes into it and
	 * CommonUtils.share reads from it.
	 */
	final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	private NetBroadcastReceiver netReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_baby_or_class);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout=(RelativeLayout)findViewById(R.id.change_class_navigation);
		noDataHint=(TextView)findViewById(R.id.noDataHint);
		// The member type is read once here, and both the header colour and the data source in
		// onResume depend on it.
		memberType=new SaveDataToSharePrefernce(this).getMemberType();
		if(memberType.equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		classListView = (ListView) findViewById(R.id.classList);
		mClassAdapter=new ClassAdapter(this);
		classListView.setAdapter(mClassAdapter);
		// Runs in onCreate, so it has already run by the time any share is started from shareCode.
		CommonUtils.addWXPlatform(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Loading in onResume refreshes the list every time the activity returns to the
		// foreground, not only when it is first created.
		if(memberType.equalsIgnoreCase("teacher")){
			getPersonalInfo();
		}else{
			String classInfo=saveDataToSharePrefernce.getStudentInfos();
			JSONArray classInfos = null;
			try {
				// If the stored string is not a JSON array, the error is only printed and the
				// adapter keeps whatever it held before.
				classInfos = new JSONArray(classInfo);
				mClassAdapter.setClassInfo(classInfos);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void getPersonalInfo() {

		Call<PersonalInfoResponseBody> call = HttpServer.getPersonalAPI()
				.personal(saveDataToSharePrefernce.getMemberId(),saveDataToSharePrefernce.getMemberType());
		// enqueue runs the request asynchronously. A non-success HTTP status, a resultCode other
		// than 0 and a transport failure in onFailure all show the same toast.
		call.enqueue(new Callback<PersonalInfoResponseBody>(){

			@Override
			public void onResponse(Response<PersonalInfoResponseBody> response,
					Retrofit retrofit) {
				if(response.isSuccess()){
					PersonalInfoResponseBody rsp = response.body();
					// Only resultCode 0 passes the class list to the adapter.
					if (rsp.resultCode == 0) {
						mClassAdapter.setClassInvitate(rsp.rows.getDictClasses());
					} else {
						Toast.makeText(ChangeClassActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
					}
				}else{
					Toast.makeText(ChangeClassActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable t) {
				Toast.makeText(ChangeClassActivity.this,"数据获取失败",Toast.LENGTH_SHORT).show();
			}
			
		});
	
	}

	/**
	 * Builds WeChat friend and moments content with the same text, title, target URL and default
	 * icon, and sets both on the shared controller, one for each media type.
	 */
	public void setShareContent(String shareUrl) {
		// 设置微信好友分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		weixinContent.setShareContent("注册邀请码");
		// 设置微信好友分享标题
		weixinContent.setTitle("注册邀请码");
		// 设置微信好友分享内容跳转URL
		weixinContent.setTargetUrl(shareUrl);
		// 设置微信好友分享的图片
		weixinContent.setShareImage(new UMImage(ChangeClassActivity.this,
				R.drawable.default_icon));

		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareContent("注册邀请码");
		// 设置朋友圈的分享标题
		circleMedia.setTitle("注册邀请码");
		// 设置朋友圈跳转的URL地址
		circleMedia.setTargetUrl(shareUrl);
		// 设置分享的图片
		circleMedia.setShareImage(new UMImage(ChangeClassActivity.this,
				R.drawable.default_icon));

		mController.setShareMedia(circleMedia);
	}

	/**
	 * Closes the screen; the method takes a View, as a layout click handler does.
	 */
	public void back(View view) {
		finish();
	}

	@Override
	public void shareCode(String name, final String invitationCodeUrl) {
		final ShareDialog shareDialog = new ShareDialog(ChangeClassActivity.this);
		shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		
		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Each dialog item is a HashMap whose "ItemText" value picks the target. Any other
				// text shares nothing, but the dialog is still dismissed.
				HashMap<String, Object> shareMap = (HashMap<String, Object>) arg0
						.getItemAtPosition(arg2);
				// Content is reset before every share so it carries the URL of the row that was
				// tapped, since all rows share one controller.
				setShareContent(invitationCodeUrl);
				if (shareMap.get("ItemText").equals("发送给朋友")) {
					CommonUtils.share(ChangeClassActivity.this,
							mController, SHARE_MEDIA.WEIXIN);
				} else if (shareMap.get("ItemText").equals("分享到朋友圈")) {
					CommonUtils.share(ChangeClassActivity.this,
							mController, SHARE_MEDIA.WEIXIN_CIRCLE);
				}
				shareDialog.dismiss();
			}
		});
	
	}
}
