/*
 * Posts the stored member id, the school id and the fixed operating system "android" to the
 * existing-app list endpoint in the background. The raw response goes to an AppIconDelegate on the
 * main thread: an empty or null result goes to errorDelegate, and anything else goes to
 * successDelegate.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONException;
import org.json.JSONObject;

public class AppIconsTask extends AsyncTask<String, Integer, String> {

    private Context context;
    private AppIconDelegate appIconDelegate;
    private SaveDataToSharePrefernce sPrefernce;

    public AppIconsTask(Context context) {
        this.context = context;
        sPrefernce = new SaveDataToSharePrefernce(this.context);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * The delegate must be set before the task finishes, or the result is dropped. A JSONException
     * while building the body leaves null, which leads to errorDelegate.
     */
    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (appIconDelegate != null) {
            if ("".equals(result) || result == null) {
                appIconDelegate.errorDelegate();
            } else {
                appIconDelegate.successDelegate(result);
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
     * The execute arguments are not read; the body comes from the preferences opened in the
     * constructor.
     */
    @Override
    protected String doInBackground(String... params) {
        JSONObject jsonObject = new JSONObject();
        String resultString = null;
        try {
            jsonObject.put("memberId", sPrefernce.getMemberId());
            jsonObject.put("operatingSystem", "android");
            jsonObject.put("schoolId", sPrefernce.getDictSchoolId());
            HttpUitls httpUitls = new HttpUitls("http://www.school-app.example/rest/app/v1/existedAppList", "POST", jsonObject);
            resultString = httpUitls.postToHttp();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultString;
    }


    public interface AppIconDelegate {
        void successDelegate(String result);

        void errorDelegate();
    }

    public AppIconDelegate getAppIconDelegate() {
        return appIconDelegate;
    }

    public void setAppIconDelegate(AppIconDelegate appIconDelegate) {
        this.appIconDelegate = appIconDelegate;
    }
}
