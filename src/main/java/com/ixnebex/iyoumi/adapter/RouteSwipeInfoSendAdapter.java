/*
 * Turns each JSON object in jsonArray into a sent-message row with an avatar, a name, the first
 * line of the body, a formatted creation time, a read/total count and a delete button. The
 * constructor sets up the shared ImageLoader. getView reads the row's fields, works out a morning
 * or afternoon label from the hour, then binds them to a new or recycled row through a ViewHolder
 * kept in the view's tag. A delete click passes the row position back to the hosting activity.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.InformActivity;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.widget.swipelistview.SwipeListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSwipeInfoSendAdapter extends BaseAdapter {

    /**
     * These are instance fields that every getView call reuses as scratch space, so each bind
     * overwrites them.
     */
    String info="";
    String infoString="";

    public int accountLine;
    private LayoutInflater mInflater;
    private SwipeListView mSwipeListView;
    private Context context;
    private JSONArray jsonArray;
    private LayoutInflater layoutInflater;


    public RouteSwipeInfoSendAdapter(Context context, JSONArray jsonArray,int accountLine) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.accountLine = accountLine;
        this.layoutInflater = LayoutInflater.from(context);
        // Each construction initialises the shared ImageLoader singleton with default settings,
        // and getView depends on that before it calls displayImage.
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(context);
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        JSONObject rowObject = null;
        String imgPath = null;
        String time = null;
        String witchTime = "";
        String messageCount= "";
        // The default avatar shows while an image loads and when it fails. Images are cached in
        // memory and on disk and decoded as RGB_565, which uses two bytes per pixel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        try {
            rowObject = (JSONObject) jsonArray.get(position);
            imgPath= JsonUtils.getAsString(rowObject, "iconPhoto");

            time=JsonUtils.getAsString(rowObject, "createDate");
            String messageReadCount=JsonUtils.getAsString(rowObject, "messageReadCount");
            String messageCounts=JsonUtils.getAsString(rowObject, "messageCount");
            // Shows read count over total count; for example, 3 and 10 give "3/10".
            messageCount = messageReadCount+"/"+messageCounts;
            if (time != null && !"".equals(time)) {
            // Characters 11–12 of createDate are parsed as the hour and 14–15 as the minute. For
            // example, hour 12 minute 0 gives 上午, hour 12 minute 5 gives 下午, and an hour above 24
            // leaves the label empty.
            int subMidTime = Integer.parseInt(time.substring(11, 13));
            int subMinTime = Integer.parseInt(time.substring(14, 16));

            if ((subMidTime == 0 && subMinTime >= 0)
                    || (subMidTime >= 1 && subMidTime < 12)
                    || (subMidTime == 12 && subMinTime == 0)) {
                witchTime = "上午";
            } else if ((subMidTime == 12 && subMinTime > 0)
                    || (subMidTime >= 13 && subMidTime <= 24)
                    || (subMidTime <= 24 && subMinTime <= 0)) {
                witchTime = "下午";
            }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // the tag supplies the child views.
        if (convertView == null) {
            convertView =  layoutInflater.inflate(
                    R.layout.item_route_infosend, null);
            viewHolder.titleTxt = (TextView) convertView
                    .findViewById(R.id.title_txt);
            viewHolder.infoTxt = (TextView) convertView
                    .findViewById(R.id.info_txt);
            viewHolder.timeTxt = (TextView) convertView
                    .findViewById(R.id.time_txt);

            viewHolder.headerImg = (ImageView) convertView
                    .findViewById(R.id.header_img);
            viewHolder.read_details=(TextView)convertView
                    .findViewById(R.id.read_details);
            viewHolder.delete  = (Button) convertView
                    .findViewById(R.id.route_delete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(imgPath, viewHolder.headerImg, options);
        viewHolder.titleTxt.setText(JsonUtils.getAsString(rowObject, "realName"));

        infoString=JsonUtils.getAsString(rowObject, "body");
        // Only the text before the first newline is shown: "Hi\nthere" gives index 2 and shows
        // "Hi". A body with no newline, or one starting with a newline, is shown whole.
        int a = infoString.indexOf("\n");
        if (a>0){
        info=infoString.substring(0, a);
        viewHolder.infoTxt.setText(info);
        }else{
            viewHolder.infoTxt.setText(infoString);
        }
        if(!"".equals(time)&&time!=null){
            // Shows characters 6–10 of createDate, then the label, then characters 11–15.
            viewHolder.timeTxt.setText(time.substring(6, 11) + " " + witchTime + " "
                        + time.substring(11, 16));
            }
            viewHolder.read_details.setText(messageCount);

        // The listener is replaced on every bind so that a recycled row deletes its current
        // position. The click casts the context to InformActivity, so the adapter must be built
        // with that activity.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InformActivity)context).getDeleteSendMessage(position);
            }
        });
        return convertView;
    }

    @Override
    public int getCount() {
        return jsonArray.length();
    }

    /**
     * Returns the position itself, not the row's JSON object.
     */
    @Override
    public Object getItem(int i) {

        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class ViewHolder {
        TextView titleTxt;
        ImageView headerImg;
        TextView infoTxt;
        TextView timeTxt;
        Button delete;
        TextView read_details;
        ImageView isReadImg;
    }
}
