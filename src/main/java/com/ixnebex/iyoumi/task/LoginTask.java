/*
 * Logs a user in and then caches their friend list, all on a background thread, with progress
 * reported through a LoginCallback. doInBackground hashes the password with MD5 and posts it with
 * the username and optional device info. On a zero resultCode it stores the login reply and
 * credentials in SharePrefernce. It then fetches the friend list for the stored member id,
 * flattens the grouped rows into a map keyed by user id, and saves it on LauncherApplication and
 * through FriendsDao. onPostExecute calls afterLogin on success or shows a failure toast.
 */
package com.ixnebex.iyoumi.task;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.db.FriendsDao;
import com.ixnebex.iyoumi.db.user.DBHelper;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, Integer, Boolean> {
    private static final String TAG = LoginTask.class.getSimpleName();
    /**
     * The Activity serves as the Context for the preferences, the toast and both database helpers.
     */
    private Activity content;
    private LoginCallback callback;
    private SaveDataToSharePrefernce toSharePrefernce;
    private String username;
    private String password;
    /**
     * Null when the four-argument constructor is used. In that case memberDeviceInfoBean is left
     * out of the request, because JSONObject.put with a null value removes the key.
     */
    private JSONObject deviceInfoObject;

    public LoginTask(Activity content, String username, String password, LoginCallback callback) {
        this.content = content;
        this.callback = callback;
        this.username = username;
        this.password = password;
        toSharePrefernce = new SaveDataToSharePrefernce(content);
    }

    public LoginTask(Activity content, String username, String password, JSONObject deviceInfoObject, LoginCallback callback) {
        this.content = content;
        this.callback = callback;
        this.username = username;
        this.password = password;
        this.deviceInfoObject = deviceInfoObject;
        toSharePrefernce = new SaveDataToSharePrefernce(content);
    }

    @Override
    protected void onPreExecute() {
        Log.i(TAG, "onPreExecute");
        callback.beforeLogin();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        Log.i(TAG, "onPostExecute" + result);
        if (result) {
            callback.afterLogin();
        } else {
            Toast.makeText(content, R.string.login_failure_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected Boolean doInBackground(String... params) {
        JSONObject requestData = new JSONObject();
        SaveDataToSharePrefernce util = new SaveDataToSharePrefernce(content);
        // Only the lowercased MD5 digest goes into the request; the password field itself stays as
        // given.
        String passwordb = util.getMD5Str(password).toLowerCase();
        try {
            // Progress 0 makes onProgressUpdate call beforeLogin2Sammyun on the UI thread.
            publishProgress(0);
            // 登录到服务器
            Log.d(TAG, "try to execute login to cloudhub");
            requestData.put("memberDeviceInfoBean", deviceInfoObject);
            requestData.put("username", username);
            requestData.put("password", passwordb);
            HttpUitls httpUitls = new HttpUitls("https://www.school-portal.example/rest/v1/login", "POST", requestData);
            Log.e(TAG, "https://www.school-portal.example/rest/v1/login");
            String responseStr = httpUitls.postToHttp();
            Log.e(TAG, "" + responseStr);

            // 解析返回数据
            if (responseStr == null) {
                return false;
            }
            JSONObject responseData = new JSONObject(responseStr);
            @SuppressWarnings("unused")
            String resultMessage = responseData.getString("resultMessage");
            // resultCode is compared as text, so a numeric 0 and the string "0" both count as
            // success. Anything else, e.g. 1, returns false.
            if (!responseData.get("resultCode").toString().equalsIgnoreCase("0")) {
                return false;
            }
            // 登录结果存SP
            savaLoginResultToSP(responseStr);
            Log.d(TAG, "login to cloudhub finish");

            // 登录成功，获取好友列表
            publishProgress(1);
            Log.d(TAG, "try to execute get contact list");
            String urlString = "http://www.school-portal.example/rest/friends/v1/list/" + util.getMemberId();
            responseStr = new HttpUitls().getHttp(urlString, null);
            if (responseStr == null) {
                return false;
            }
            JSONObject fulllist = new JSONObject(responseStr);
            // rows must be a list of groups, each holding a friends array; getJSONArray throws if
            // either is missing, which turns the whole login into a failure.
            JSONArray contactData = fulllist.getJSONArray("rows");
            saveAllContacts(contactData);
            Log.d(TAG, "get contact list finish");
        } catch (JSONException e) {
            e.printStackTrace();
            // Any JSON error, including one at the contacts stage after the login was saved, makes
            // the task report failure. The stored login result is not cleared.
            return false;
        }
        return true;
    }

    /**
     * Declares JSONException so that doInBackground can abort on a malformed reply. It writes the
     * reply, the username and the password field in that order.
     */
    public void savaLoginResultToSP(String loginResult) throws JSONException {
        toSharePrefernce.savaLoginResultToSP(loginResult);
        toSharePrefernce.saveLoginUserName(username);
        toSharePrefernce.saveLoginMd5Pwd(password);
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        // values[0] selects which callback hooks run; unknown values are only logged.
        Log.i(TAG, "process update, " + values[0]);
        switch (values[0]) {
            case 0:
                callback.beforeLogin2Sammyun();
                break;
            case 1:
                callback.afterLogin2Sammyun();
                callback.beforeGetContactList();
                break;
            case 2:
                callback.afterGetContactList();
                callback.beforeLogin2EM();
                break;
            case 3:
                callback.afterLogin2EM();
                break;
            default:
                break;
        }
    }

    /**
     * Builds one User per friend, with null fields mapped to "", keyed by id so a friend listed in
     * several groups is kept once and the last occurrence wins. Example: groups [A,B] and [B] give
     * two users. The map becomes the application-wide contact list, and its values are saved
     * through FriendsDao.
     */
    public void saveAllContacts(JSONArray contactData) throws JSONException {
        // 处理所有联系人
        Map<String, User> userlist = new HashMap<String, User>();
        // 循环所有联系人集合
        for (int i = 0; i < contactData.length(); i++) {
            JSONArray userInOneType = contactData.getJSONObject(i).getJSONArray("friends");
            // 循环一组人
            for (int j = 0; j < userInOneType.length(); j++) {
                JSONObject userObject = userInOneType.getJSONObject(j);
                User user = new User();
                user.setAvatar(userObject.isNull("iconPhoto") ? "" : userObject.getString("iconPhoto"));
                user.setUserName(userObject.isNull("mobile") ? "" : userObject.getString("mobile"));
                user.setUserId(userObject.isNull("id") ? "" : userObject.getString("id"));
                user.setNick(userObject.isNull("realName") ? "" : userObject.getString("realName"));
                // Unlike the null-guarded setters above, this getString throws when the id key is
                // missing, so one such friend fails the whole save.
                userlist.put(userObject.getString("id"), user);
            }
        }
        LauncherApplication.getInstance().setContactList(userlist);
        FriendsDao dao = new FriendsDao(content);
        List<User> users = new ArrayList<User>(userlist.values());
        dao.saveContactList(users);
    }

    /**
     * Rewrites every stored account row with status NO and copies its other columns, so afterwards
     * no account is marked active. The cursor is closed after the loop, which does not run at all
     * on an empty table.
     */
    public void resetAccoutStatus() throws JSONException {
        // 将已保存的帐号全部设定为NO
        DBHelper helper = new DBHelper(content);
        Cursor cursor = helper.query();
        while (cursor.moveToNext()) {
            ContentValues userValue = new ContentValues();
            userValue.put("userid", cursor.getString(cursor.getColumnIndex("userid")));
            userValue.put("name", cursor.getString(cursor.getColumnIndex("name")));
            userValue.put("pwd", cursor.getString(cursor.getColumnIndex("pwd")));
            userValue.put("status", "NO");
            userValue.put("avatar", cursor.getString(cursor.getColumnIndex("avatar")));
            userValue.put("realname", cursor.getString(cursor.getColumnIndex("realname")));
            helper.replace(userValue);
        }
        cursor.close();
    }

    /**
     * Stores the current username, password and profile fields as the active account with status
     * YES. It replaces the row when one already exists for the member id and inserts one
     * otherwise. Calling resetAccoutStatus first leaves this as the only YES row.
     */
    public void saveUserToDb() {
        ContentValues values = new ContentValues();
        values.put("name", username);
        values.put("pwd", password);
        values.put("status", "YES");
        values.put("userid", toSharePrefernce.getMemberId());
        values.put("realname", toSharePrefernce.getRealName());
        values.put("avatar", toSharePrefernce.getAvatar());
        DBHelper helper = new DBHelper(content);
        ContentValues valuesData = helper.selectOne(toSharePrefernce.getMemberId());
        if (valuesData != null) {
            helper.replace(values);
        } else {
            helper.insert(values);
        }
    }

    public interface LoginCallback {
        void beforeLogin();

        void beforeLogin2Sammyun();

        void afterLogin2Sammyun();

        void beforeGetContactList();

        void afterGetContactList();

        void beforeLogin2EM();

        void afterLogin2EM();

        void afterLogin();
    }
}
