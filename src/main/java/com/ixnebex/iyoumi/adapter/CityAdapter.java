/*
 * Backs a list of cities (rows use the province layout) from a JSON array and drives the next step
 * of address selection when a row is picked. setData supplies the array that getCount, getItem and
 * getView read. showCountries either opens ChooseCountryActivity with the picked entry's JSON or,
 * when the entry's nested "citys" list is empty, calls changeAddress directly. changeAddress
 * builds the request body, posts it on a worker thread and hands the response back through a
 * Handler to the calling thread, which finishes the screen on success or toasts the server
 * message.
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

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.ActivityManagerApplication;
import com.ixnebex.iyoumi.activity.personal.ChooseCountryActivity;
import com.ixnebex.iyoumi.activity.personal.InitPersonalDataForHttp;
import com.ixnebex.iyoumi.utils.HttpUitls;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater layoutInflater;
    /**
     * Reassigned on every getView call, so it refers only to the row bound last.
     */
    private TextView citiesNameText;
    private JSONArray jsonArray;
    /**
     * Set to the entry bound when a row is first inflated; getItem returns it as a fallback.
     */
    private JSONObject cityObject;
    private JSONObject dataObject, resultObject;
    /**
     * Id of the chosen entry, read by changeAddress when it builds the request body.
     */
    private String idsString;
    private Handler handler;
    private Runnable runnable;
    private String resultString;
    private int id;

    public CityAdapter(Context context) {
        this.context = context;
        this.layoutInflater = this.layoutInflater.from(context);
    }

    /**
     * Must be called before the adapter is attached, because getCount reads the array directly.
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
            // On a bad position or a non-object entry, returns the last entry bound on a fresh
            // inflate, which may belong to another row or be null.
            jsonObject = cityObject;
        }
        return jsonObject;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // No view holder is kept, so both branches look the text view up again. They differ only
        // on a JSON error: a fresh row keeps the layout's default text, while a recycled row is
        // blanked so it doesn't show the name it last displayed.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_address_province,
                    null);
            citiesNameText = (TextView) convertView
                    .findViewById(R.id.provinceName);
            try {
                cityObject = jsonArray.getJSONObject(position);
                citiesNameText.setText(cityObject.getString("name"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            citiesNameText = (TextView) convertView
                    .findViewById(R.id.provinceName);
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

    /**
     * Called with a clicked row's position. The name is stored in Constant.newCityName before the
     * "citys" lookup, so it is set even when that key is missing; the lookup then throws, is only
     * logged, and nothing opens or posts.
     */
    public void showCountries(int position) {
        try {
            JSONObject citiesObject = jsonArray.getJSONObject(position);
            Constant.newCityName = citiesObject.getString("name");
            JSONArray countryArray = citiesObject.getJSONArray("citys");
            // An empty nested list means there is nothing further to choose, so this entry's own
            // id becomes the address to post.
            if (countryArray.length() == 0) {
                idsString = citiesObject.getString("id");
                changeAddress();
            } else {
                Intent intent = new Intent();
                // The whole entry travels as a JSON string so ChooseCountryActivity can list its
                // nested entries.
                intent.putExtra("oneCityString", citiesObject.toString());
                intent.setClass(context, ChooseCountryActivity.class);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Posts the new address in the background and closes the address screen on success
    public void changeAddress() throws JSONException {
        // The body is built from idsString, so showCountries must set it before this call.
        dataObject = new InitPersonalDataForHttp(context, idsString).getAddressData();
        // A Handler built without a Looper argument binds to the calling thread's Looper. The
        // caller must have one, and handleMessage runs on that thread, which is why Toast and
        // finish can be called there.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                Bundle bundle = msg.getData();
                resultString = bundle.getString("value");

                try {
                    resultObject = new JSONObject(resultString);
                    // Success is the string "0" in resultCode, compared ignoring case; any other
                    // code shows the server's resultMessage. A response that isn't JSON or lacks
                    // these keys is only logged, and the screen stays open.
                    if (resultObject.getString("resultCode").equalsIgnoreCase("0")) {
                        // The context must be an Activity, because it is cast and finished after
                        // the registered "ChangeAddress" screen is destroyed.
                        ActivityManagerApplication.destoryActivity("ChangeAddress");
                        ((Activity) context).finish();
                    } else {
                        Toast.makeText(context, resultObject.getString("resultMessage"),
                                Toast.LENGTH_SHORT)
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };
        runnable = new Runnable() {

            @Override
            public void run() {
                HttpUitls mHttpUitls = new HttpUitls("http://api.example/rest/personal/v1/resetPersonal",
                        "POST", dataObject);
                // postToHttp returns the response only once the exchange ends, so it runs on this
                // worker thread. The string goes back under the Bundle key "value" that
                // handleMessage reads.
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
