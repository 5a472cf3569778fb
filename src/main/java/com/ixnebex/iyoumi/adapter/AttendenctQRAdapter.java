/*
 * Fills a teacher-facing list of staff check-in records, each row showing the member's name,
 * avatar and a clock-in and clock-out cell. Unlike the other list adapters here, getView reuses
 * convertView and keeps its child views in a ViewHolder tag, so each bind must overwrite every
 * text it uses. Timestamps are shortened by dropping their first five characters. Each status
 * string then selects the time alone, a shortened time plus the status label, or the fixed 未知
 * text.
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

public class AttendenctQRAdapter extends BaseAdapter {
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
    public TextView outTimeText;
    public TextView leaveText;
    public DisplayImageOptions options;
    public TextView inTimeHint;
    public TextView outTimeHint;
    /**
     * Starts with an empty list so getCount is 0 before data arrives; the image options are built
     * once here.
     */
    public AttendenctQRAdapter(Context context){
        this.context = context;
        attendenceList = new ArrayList<JSONObject>();
        layoutInflater.from(context);
        this.layoutInflater = LayoutInflater.from(context);
        options = initImgLoaderOptions();
    }

    public void updateView(List<JSONObject> data) {
        this.attendenceList = data;
        notifyDataSetChanged();
    }

    public List<JSONObject> getData(){
        return attendenceList;
    }

    /**
     * setListData and setData both swap the list by reference without notifying the view.
     */
    public void setListData(List<JSONObject> attendenceList){
        this.attendenceList = attendenceList;
    }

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
        // The holder is built only when a row is inflated; a recycled row returns its holder from
        // the tag, so the lookups run once per inflated view.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_qr_for_teacher, null);
            viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.headImg);
            viewHolder.name = (TextView) convertView.findViewById(R.id.nameTextAttendence);
            viewHolder.inTimeText = (TextView) convertView.findViewById(R.id.inTimeText);
            viewHolder.outTimeText = (TextView) convertView.findViewById(R.id.outTimeText);
            viewHolder.inTimeHint = (TextView) convertView.findViewById(R.id.inTimeHint);
            viewHolder.outTimeHint = (TextView) convertView.findViewById(R.id.outTimeHint);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        try {
            JSONObject object = attendenceList.get(position);
            // A missing memberName makes getString throw; the catch then returns the row still
            // showing whatever a recycled view last held.
            viewHolder.name.setText(object.getString("memberName").toString());
            String workStatus = "";
            String classCloseStatus = "";
            String workSwipeTime = "";  //上班时间
            String classCloseTime = "";  //下班时间

            if (object.has("workStatus")){

                workStatus = object.getString("workStatus");
            }
            if (object.has("closingStatus")){

                classCloseStatus = object.getString("closingStatus");
            }
            if (object.has("workSwipeTime")){

                workSwipeTime = object.getString("workSwipeTime");
            }
            if (object.has("closingSwipeTime")){

                classCloseTime = object.getString("closingSwipeTime");
            }

            // Timestamps longer than 11 characters lose their first five, so a 19-character value
            // keeps 14; shorter values stay unchanged.
            if (workSwipeTime.length() >11){
                workSwipeTime = workSwipeTime.substring(5);
            }

            if (classCloseTime.length() >11){
                classCloseTime = classCloseTime.substring(5);
            }



            // memberIconPhoto is read with getString, so a record without it ends the bind here
            // before either time cell is written.
            ImageLoader.getInstance().displayImage(object.getString("memberIconPhoto"), viewHolder.headerImg, options);

            // Each status is compared with a fixed label, ignoring case; any other value,
            // including an empty string, shows 未知.
            if(workStatus.equalsIgnoreCase("正常")) {
                viewHolder.inTimeText.setText(workSwipeTime);
            }else if (workStatus.equalsIgnoreCase("旷工")){
                // For a flagged status the time is cut to its first five characters before the
                // label is appended; a 14-character time keeps 5, then a space and 旷工.
                if (workSwipeTime.length() >5){
                    workSwipeTime = workSwipeTime.substring(0,5);
                }
                viewHolder.inTimeText.setText(workSwipeTime+" 旷工");

            }else if (workStatus.equalsIgnoreCase("未知")){
                if (workSwipeTime.length() >5){
                    workSwipeTime = workSwipeTime.substring(0,5);
                }
                // This branch shows only the fixed label, so the shortened time is not displayed.
                viewHolder.inTimeText.setText("未知");
            }
            else if (workStatus.equalsIgnoreCase("迟到")){
                if (workSwipeTime.length() >5){
                    workSwipeTime = workSwipeTime.substring(0,5);
                }
                viewHolder.inTimeText.setText(workSwipeTime+" 迟到");
            } else {
                viewHolder.inTimeText.setText("未知");
            }


            // Clock-out follows the same scheme: the time alone for 正常, the first five characters
            // plus 早退, or the fixed 未知 text otherwise.
            if(classCloseStatus.equalsIgnoreCase("正常")) {
                viewHolder.outTimeText.setText(classCloseTime);
            }else if (classCloseStatus.equalsIgnoreCase("早退")){
                if (classCloseTime.length() >5){
                    classCloseTime = classCloseTime.substring(0,5);
                }
                viewHolder.outTimeText.setText(classCloseTime+" 早退");

            }else if (classCloseStatus.equalsIgnoreCase("未知")){
                if (workSwipeTime.length() >5){
                    workSwipeTime.substring(0,5);
                }
                viewHolder.outTimeText.setText("未知");

            }  else {
                viewHolder.outTimeText.setText("未知");
            }




        } catch (JSONException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Initializes the shared ImageLoader and builds options with a default avatar for empty or
     * failed URIs, reset before loading, disk cache, exact scaling, RGB_565 decoding and a 500 ms
     * fade-in.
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
        TextView outTimeText;
        TextView leaveText;
        TextView inTimeHint;
        TextView outTimeHint;

    }

}
