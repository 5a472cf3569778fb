/*
 * Fetches the news categories of the user's school in the background and exposes them through
 * public static fields. doInBackground GETs the category list for the school id from
 * SharePrefernce. When resultCode is 0, it keeps the rows in newsArray and their categoryName
 * values in fragmentLabels, then publishes step 1. onProgressUpdate turns step numbers into
 * ShowSchoolNewsCallback hooks on the UI thread, and the task's result is always null.
 */
package com.ixnebex.iyoumi.task;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取学校新闻的类
 */
public class SchoolNewsTask extends AsyncTask<String, Integer, String> {
    /**
     * Static and shared by all instances: a reply that fails to parse or has a nonzero resultCode
     * leaves both fields as they were.
     */
    public static String[] fragmentLabels = null;
    public static JSONArray newsArray;
    private Context context;
    private String urlString = "";
    private String resultString = "";
    private String categoryId = "";
    private String memberType = "";
    private String TAG = "SchoolNewsTask";
    private SaveDataToSharePrefernce saveDataToSharePrefernce;
    private ShowSchoolNewsCallback callback;
    private JSONObject jsonObject;
    private JSONObject rowObject;
    private JSONArray summaryArray;
    private int count;
    private int page;
    private int totalPages;

    public SchoolNewsTask(Context context, ShowSchoolNewsCallback callback) {
        this.callback = callback;
        this.callback = callback;
        saveDataToSharePrefernce = new SaveDataToSharePrefernce(context);
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // Runs on the UI thread, so the callback hooks may update views; values other than 0 to 3
        // are ignored.
        switch (values[0]) {
            case 0:
                callback.beforeGetNewsType();
                break;
            case 1:
                callback.afterGetNewsType();
                break;
            case 2:
                callback.beforeGetNewsSummry();
                break;
            case 3:
                callback.afterGetNewsSummry();
                break;
            default:
                break;
        }
    }

    @Override
    protected String doInBackground(String... params) {
        try {// 获取学校新闻类型
            publishProgress(0);
            jsonObject = new JSONObject();
            urlString = "http://www.school-portal.example/rest/news/v1/category/"
                    + saveDataToSharePrefernce.getDictSchoolId();
            resultString = new HttpUitls().getHttp(urlString, null);
            if (resultString == null) {
                // A null reply is turned into a JSONException so it takes the same silent exit as
                // a malformed one, and afterGetNewsType is not called.
                throw new JSONException("empty response");
            }
            jsonObject = new JSONObject(resultString);
            // On a nonzero resultCode nothing more is published, so the UI gets beforeGetNewsType
            // without the matching after hook.
            if (jsonObject.get("resultCode").toString()
                    .equalsIgnoreCase("0")) {
                newsArray = jsonObject.getJSONArray("rows");
                Log.e(TAG + "newsArraynewsArraynewsArray", newsArray.toString());
                count = newsArray.length();/* 新闻类别总数 */
                // Reads the first row directly, so an empty rows array throws here and step 1 is
                // never published. Example: 3 rows give count 3 and a fragmentLabels array of
                // length 3 in row order.
                categoryId = ((JSONObject) newsArray.get(0)).getString("id");
                fragmentLabels = new String[newsArray.length()];
                for (int i = 0; i < newsArray.length(); i++) {
                    rowObject = newsArray.getJSONObject(i);
                    String titleString = rowObject.getString("categoryName");
                    fragmentLabels[i] = titleString;
                }
                publishProgress(1);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public interface ShowSchoolNewsCallback {
        void beforeGetNewsType();

        void afterGetNewsType();

        void beforeGetNewsSummry();

        void afterGetNewsSummry();
    }

}
