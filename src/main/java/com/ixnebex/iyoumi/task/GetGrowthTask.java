/*
 * Posts a caller-supplied JSON body to a caller-supplied URL in the background and reports
 * progress through GrowUpCallBack. beforeGetData receives the body; afterGetData and then saveToDB
 * receive the raw response, in that order. setCallBack must be called before execute because no
 * callback is null-checked.
 */
package com.ixnebex.iyoumi.task;

import android.os.AsyncTask;

import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONObject;

/**
 * 成长相关的async task
 */
public class GetGrowthTask extends AsyncTask<Integer, Integer, String> {

	private String resultString;
	private int page;
	private JSONObject dataObject;
	private String url;
	private GrowUpCallBack callBack;
	private String memberId;


	public GetGrowthTask(JSONObject jsonObject,String 	url) {

		this.dataObject = jsonObject;
		this.url = url;
	
	}
	
	public void setCallBack(GrowUpCallBack callBack){
		this.callBack = callBack;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
	    callBack.afterGetData(result);
	    
		callBack.saveToDB(result);
		super.onPostExecute(result);
	}

	@Override
	protected String doInBackground(Integer... params) {

		// This runs on the worker thread, not the UI thread, so an implementation of beforeGetData
		// must not touch views.
		callBack.beforeGetData(dataObject);
		HttpUitls httpUitls = new HttpUitls(url, "POST",
				this.dataObject);
		String string = httpUitls.postToHttp();
		return string;

	}
	
	
   

    public interface GrowUpCallBack {
        void beforeGetData(JSONObject dataObject);

        void afterGetData(String result);

        void saveToDB(String result);
    }


}
