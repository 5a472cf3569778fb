/*
 * Binds attendance JSON records to the rows of an Android list view, one row per record. The
 * caller must supply the records with updateView or setListData before the list is shown, because
 * getCount, getItem and getView all read that same list. Each getView call inflates a row and
 * reads the optional fields with fallbacks. It then shows either a trimmed leave or entry time or
 * a date-plus-status label, and asks the shared ImageLoader to load the avatar with the options
 * built in the constructor.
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendenceListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater layoutInflater;
    private JSONObject jsonObject;
    private JSONArray jsonArray;
    private List<Map<String, Object>> list;
    /**
     * Records that drive the rows; null until updateView or setListData runs, so getCount throws
     * if the adapter is attached earlier.
     */
    private List<JSONObject> attendenceList;
    private int rowLayout;
    public ImageView headerImg;
    public TextView nameText;
    public TextView inTimeText;
    public TextView leaveText;
    public DisplayImageOptions options;
    public TextView inTimeHint;

    /**
     * Building the image options also initializes the process-wide ImageLoader singleton, so
     * creating this adapter has that global side effect.
     */
    public AttendenceListAdapter(Context context){
        this.context = context;
        layoutInflater.from(context);
        this.layoutInflater = LayoutInflater.from(context);
        initImgLoaderOptions();
    }

    /**
     * Replaces the record list by reference and calls notifyDataSetChanged so the list view asks
     * for getCount and getView again.
     */
    public void updateView(List<JSONObject> attendenceList) {
        this.attendenceList = attendenceList;
        notifyDataSetChanged();
    }

    public void setRowListType(int layout){
        this.rowLayout = layout;
    }

    /**
     * These read and write only the JSONArray field; the rows come from attendenceList, so they do
     * not change what is shown.
     */
    public JSONArray getData(){
        return jsonArray;
    }

    public void setData(JSONArray jsonArray){
        this.jsonArray = jsonArray;
    }
    /**
     * Swaps the records without notifying, so the rows refresh only when something else triggers a
     * redraw.
     */
    public void setListData(List<JSONObject> attendenceList){
        this.attendenceList = attendenceList;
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

    /**
     * Options clear the view before each load, cache on disk, scale exactly to the view, decode as
     * RGB_565 (two bytes per pixel instead of four) and fade in over 500 ms.
     */
    public void initImgLoaderOptions(){
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        ImageLoader.getInstance().init(config);
        options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        // A fresh row is inflated on every call and convertView is overwritten, so each bind
        // starts from the layout's default visibility.
        convertView = layoutInflater.inflate(R.layout.row_attendence_list,null);

        viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.headImg);
        viewHolder.name = (TextView)convertView.findViewById(R.id.nameTextAttendence);
        viewHolder.inTimeText = (TextView)convertView.findViewById(R.id.inTimeText);
        viewHolder.leaveText = (TextView)convertView.findViewById(R.id.leaveText);
        viewHolder.inTimeHint = (TextView)convertView.findViewById(R.id.inTimeHint);

        convertView.setTag(viewHolder);

        try {
            JSONObject object = attendenceList.get(position);
            // getString throws JSONException when studentName is absent; the catch then skips the
            // rest of the bind and the other views keep their layout defaults.
            viewHolder.name.setText(object.getString("studentName").toString());
            String status = "";
            String statusName = "缺勤";
            String inDate = "";
            String leaveStatus = "";
            String leaveStatusName = "缺勤";
            String leaveDate = "";
            String attendenceDate = "";

            if (object.has("status")){

                status = object.getString("status");
            }

            if (object.has("statusName")){

                statusName = object.getString("statusName");
            }
            if (object.has("enterDate")){

                String inTempt = object.getString("enterDate");
                // Drops the first five characters; a value of exactly five characters becomes
                // empty and later counts as no entry time, and a shorter value is kept whole.
                inDate = inTempt.length() >= 5 ? inTempt.substring(5) : inTempt;
            }
            if (object.has("leaveStatus")){

                leaveStatus = object.getString("leaveStatus");
            }

            if (object.has("leaveStatusName")){

                leaveStatusName = object.getString("leaveStatusName");
            }

            if (object.has("leaveDate")){
                String leaveDateTempt = object.getString("leaveDate");
                leaveDate = leaveDateTempt.length() >= 5 ? leaveDateTempt.substring(5) : leaveDateTempt;
            }

            if (object.has("attendanceDate")){
                attendenceDate = object.getString("attendanceDate");
            }




            // Order of display: the leave time first, else the entry time, else a label of
            // attendance date plus status, for which the hint is hidden and leaveText made
            // visible.
            if((leaveDate !=null) && (leaveDate.length() != 0)) {
                viewHolder.inTimeText.setText(leaveDate);
            }  else if( (inDate != null) && (inDate.length() != 0) ) {
                viewHolder.inTimeText.setText(inDate);
            } else {
                viewHolder.leaveText.setVisibility(View.VISIBLE);
                viewHolder.inTimeHint.setVisibility(View.INVISIBLE);
                // The leave status wins over the entry status; with neither, an empty
                // attendanceDate gives two spaces followed by 缺勤.
                if((leaveStatus != null) && (leaveStatus.length() != 0)) {
                    viewHolder.leaveText.setText(attendenceDate+"  "+ leaveStatusName);
                }else if( (status != null) && (status.length() != 0) ) {
                    viewHolder.leaveText.setText(attendenceDate+"  "+ statusName);
                }else{
                    viewHolder.leaveText.setText(attendenceDate+"  "+ "缺勤");
                }

            }


            // A record without iconPhoto makes getString throw here, so the avatar stays unset and
            // the exception is only printed, while the text set above remains.
            if((object.getString("iconPhoto") != null) && (object.getString("iconPhoto").length() != 0)) {
                // Every callback has an empty body, so start, failure and completion add nothing
                // beyond what the options do.
                ImageLoader.getInstance().displayImage(object.getString("iconPhoto"), viewHolder.headerImg, options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    }
                });
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        convertView.setTag(viewHolder);
        return convertView;
    }


    public class ViewHolder {
        ImageView headerImg;
        TextView name;
        TextView inTimeText;
        TextView leaveText;
        TextView inTimeHint;
    }

}
