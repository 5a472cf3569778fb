/*
 * Loads the classes visible to the signed-in member and lists them by name; tapping a class opens
 * its photo album screen. onCreate binds the views, then getClassInfo builds a JSON request from
 * values stored in SaveDataToSharePrefernce, posts it on a background thread, and hands the raw
 * reply to a Handler on the main thread. That handler either shows the no-data hint or stores the
 * "rows" array in classInfoJsonArray. ClassPhotoAdapter and the click listener both read that
 * array by the same row position. Views must be bound before the request starts, because the
 * handler writes to them.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassPhotoActivity extends Activity {

    private RelativeLayout headerLayout;
    private ListView classListView;
    private ClassPhotoAdapter classPhotoAdapter;
    private Handler getClassHandler;
    private Runnable getClassRunnable;
    private SaveDataToSharePrefernce saveDataToSharePrefernce;
    private String resultString;
    /**
     * Rows from the last successful reply. List positions index straight into this array, so the
     * adapter and showClassPhotoDetail must both see the same array.
     */
    public JSONArray classInfoJsonArray;
    private TextView noDataHintTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_photo);
        // Binding views first matters: the reply handler started by getClassInfo writes to
        // noDataHintTextView and classListView.
        initView();
        getClassInfo();
    }

    public void initView() {
        saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);

        headerLayout = (RelativeLayout) findViewById(R.id.class_photo_navigation);
        // Teachers get a different header colour; any other member type keeps the layout's default
        // background.
        if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
            headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
        }
        classListView = (ListView) findViewById(R.id.class_list);
        noDataHintTextView = (TextView) findViewById(R.id.noDataHint);
        // The adapter holds no rows until showClassList calls setData, which happens before the
        // adapter is set on the list.
        classPhotoAdapter = new ClassPhotoAdapter(ClassPhotoActivity.this);
    }

    public void getClassInfo() {
        // Runs off the main thread so the blocking HTTP POST does not stall the UI. The reply
        // string, which may be null, goes back in a Bundle under "result".
        getClassRunnable = new Runnable() {

            @Override
            public void run() {
                JSONObject jsonObject = new JSONObject();
                try {
                    // The request body carries the stored school id, member type and member id,
                    // with classStatus fixed to "active".
                    jsonObject.put("dictSchoolId", saveDataToSharePrefernce.getDictSchoolId());
                    jsonObject.put("memberType", saveDataToSharePrefernce.getMemberType());
                    jsonObject.put("memberId", saveDataToSharePrefernce.getMemberId());
                    jsonObject.put("classStatus", "active");

                    Log.e("jsonObject", "" +jsonObject.toString());
                    HttpUitls httpUitls = new HttpUitls("http://www.schoolapp.example/rest/curriculumSchedule/v1/classInfo/", "POST", jsonObject);
                    resultString = httpUitls.postToHttp();

                    Bundle data = new Bundle();
                    Message msgMessage = new Message();
                    data.putString("result", resultString);
                    msgMessage.setData(data);
                    // getClassHandler is assigned below before the thread is started, so it is
                    // already set when this line runs.
                    getClassHandler.sendMessage(msgMessage);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        };

        // Created on the main thread from onCreate, so handleMessage runs there and may change
        // views.
        getClassHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle data = msg.getData();
                resultString = data.getString("result");

                Log.e("resultString", "" + resultString);
                // A null reply means the POST produced no body, so the hint replaces the list.
                if (resultString == null) {
                    noDataHintTextView.setVisibility(View.VISIBLE);
                    classListView.setVisibility(View.GONE);
                } else {
                    noDataHintTextView.setVisibility(View.GONE);
                    classListView.setVisibility(View.VISIBLE);

                    try {
                        JSONObject jsonObject = new JSONObject(resultString);
                        // resultCode "0" marks success, so a reply like
                        // {"resultCode":"0","rows":[...]} fills the list; any other code shows the
                        // hint instead.
                        if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
                            classInfoJsonArray = (JSONArray) jsonObject.get("rows");
                            showClassList();
                        } else {
                            noDataHintTextView.setVisibility(View.VISIBLE);
                            classListView.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        };

        new Thread(getClassRunnable).start();
    }

    /**
     * 显示班级列表
     */
    public void showClassList() {
        // setData must come before setAdapter, because the list asks the adapter for getCount as
        // soon as the adapter is attached.
        classPhotoAdapter.setData(classInfoJsonArray);
        classListView.setAdapter(classPhotoAdapter);
        classListView.setOnItemClickListener(showClassPhotoDetail);
    }


    /**
     * 选择班级，获取班级相册
     */
    public AdapterView.OnItemClickListener showClassPhotoDetail = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Log.e("showClassPhotoDetail", ""+ position);
            try {
                // The tapped position indexes classInfoJsonArray directly, and that row's "id" is
                // passed as the "dictClassId" extra to ClassPhotoListActiivity.
                String dictClassId = classInfoJsonArray.getJSONObject(position).getString("id");
                Intent intent = new Intent(ClassPhotoActivity.this, ClassPhotoListActiivity.class).putExtra("dictClassId", dictClassId);
                startActivity(intent);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    public void back(View v) {
        finish();
    }

    /**
     * Adapter over the class rows; it shows each row's "name" in a row_address_province layout.
     */
    public class ClassPhotoAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;
        private TextView proviceNameText;
        private JSONArray jsonArray;
        private JSONObject proviceObject;

        public ClassPhotoAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(context);
        }

        public void setData(JSONArray jsonArray) {
            this.jsonArray = jsonArray;
        }

        @Override
        public int getCount() {
            return jsonArray.length();
        }

        @Override
        public JSONObject getItem(int position) {
            try {
                return jsonArray.getJSONObject(position);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Reached only after a JSONException; it returns whatever proviceObject last held from
            // getView, which is null before any row has been drawn.
            return proviceObject;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // A new row is inflated only when the list has none to recycle; both branches then set
            // the text from the row's "name".
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.row_address_province, null);
                proviceNameText = (TextView) convertView.findViewById(R.id.provinceName);
                try {
                    proviceObject = jsonArray.getJSONObject(position);
                    proviceNameText.setText(proviceObject.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                proviceNameText = (TextView) convertView.findViewById(R.id.provinceName);
                try {
                    JSONObject proviceObject = jsonArray.getJSONObject(position);
                    proviceNameText.setText(proviceObject.getString("name"));
                } catch (JSONException e) {
                    e.printStackTrace();
                    // When the name is missing, a recycled row's text is cleared so it does not
                    // keep the previous class's name.
                    proviceNameText.setText("");
                }
            }

            return convertView;
        }

    }
}
