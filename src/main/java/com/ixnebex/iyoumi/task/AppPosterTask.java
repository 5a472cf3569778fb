/*
 * Requests the first page of app posters (12 per page, operating system "android") in the
 * background. It hands the raw response to an AppPosterDelegate on the main thread, after
 * dismissing the loading dialog passed to the constructor. Unlike the app list tasks, it sends no
 * member or school id.
 */
package com.ixnebex.iyoumi.task;

import android.os.AsyncTask;
import android.util.Log;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.widget.LoadingDilalog;

import org.json.JSONException;
import org.json.JSONObject;

public class AppPosterTask extends AsyncTask<String, Integer, String> {

    private AppPosterDelegate appPosterDelegate;
    private LoadingDilalog pDialog;

    public AppPosterTask(LoadingDilalog pDialog) {
        this.pDialog = pDialog;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * An empty or null response, including the null left by a JSONException, goes to
     * errorDelegate; anything else is passed on unparsed. pDialog must not be null.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        pDialog.dismiss();
        if (appPosterDelegate != null) {
            if ("".equals(result) || result == null) {
                appPosterDelegate.errorDelegate();
            } else {
                appPosterDelegate.successDelegate(result);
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

    /**
     * The execute arguments are ignored; the body is the same constant content, built fresh on
     * each run.
     */
    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        JSONObject jsonPageObject = new JSONObject();
        String resultString = null;
        try {
            jsonPageObject.put("pageNumber", 1);
            jsonPageObject.put("pageSize", 12);
            jsonObject.put("operatingSystem", "android");
            jsonObject.put("page", jsonPageObject);
            HttpUitls httpUitls = new HttpUitls("http://www.school-app.example/rest/appPoster/v1/appPoster/list", "POST", jsonObject);
            resultString = httpUitls.postToHttp();
            Log.i("获取AppManagerActivity的海报", "resultString===>" + resultString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }


    public interface AppPosterDelegate {
        void successDelegate(String result);

        void errorDelegate();
    }

    public AppPosterDelegate getAppPosterDelegate() {
        return appPosterDelegate;
    }

    public void setAppPosterDelegate(AppPosterDelegate appPosterDelegate) {
        this.appPosterDelegate = appPosterDelegate;
    }
}
