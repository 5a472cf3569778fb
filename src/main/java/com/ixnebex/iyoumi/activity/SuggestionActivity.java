/*
 * Collects a feedback text of at most 200 characters and posts it to the server. onCreate tints
 * the header for the "teacher" member type and attaches a TextWatcher that shows the remaining
 * count and trims overlong input. submitClick rejects empty text. initDataForHttp then fills the
 * shared jsonObject with the text, the date and stored member and device details, and postToHttp
 * sends it on a worker thread. The reply comes back through handler on the main thread, which
 * shows a toast and, for a JSON reply, closes the screen.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 *
 */
public class SuggestionActivity extends Activity {
	private RelativeLayout headerLayout;//头布局
	private EditText suggestionEdit;                    	//意见反馈内容输入框
	private TextView textNum;                               //剩余可输入字数
	private SaveDataToSharePrefernce saveDataToSharePrefernce;   //本地化存储工具类
	private String resultString;                //提交后结果
	private JSONObject jsonObject;
	private JSONObject resultObject;
	private String memberType="";           //用户身份
	private Runnable runnable;
	private Handler handler;
	private int maxLength = 200;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_suggestion);
		saveDataToSharePrefernce=new SaveDataToSharePrefernce(SuggestionActivity.this);
		headerLayout=(RelativeLayout)findViewById(R.id.suggestion_navigation);
		memberType=saveDataToSharePrefernce.getMemberType();    //获取用户身份
		// The comparison ignores case, so "Teacher" also gets the teacher background.
		if(memberType.equalsIgnoreCase("teacher")) {                                      //教师身份时改变头布局背景色
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		suggestionEdit = (EditText) findViewById(R.id.suggestionEdit);
		textNum = (TextView) findViewById(R.id.text_num);
		// 初始化请求网络的参数
		jsonObject = new JSONObject();

		suggestionEdit.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;              //监听前的文本
			private int selectionStart;            //光标开始位置
			private int selectionEnd;              //光标结束位置

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the text after each change so that afterTextChanged can check its length.
				temp = s;
			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 180 characters entered, the label reads "您还可以输入20个字".
				int number = maxLength-s.length();
				textNum.setText("您还可以输入"+number+"个字");
				selectionStart = suggestionEdit.getSelectionStart();
				selectionEnd = suggestionEdit.getSelectionEnd();
				// When the text is over maxLength, the character just before the cursor is
				// removed, the text is set back and the cursor is restored. setText fires this
				// watcher again, which refreshes the count.
				if (temp.length() > maxLength) {
					s.delete(selectionStart-1, selectionEnd);
					int tempSelection = selectionEnd;
					suggestionEdit.setText(s);
					suggestionEdit.setSelection(tempSelection);//设置光标在最后
				}
			}
		});
	}

	/**
	 * 初始化提交给服务器的数据及参数
	 */
	public void initDataForHttp() {
		// Date only, formatted yyyy-MM-dd in the device's default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String date = sdf.format(new Date());
		try {
			// jsonObject is created once in onCreate, and put replaces the values of existing
			// keys, so each submit overwrites the previous payload.
			jsonObject.put("suggestContent",suggestionEdit.getText().toString());
			jsonObject.put("suggestDate",date);
			jsonObject.put("memberId",saveDataToSharePrefernce.getMemberId());
			jsonObject.put("deviceOs","android");
			jsonObject.put("uuid",saveDataToSharePrefernce.getUDID());
			jsonObject.put("deviceModel",saveDataToSharePrefernce.getProductModel());
			jsonObject.put("osName","android");
			jsonObject.put("appver",saveDataToSharePrefernce.getAppVersionName());
			// appid and env are always sent as the fixed value "test".
			jsonObject.put("appid","test");
			jsonObject.put("env","test");
		}catch (JSONException e){
			e.printStackTrace();
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * 提交意见并处理返回结果
	 */
	public void postToHttp() {

		// The worker performs the POST and passes the reply, which may be null, through the Bundle
		// under "result".
		runnable = new Runnable() {
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls("https://www.school-app.example/rest/systemSuggest/v1/content", "POST", jsonObject);
				String resultString = httpUitls.postToHttp();

				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", resultString);
				msg.setData(bundle);
				handler.sendMessage(msg);

			}
		};
		// Assigned before the thread is started at the end of this method, and created on the main
		// thread, so the toasts and finish run there.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle bundle = msg.getData();
				resultString = bundle.getString("result");
				// A null reply shows the failure toast and keeps the screen open.
				if(resultString==null){
					CustomToast.showToast(getApplicationContext(),"提交失败",Toast.LENGTH_SHORT);
				}else{
					try{
						resultObject = new JSONObject(resultString);
						// The server's resultMessage is shown whatever its code, and the screen
						// closes 600 ms later. A reply that is not valid JSON shows a failure
						// message and keeps the screen open.
						CustomToast.showToast(getApplicationContext(), resultObject.getString("resultMessage"), Toast.LENGTH_SHORT);
						// These locals shadow the handler and runnable fields and leave those
						// fields unchanged.
						Handler handler = new Handler();
						Runnable runnable = new Runnable() {
							@Override
							public void run() {
								finish();
							}
						};
						handler.postDelayed(runnable,600);
					}catch (JSONException e){
						e.printStackTrace();
						CustomToast.showToast(getApplicationContext(),"提交失败",Toast.LENGTH_SHORT);
					}
				}
			}
		};
		new Thread(runnable).start();
	}

	/**
	 * 点击提交时触发事件
	 */
	public void submitClick(View v){
		// isEmpty rejects only null or zero-length text, so text made only of spaces is submitted.
		// Each accepted click rebuilds the payload and starts a new request.
		if(TextUtils.isEmpty(suggestionEdit.getText())){
			CustomToast.showToast(getApplicationContext(),"您未输入任何意见！",Toast.LENGTH_SHORT);
		}else {
			initDataForHttp();
			postToHttp();
		}
	}
	/**
	 * 点击返回时触发事件
	 */
	public void back(View v){
		finish();
	}
}
