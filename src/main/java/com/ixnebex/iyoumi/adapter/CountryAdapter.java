/*
 * Backs the last step of address selection: a list of entries from a JSON array, where picking one
 * posts its id as the new address. setData supplies the array that getCount, getItem and getView
 * read. selectCity reads the picked id and calls changeAddress, which builds the body, posts it on
 * a worker thread and returns the response through a Handler to the calling thread. On success the
 * registered ChangeAddress and ChooseCityActivity screens are destroyed and this activity
 * finishes; otherwise the server message is toasted.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.ProfileFragment;
import com.ixnebex.iyoumi.activity.personal.ActivityManagerApplication;
import com.ixnebex.iyoumi.activity.personal.InitPersonalDataForHttp;
import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Overwritten by each getView call, so it only holds the row bound last.
     */
    private TextView citiesNameText;
    private JSONArray jsonArray;
    /**
     * The entry bound when a row was last freshly inflated; getItem falls back to it.
     */
    private JSONObject cityObject;
    private JSONObject dataObject, resultObject;
    /**
     * Set by selectCity just before changeAddress reads it into the request body.
     */
    private String idString;
    private Handler handler;
    private Runnable runnable;
    private String resultString;

    public CountryAdapter(Context context) {
        this.context = context;
        this.layoutInflater = this.layoutInflater.from(context);
    }

    /**
     * Must run before the list asks for its count, because getCount reads the array directly.
     */
    public void setData(JSONArray provinceArray) {
        this.jsonArray = provinceArray;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public JSONObject getItem(int position) {
        JSONObject jsonObject;
        try {
            jsonObject = jsonArray.getJSONObject(position);
        } catch (JSONException e) {
            e.printStackTrace();
            // A bad position or non-object entry yields the last freshly bound entry instead,
            // possibly another row's or null.
            jsonObject = cityObject;
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        // Every row has id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A JSON error leaves a new row with its layout's default text, but blanks a recycled row
        // so its old name doesn't linger.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_address_province, null);
            citiesNameText = (TextView) convertView.findViewById(R.id.provinceName);
            try {
                cityObject = jsonArray.getJSONObject(position);
                citiesNameText.setText(cityObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            citiesNameText = (TextView) convertView.findViewById(R.id.provinceName);
            try {
                JSONObject proviceObject = jsonArray.getJSONObject(position);
                citiesNameText.setText(proviceObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
                citiesNameText.setText("");
            }
        }
        return convertView;
    }

    public void selectCity(int position) {
        try {
            // A missing "id" key throws before changeAddress, so nothing is posted and the error
            // is only logged.
            idString = jsonArray.getJSONObject(position).getString("id");
            changeAddress();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Posts the new address in the background and closes the address screens on success
    public void changeAddress() throws JSONException {
        dataObject = new InitPersonalDataForHttp(context, idString).getAddressData();
        // Bound to the Looper of the thread calling changeAddress, so the Toast and finish calls
        // in handleMessage run on that thread.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                resultString = bundle.getString("value");

                try {
                    resultObject = new JSONObject(resultString);
                    // A resultCode of "0", ignoring case, is success; anything else toasts
                    // resultMessage, and a response that isn't JSON or lacks either key is only
                    // logged.
                    if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
                        ActivityManagerApplication.destoryActivity("ChangeAddress");
                        ActivityManagerApplication.destoryActivity("ChooseCityActivity");
                        Intent intent = new Intent();
                        intent.putExtra("adfasdff", "asdfad");
                        intent.setClass(LauncherApplication.getInstance(), ProfileFragment.class);
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, resultObject.getString("resultMessage"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        runnable = new Runnable() {

            @Override
            public void run() {

                // postToHttp returns the response synchronously, so it is kept off the calling
                // thread; the result comes back under the Bundle key "value".
                HttpUitls mHttpUitls = new HttpUitls("http://api.example/rest/personal/v1/resetPersonal", "POST", dataObject);
                resultString = mHttpUitls.postToHttp();
                Bundle bundle = new Bundle();
                bundle.putString("value", resultString);
                Message message = new Message();
                message.setData(bundle);
                handler.sendMessage(message);
            }
        };
        new Thread(runnable).start();
    }
}
