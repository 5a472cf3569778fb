/*
 * Loads the home page's message list and poster list in one background pass and reports both to a
 * HomePagerCallBack. doInBackground posts a receive-type message query built from the member and
 * school ids in SharePrefernce. It then GETs the school's HOMEPAGE posters and stores each reply
 * in a public static field. onPostExecute reads those statics back instead of the returned value,
 * which is always null. publishProgress marks each step so the callback's before hooks run on the
 * UI thread.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class HomePageTask extends AsyncTask<String, Integer, String> {
	private static final String TAG = LoginTask.class.getSimpleName();
	private LoginTask.LoginCallback callback;
	private Context mContext;
	private HomePagerCallBack mCallBack;
	private String getPosterURL;
	private JSONObject getInformObject;
	private SaveDataToSharePrefernce toSharePrefernce;
	/**
	 * Static, so both fields are shared by all instances and keep the last replies after the task
	 * ends; a second task running at the same time overwrites them.
	 */
	public static String resultOfPosterString;
	public static String resultOfInformListString;

	public HomePageTask(Context context, HomePagerCallBack callBack) {
		mContext = context;
		mCallBack = callBack;
		toSharePrefernce = new SaveDataToSharePrefernce(mContext);
	}

	@Override
	protected String doInBackground(String... params) {
		publishProgress(0);
		getInformObject = new JSONObject();
		// If building the message body throws, the message request is skipped but the poster
		// request still runs, leaving resultOfInformListString at its previous value.
		try {
			// 获得通知列表
			getInformObject.put("type", "receive");
			getInformObject.put("memberId", toSharePrefernce.getMemberId());
			getInformObject
					.put("dictSchoolId", toSharePrefernce.getDictSchoolId());
			JSONObject pageObject = new JSONObject();
			pageObject.put("pageNumber", "1");
			pageObject.put("pageSize", "20");
			getInformObject.put("page", pageObject);
			HttpUitls httpUitls = new HttpUitls(
					"http://www.school-portal.example/rest/message/v1/list/", "POST",
					getInformObject);
			resultOfInformListString = httpUitls.postToHttp();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// 获得海报列表
		publishProgress(1);
		getPosterURL = "http://www.school-portal.example/rest/poster/v1/list/"
				+ toSharePrefernce.getDictSchoolId() + "/HOMEPAGE";
		HttpUitls httpUitls = new HttpUitls();
		resultOfPosterString = httpUitls.getHttp(getPosterURL, null);

		// Step 2 has no case in onProgressUpdate, so it triggers no callback.
		publishProgress(2);
		Log.e(TAG, "afterGetPoster");
		return null;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// Posters are delivered before the message list, the reverse of the order in which they
		// were requested.
		mCallBack.afterGetPoster(resultOfPosterString);
		mCallBack.afterGetInformList(resultOfInformListString);
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		switch (values[0]) {
		case 0:
			mCallBack.beforeGetInformList();
			break;
		case 1:
			mCallBack.beforeGetPoser();
			break;
		default:
			break;
		}
	}

	public interface HomePagerCallBack {
		void beforeGetInformList();

		void afterGetInformList(String informList);

		void beforeGetPoser();

		void afterGetPoster(String posterString);
	}
}
