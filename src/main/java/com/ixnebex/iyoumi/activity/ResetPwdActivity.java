/*
 * Collects a new password twice, sends it with the safeKey and phoneNumber handed over in the
 * changePwd extra, and then returns to the login screen. okClick checks the two inputs.
 * initDataForHttp merges those fields with the processed password into resultObject. postToHttp
 * sends that object on a worker thread and handles the reply on the UI thread.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class ResetPwdActivity extends Activity {
    private EditText new_pwd;
    private EditText confirm_new_pwd;
    private TextView okText;
    private JSONObject resultObject;
    private JSONObject jsonObject;
    private Handler handler;
    private String resultString = "";
    private Runnable runnable;
    private Intent intent;
    private String memberType = "jsonObject";
    private SaveDataToSharePrefernce saveDataToSharePrefernce;
    private RelativeLayout headerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pwd);
        initView();
        saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
        // This JSON text is expected to hold safeKey and phoneNumber, and initDataForHttp parses
        // it again on each OK press.
        resultString = getIntent().getStringExtra("changePwd");
    }

    public void initView() {
        new_pwd = (EditText) findViewById(R.id.new_pwd);
        confirm_new_pwd = (EditText) findViewById(R.id.confirm_pwd);

    }

    /**
     * 确定点击事件
     * 
     * @param view
     * @throws JSONException
     */
    public void okClick(View view) throws JSONException {
        // The checks run in order: new password empty, then confirmation empty, then mismatch. A
        // mismatch clears both fields.
        if (new_pwd.getText().toString().length() == 0) {
            Toast.makeText(ResetPwdActivity.this, "请输入新密码", 1000).show();
        } else if (confirm_new_pwd.getText().toString().length() == 0) {
            Toast.makeText(ResetPwdActivity.this, "请确认新密码", 1000).show();
        } else if (!new_pwd.getText().toString().equals(confirm_new_pwd.getText().toString())) {
            Toast.makeText(ResetPwdActivity.this, "您两次输入密码不一致，请重新输入！！！", 1000).show();
            new_pwd.setText("");
            confirm_new_pwd.setText("");
        } else {
            // initDataForHttp must run first, because the worker posts whatever resultObject holds
            // at that moment.
            initDataForHttp();
            postToHttp();
        }
    }

    public void initDataForHttp() throws JSONException {
        // If this text does not parse, the JSONException leaves the method and reaches okClick, so
        // no request is sent.
        jsonObject = new JSONObject(resultString);
        resultObject = new JSONObject();
        try {
            resultObject.put("safeKey", jsonObject.getString("safeKey"));
            resultObject.put("phoneNumber", jsonObject.getString("phoneNumber"));
            // The password is trimmed before getMD5Str, but the match check in okClick compares
            // the untrimmed text. For example, "abc " typed twice passes the check and "abc" is
            // what gets processed.
            resultObject.put("password", saveDataToSharePrefernce.getMD5Str(new_pwd.getText().toString().trim()));
        } catch (JSONException e) {
            // A missing key is only logged here, and resultObject is sent without that key.
            e.printStackTrace();
        }
    }

    public void postToHttp() {
        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls("http://api.school-service.example/rest/v1/resetPassword", "POST", resultObject);
                String string = httpUitls.postToHttp();
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("result", string);
                msg.setData(bundle);
                // The runnable reads the handler field when it runs, and that field is assigned
                // below before the thread starts.
                handler.sendMessage(msg);
            }
        };
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle bundle = msg.getData();
                String resultString = bundle.getString("result");
                // A null reply shows the failure toast and the user stays on this screen.
                if (resultString == null) {
                    Toast.makeText(ResetPwdActivity.this, "修改失败", 1000).show();
                } else {

                    try {
                        JSONObject resultObject = new JSONObject(resultString);
                        // Any reply that parses shows its resultMessage, and after one second
                        // opens LoginDemo and closes this screen, without checking resultCode.
                        Toast.makeText(ResetPwdActivity.this, resultObject.getString("resultMessage"), 1000).show();
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                startActivity(new Intent(ResetPwdActivity.this, LoginDemo.class));
                                finish();
                            }
                        }, 1000);

                    } catch (JSONException e) {
                        // A reply that is not JSON, or that lacks resultMessage, is also treated
                        // as a failure.
                        e.printStackTrace();
                        Toast.makeText(ResetPwdActivity.this, "修改失败", 1000).show();
                    }

                }
            }
        };
        new Thread(runnable).start();
    }

    public void back(View v) {
        finish();
    }
}
