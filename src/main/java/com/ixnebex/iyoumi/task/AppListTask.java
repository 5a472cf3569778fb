/*
 * Fetches the first page of apps in one category for the stored member and school, posting in the
 * background. It reports the raw response to an AppListDelegate on the main thread. The caller
 * passes in a loading dialog, which this task dismisses when the result arrives, and sets the
 * category id before calling execute.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.LoadingDilalog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppListTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private AppListDelegate appListDelegate;
    /**
     * Stays 0 unless setAppCategoryId is called before execute; doInBackground reads it on the
     * worker thread.
     */
    private int appCategoryId;
    private LoadingDilalog pDialog;

    public AppListTask(Context context, LoadingDilalog pDialog) {
        this.context = context;
        this.pDialog = pDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    public void setAppCategoryId(int appCategoryId) {
        this.appCategoryId = appCategoryId;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before any delegate call, whether the request worked or not, so pDialog must
        // not be null. A cancelled task skips onPostExecute and leaves the dialog open.
        pDialog.dismiss();
        if (appListDelegate != null) {
            if ("".equals(result) || result == null) {
                appListDelegate.errorDelegate();
            } else {
                appListDelegate.successDelegate(result);
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPageObject = new JSONObject();
        // Preferences are opened on the worker thread at each run rather than in the constructor.
        SaveDataToSharePrefernce sPrefernce = new SaveDataToSharePrefernce(context);
        String resultString = null;
        try {
            // Always asks for page 1 with 12 items; no other page is requested by this task.
            jsonPageObject.put("pageNumber", 1);
            jsonPageObject.put("pageSize", 12);
            jsonObject.put("memberId", sPrefernce.getMemberId());
            jsonObject.put("appCategoryId", appCategoryId);
            jsonObject.put("operatingSystem", "android");
            jsonObject.put("schoolId", sPrefernce.getDictSchoolId());
            jsonObject.put("page", jsonPageObject);
            HttpUitls httpUitls = new HttpUitls("http://www.school-app.example/rest/app/v1/list", "POST", jsonObject);
            resultString = httpUitls.postToHttp();
            Log.i("RecommendationActivity", "Recommendation的app数据" + resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }


    public interface AppListDelegate {
        void successDelegate(String result);

        void errorDelegate();
    }

    public AppListDelegate getAppListDelegate() {
        return appListDelegate;
    }

    public void setAppListDelegate(AppListDelegate appListDelegate) {
        this.appListDelegate = appListDelegate;
    }
}
