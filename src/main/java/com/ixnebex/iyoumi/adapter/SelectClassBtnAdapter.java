/*
 * Supplies spinner rows that each show the "name" field of one JSON object from jsonArray. The
 * teacher layout is used when the type from setType is "teacher" and the plain layout otherwise.
 * setData swaps in a new array, and getItem both returns the selected object and stores it in
 * itemObject.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectClassBtnAdapter extends BaseAdapter {
    private Context mContext;
    private JSONArray jsonArray;
    private String type ;
    private LayoutInflater layoutInflater;
    private int resouceId;
    public SelectClassBtnAdapter(){

    }
    public SelectClassBtnAdapter(Context scontext ,JSONArray jSonArray){
        mContext = scontext;
        jsonArray = jSonArray;
    }
    public void setType(String sType){
        type = sType;
    }
    public void setData(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }
    public JSONObject itemObject;
    @Override
    public int getCount() {
        return jsonArray.length();
    }

    @Override
    public Object getItem(int position) {
        try{
            // The fetched item is also kept in the public itemObject field. On failure, null
            // is returned.
            itemObject = jsonArray.getJSONObject(position);
        }catch(JSONException e){
            e.printStackTrace();
            itemObject = null;
        }
        return itemObject;
    }

    @Override
    public long getItemId(int position) {

        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh view is inflated on every call; convertView is never reused.
        View _renView = null;
        LayoutInflater _layInflater = LayoutInflater.from(mContext);
        // setType must already have been called with a non-null value, because type is
        // dereferenced here. The match ignores case.
        if (type.equalsIgnoreCase("teacher")){
             _renView = _layInflater.inflate(R.layout.spinner_item_teacher,null);

        }else _renView = _layInflater.inflate(R.layout.spinner_item,null);
        TextView className = (TextView)_renView.findViewById(R.id.className);
        try{
            // A missing "name" throws JSONException, which is caught and leaves the layout's
            // default text.
            String tt = jsonArray.getJSONObject(position).getString("name");
            className.setText(tt);
        }catch (JSONException e){
            e.printStackTrace();
        }

        return _renView;
    }
}
