/*
 * Fetches, on a background thread, the first page of the app-store list for the signed-in member.
 * It hands the reply to a delegate together with the row's TextView, RoundProgressBar and position
 * captured at construction. doInBackground builds the JSON body from the member id held in
 * SharePrefernce and posts it through HttpUitls. onPostExecute then picks the success or error
 * callback on the UI thread. The delegate must be set before execute for either callback to run.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.widget.TextView;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.RoundProgressBar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心——应用商店
 */
public class AppUserListTask extends AsyncTask<String, Integer, String> {

	private Context context;
	/**
	 * Optional; when it is null, onPostExecute drops the result without any callback.
	 */
	private AppUserListDelegate appUserListDelegate;
	private TextView currentText;
	private RoundProgressBar currentProgressBar;
	private SaveDataToSharePrefernce sharePrefernce;
	/**
	 * Carried through untouched so the delegate can update the right row, e.g. position 3, when
	 * the reply arrives.
	 */
	private int currentPosition;
	
	public AppUserListTask(Context context, TextView currentText, RoundProgressBar currentProgressBar, int currentPosition){
		this.context = context;
		this.currentText = currentText;
		this.currentProgressBar = currentProgressBar;
		this.currentPosition = currentPosition;
		this.sharePrefernce = new SaveDataToSharePrefernce(context);
	}
	public void setAppUserListDelegate(AppUserListDelegate appUserListDelegate) {
		this.appUserListDelegate = appUserListDelegate;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}
	
	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if(appUserListDelegate != null){
			// Null and the empty string both go to errorDelegate. An empty string also comes back
			// when building the JSON throws, because resultString starts as "".
			if (!"".equals(result) && result != null) {
				appUserListDelegate.userListDelegate(result, currentText, currentProgressBar, currentPosition);
			} else {
				appUserListDelegate.errorDelegate(currentText, currentProgressBar, currentPosition);
			}
		}
	
	}
	
	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected String doInBackground(String... params) {
		String resultString="";
		String url = "http://www.school-portal.example/rest/appUser/v1/appUser/list";
		JSONObject jsonObject = new JSONObject();		
		JSONObject params2 = new JSONObject();
		try {
			// Page 1 with a page size of 12 is fixed, so any strings passed to execute are ignored
			// by this task.
			params2.put("pageNumber", 1);//第几页
			params2.put("pageSize", 12);
			jsonObject.put("page", params2);
			jsonObject.put("memberId", sharePrefernce.getMemberId());
			jsonObject.put("operatingSystem", "android");
			HttpUitls httpUitls = new HttpUitls(url, "POST", jsonObject);
			resultString = httpUitls.postToHttp();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultString;
	}
	
	public interface AppUserListDelegate {
		void userListDelegate(String result, TextView currentText, RoundProgressBar currentProgressBar, int currentPosition);
		void errorDelegate(TextView currentText, RoundProgressBar currentProgressBar, int currentPosition);
	}
}
