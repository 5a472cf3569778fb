/*
 * Adapts attendance JSON records to rows of a teacher-facing list, each showing a student's name,
 * avatar and either a leave time or an attendance date with a status label. Both constructors set
 * the record list and build the image options that getView passes to the shared ImageLoader.
 * updateView swaps the list and triggers a redraw, while setData swaps it silently. getView reads
 * each field only when present, falling back to empty strings or the default status label.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixnebex.iyoumi.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceListForTeacherAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private List<Map<String, Object>> list;
    private List<JSONObject> attendenceList;
    private int rowLayout;
    public ImageView headerImg;
    public TextView nameText;
    public TextView inTimeText;
    public TextView leaveText;
    public DisplayImageOptions options;
    public TextView inTimeHint;

    /**
     * Starts with an empty list so getCount returns 0 and the adapter can be attached before data
     * arrives.
     */
    public AttendenceListForTeacherAdapter(Context context){
        this.context = context;
        attendenceList = new ArrayList<JSONObject>();
        layoutInflater.from(context);
        this.layoutInflater = LayoutInflater.from(context);
        options = initImgLoaderOptions();
    }

    /**
     * Keeps the caller's list by reference; a null list makes getCount throw.
     */
    public AttendenceListForTeacherAdapter(Context context, List<JSONObject> dataList){
        this.context = context;
        attendenceList = dataList;
        layoutInflater.from(context);
        this.layoutInflater = LayoutInflater.from(context);
        options = initImgLoaderOptions();
    }

    public void updateView(List<JSONObject> data) {
        this.attendenceList = data;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list rather than a copy, so edits by the caller change what the rows show
     * after the next redraw.
     */
    public List<JSONObject> getData(){
        return attendenceList;
    }

    /**
     * Unlike updateView, this replaces the list without notifying the view.
     */
    public void setData(List<JSONObject> dataList){
        this.attendenceList = dataList;
    }

    @Override
    public int getCount() {
        return attendenceList.size();
    }

    @Override
    public JSONObject getItem(int position) {
        return attendenceList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A new row is inflated for each call, and convertView is not reused.
        convertView = layoutInflater.inflate(R.layout.row_attendence_teacher,null);

        viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.headImg);
        viewHolder.name = (TextView)convertView.findViewById(R.id.nameTextAttendence);
        viewHolder.inTimeText = (TextView)convertView.findViewById(R.id.inTimeText);
        viewHolder.leaveText = (TextView)convertView.findViewById(R.id.leaveText);
        viewHolder.inTimeHint = (TextView)convertView.findViewById(R.id.inTimeHint);



        try {
            JSONObject object = attendenceList.get(position);
            String attendenceDate = "";
            String leaveDate = "";
            String statusName = "";
            String name = "";
            String headImgPath = "";

            if (object.has("attendanceDate")){

                attendenceDate = object.getString("attendanceDate");
            }

            if (object.has("leaveDate")){
                leaveDate = object.getString("leaveDate");
            }

            if (object.has("statusName")){

                statusName = object.getString("statusName");
            }else {
                // A record without statusName is labelled 缺勤.
                statusName = "缺勤";
            }

            if (object.has("studentName")){

                name = object.getString("studentName");
            }

            if (object.has("iconPhoto")){

                headImgPath = object.getString("iconPhoto");
            }


            viewHolder.name.setText(name);
            // An empty headImgPath brings up the options' empty-URI image, and a failed load shows
            // the same default avatar.
            ImageLoader.getInstance().displayImage(headImgPath, viewHolder.headerImg, options);

            if((leaveDate !=null) && (leaveDate.length() != 0)) {
                int length = leaveDate.length();
                // Only values longer than five characters are trimmed, keeping everything from
                // index 5; a 16-character value becomes 11 characters, while a 5-character one is
                // shown unchanged.
                if( length > 5 ){
                    leaveDate = leaveDate.substring(5);
                }
                viewHolder.inTimeText.setText(leaveDate);
            }  else {
                // Without a leave time the time text and its hint are hidden and the label shows
                // the attendance date, one space and the status, such as 缺勤 when no statusName
                // came.
                viewHolder.leaveText.setVisibility(View.VISIBLE);
                viewHolder.inTimeHint.setVisibility(View.INVISIBLE);
                viewHolder.inTimeText.setVisibility(View.INVISIBLE);
                viewHolder.leaveText.setText(attendenceDate + " " + statusName);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }


        convertView.setTag(viewHolder);
        return convertView;
    }

    /**
     * Initializes the shared ImageLoader with its default configuration and stores the built
     * options in the field. It also returns them, which is what the constructors assign. The
     * options give a default avatar for empty or failed URIs, reset the view before loading, cache
     * on disk, scale exactly, decode as RGB_565 and fade in over 500 ms.
     */
    public DisplayImageOptions initImgLoaderOptions(){
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
        options = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
        return options;
    }


    public class ViewHolder {
        ImageView headerImg;
        TextView name;
        TextView inTimeText;
        TextView leaveText;
        TextView inTimeHint;

    }

}
