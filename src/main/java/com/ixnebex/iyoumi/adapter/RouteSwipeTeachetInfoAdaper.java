/*
 * Turns each JSON object in jsonArray into a received-message row with an avatar, a name, the
 * body, a formatted time, an unread red dot and an underlined details link. getView reads the
 * string flags adjust, expand and receiverRead and uses them to decide whether the link shows,
 * whether the body is collapsed to one line or expanded, and whether the red dot shows.
 * accountLine, passed to the constructor, is the threshold that the body's count from
 * CountStr.countSum2 must pass before the link appears. Rows are recycled through a ViewHolder
 * kept in the view's tag.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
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
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.downimg.CountStr;
import com.ixnebex.iyoumi.widget.swipelistview.SwipeListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RouteSwipeTeachetInfoAdaper extends BaseAdapter {

    String info="";
    String infoString="";

    public int accountLine;
    private LayoutInflater mInflater;
    private SwipeListView mSwipeListView;
    private Context context;
    private JSONArray jsonArray;
    private LayoutInflater layoutInflater;


    public RouteSwipeTeachetInfoAdaper(Context context, JSONArray jsonArray,int accountLine) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.accountLine = accountLine;
        this.layoutInflater = LayoutInflater.from(context);
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(context);
        ImageLoader.getInstance().init(configuration);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = new ViewHolder();
        JSONObject rowObject = null;
        String adjust = null;
        String imgPath = null;
        String isExpand = null;
        String isRead = null;
        String time = null;
        String witchTime = "";
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        try {
            rowObject = (JSONObject) jsonArray.get(position);

            adjust = JsonUtils.getAsString(rowObject, "adjust");
            imgPath= JsonUtils.getAsString(rowObject, "iconPhoto");
            // These flags are kept as strings and compared case-insensitively with "true" and
            // "false" further down.
            isExpand = JsonUtils.getAsString(rowObject,"expand");
            isRead=JsonUtils.getAsString(rowObject, "receiverRead");
            time=JsonUtils.getAsString(rowObject, "createDate");
            // Characters 11–12 and 14–15 of createDate give the hour and minute that choose the
            // label. For example, hour 9 gives 上午, hour 13 gives 下午, and hour 12 minute 0 still
            // counts as 上午.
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
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (convertView == null) {
            convertView =  layoutInflater.inflate(
                    R.layout.item_route, null);
            viewHolder.titleTxt = (TextView) convertView
                    .findViewById(R.id.title_txt);
            viewHolder.infoTxt = (TextView) convertView
                    .findViewById(R.id.info_txt);
            viewHolder.timeTxt = (TextView) convertView
                    .findViewById(R.id.time_txt);
            // The red-dot background and the underline on the details text are applied only at
            // inflation. Recycled rows keep both through the holder in their tag.
            viewHolder.isReadImg = (ImageView)convertView
                    .findViewById(R.id.isRead_img);
            viewHolder.isReadImg.setBackgroundResource(R.drawable.red_dot);
            viewHolder.headerImg = (ImageView) convertView
                    .findViewById(R.id.header_img);

            viewHolder.delete  = (Button) convertView
                    .findViewById(R.id.route_delete);
            viewHolder.detailTxt = (TextView) convertView
                    .findViewById(R.id.details_txt);
            viewHolder.detailTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        ImageLoader.getInstance().displayImage(imgPath, viewHolder.headerImg,
                options);
        viewHolder.titleTxt.setText(JsonUtils.getAsString(rowObject,
                "realName"));

        infoString=JsonUtils.getAsString(rowObject,
                "body");
        // Only the text before the first newline is shown. If there is no newline, or the body
        // starts with one, the whole body is shown.
        int a = infoString.indexOf("\n");
        if (a>0){
        info=infoString.substring(0, a);
        viewHolder.infoTxt.setText(info);
        }else{
            viewHolder.infoTxt.setText(infoString);
        }
            // Shows characters 6–10 of createDate, the label, then characters 11–15.
            viewHolder.timeTxt.setText(time.substring(6, 11) + " " + witchTime
                        + " " + time.substring(11, 16));

        // When adjust is "false", the link appears only if the count for the body is at least
        // accountLine + 2. With accountLine 3, a count of 4 hides the link and a count of 5 shows
        // it.
        if ("false".equalsIgnoreCase(adjust)){
            int sum = CountStr.countSum2(JsonUtils.getAsString(rowObject,
                    "body"));
            if (sum >accountLine&&(sum!=accountLine+1)) {
                viewHolder.detailTxt.setVisibility(View.VISIBLE);
                viewHolder.detailTxt.setText("详情");
                viewHolder.infoTxt.setSingleLine(true);
            }
            else
                viewHolder.detailTxt.setVisibility(View.INVISIBLE);
            // An expanded row shows the whole body over several lines with the 收起 label. A
            // collapsed row returns to a single line with 详情.
            if (isExpand.equalsIgnoreCase("true")){
                viewHolder.infoTxt.setText(infoString);
                viewHolder.detailTxt.setText("收起");
                viewHolder.infoTxt.setSingleLine(false);
            }else if(isExpand.equalsIgnoreCase("false")){
                viewHolder.detailTxt.setText("详情");
                viewHolder.infoTxt.setSingleLine(true);
            }
        }else if (adjust.equalsIgnoreCase("true")){
            viewHolder.detailTxt.setVisibility(View.INVISIBLE);
            viewHolder.infoTxt.setSingleLine(true);
        }
        // A receiverRead value other than "true" or "false" leaves the red dot as the recycled
        // view had it.
        if ("true".equalsIgnoreCase(isRead)){
            viewHolder.isReadImg.setVisibility(View.INVISIBLE);
        }else if ("false".equalsIgnoreCase(isRead)){
            viewHolder.isReadImg.setVisibility(View.VISIBLE);
        }
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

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
        TextView detailTxt;
        ImageView isReadImg;
    }
}
