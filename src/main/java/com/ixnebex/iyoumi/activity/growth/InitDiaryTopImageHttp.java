/*
 * Posts a diary cover change to the personal-info endpoint and returns the server's reply.
 * postToHttp builds the JSON body with getData on the calling thread, runs the POST on a new
 * worker thread, and blocks on join until that thread ends. The worker stores the reply in
 * resultString and also posts it to a Handler, which writes the same value to that field again on
 * the calling thread.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改日记封面的http服务
 */
public class InitDiaryTopImageHttp {
    private Context instance;
    private JSONObject jsonObject;
    private JSONObject resultObject;
    private String modifyType, valueString;
    private SharedPreferences sPreferences;
    public String resultString;

    public InitDiaryTopImageHttp(Context instance, String modifyType,
                                 String valueString) {
        super();
        this.instance = instance;
        this.modifyType = modifyType;
        this.valueString = valueString;
    }
    /**
     * 在后台线程提交修改，等它结束后返回服务器的结果
     */
    public String postToHttp() throws JSONException {
        resultObject = getData();
        // new Handler() binds to the calling thread's Looper, so postToHttp must be called from a
        // thread that has one, such as the main thread, or this constructor throws.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                resultString= data.getString("value");
            }

        };
        Runnable updateInfoRun = new Runnable() {
            @Override
            public void run() {
                HttpUitls httpUitls = new HttpUitls(
                        "http://www.api.example/rest/personal/v1/resetPersonal", "POST", resultObject);
                resultString = httpUitls.postToHttp();

                Bundle dataBundle = new Bundle();
                dataBundle.putString("value", resultString);
                Message msg = new Message();
                msg.setData(dataBundle);
                handler.sendMessage(msg);
            }
        };
        Thread updateInfoThread = new Thread(updateInfoRun);
        updateInfoThread.start();
        // Waits for the worker thread, so this request's response is returned.
        try {
            updateInfoThread.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag; resultString is then returned as it stands, which may
            // be null or an earlier call's reply.
            Thread.currentThread().interrupt();
        }
        return resultString;
    }
    /**
     * 组装发送的数据
     */
    public JSONObject getData() throws JSONException {
        jsonObject = new JSONObject();
        // Mode 0 is MODE_PRIVATE; if no memberId was saved, the string noValue is sent in its
        // place.
        sPreferences = instance.getSharedPreferences("loginResult", 0);
        jsonObject.put("memberId",
                sPreferences.getString("memberId", "noValue"));
        jsonObject.put("diaryCover", valueString);
        jsonObject.put("type", modifyType);
        return jsonObject;

    }

}
