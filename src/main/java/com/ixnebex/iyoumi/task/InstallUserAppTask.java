/*
 * Reports an app install for the signed-in member to the server in the background. It then hands
 * the reply to an InstallAppDelegate, along with the row's TextView, RoundProgressBar and position
 * captured at construction. execute must be given the app id as its first argument; the body also
 * carries the member id from SharePrefernce and a fixed android device field. onPostExecute sends
 * a non-empty reply to installDelegate and an empty or null one to errorInstallDelegate, and does
 * nothing if no delegate was set.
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
 * 个人中心 应用下载 安装app
 */
public class InstallUserAppTask extends AsyncTask<String, Integer, String> {
	private Context context;
	private SaveDataToSharePrefernce sharePrefernce;
	private InstallAppDelegate mDelegate;
	private int currentPosition;
	private TextView currentText;
	private RoundProgressBar currentProgressBar;

	public InstallUserAppTask(Context context, TextView currentText, RoundProgressBar currentProgressBar, int currentPosition) {
		this.context = context;
		this.currentText = currentText;
		this.currentProgressBar = currentProgressBar;
		this.currentPosition = currentPosition;
		this.sharePrefernce = new SaveDataToSharePrefernce(context);
	}

	public void setInstallAppDelegate(InstallAppDelegate delegate) {
		this.mDelegate = delegate;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (mDelegate != null) {
			if (!"".equals(result) && result != null) {
				mDelegate.installDelegate(result, currentText, currentProgressBar, currentPosition);
			} else {
				mDelegate.errorInstallDelegate(currentText, currentProgressBar, currentPosition);
			}
		}

	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	/**
	 * 以 POST 方式提交安装信息
	 *
	 * @param params params[0] 为应用id
	 * @return 服务器返回结果
	 */
	@Override
	protected String doInBackground(String... params) {
		// Starts empty so that a JSON failure ends in errorInstallDelegate rather than
		// installDelegate.
		String resultString = "";
		String url = "http://www.school-portal.example/rest/appUser/v1/installUserApp";
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("memberId", sharePrefernce.getMemberId());
			jsonObject.put("deviceInfo", "android");
			// execute needs at least one argument; an empty params array makes this index throw,
			// and that exception is not a JSONException.
			jsonObject.put("appId", params[0]);
			HttpUitls httpUitls = new HttpUitls(url, "POST", jsonObject);
			resultString = httpUitls.postToHttp();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return resultString;
	}

	public interface InstallAppDelegate {
		void installDelegate(String result, TextView currentText, RoundProgressBar currentProgressBar, int currentPosition);

		void errorInstallDelegate(TextView currentText, RoundProgressBar currentProgressBar, int currentPosition);
	}
}
