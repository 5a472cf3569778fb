/*
 * Binds a list of message JSONObjects into swipeable rows for InformActivity. fillValues reads
 * each object's sender, avatar URL, body, creation time and read, expand and adjust flags, then
 * formats them into a ViewHolder's views. It also wires two actions: a swipe listener that only
 * logs, and a click on the ll view that asks the activity to delete the message and then refreshes
 * both adapters. Whether the 详情/收起 toggle appears depends on the body's CountStr count compared
 * with accountLine, which comes from the constructor.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.InformActivity;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.downimg.CountStr;
import com.ixnebex.iyoumi.widget.zlistview.BaseSwipeAdapter;
import com.ixnebex.iyoumi.widget.zlistview.DragEdge;
import com.ixnebex.iyoumi.widget.zlistview.ShowMode;
import com.ixnebex.iyoumi.widget.zlistview.SwipeListener;
import com.ixnebex.iyoumi.widget.zlistview.ZSwipeItem;

import java.util.List;

import org.json.JSONObject;

public class InformItemAdapter extends BaseSwipeAdapter {
    private Context context;
    /**
     * Message objects in display order; the position passed to fillValues indexes straight into
     * this list.
     */
    private List<JSONObject> infojJsonObjectsList;
    protected static final String TAG = "XListItemAdapter";
    /**
     * Threshold passed as the constructor's third argument; it is compared against
     * CountStr.countSum2 of a message body to decide whether the 详情 link shows.
     */
    public int accountLine;
    private LayoutInflater layoutInflater;
    /**
     * Shared across all binds, so after a bind these hold the last bound row's values rather than
     * any particular row's.
     */
    String info = "";
    String infoString = "";


    public InformItemAdapter(Activity context, List<JSONObject> objects, int i) {
        this.context = context;
        this.infojJsonObjectsList = objects;
        this.accountLine = i;
        layoutInflater = LayoutInflater.from(context);
        //加载头像图片设置
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);

        ImageLoader.getInstance().init(config);
    }

    @Override
    public int getCount() {
        return infojJsonObjectsList.size();
    }

    @Override
    public Object getItem(int arg0) {
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public int getSwipeLayoutResourceId(int i) {
        return R.id.swipe_item;
    }

    @Override
    public View generateView(int i, ViewGroup viewGroup) {
        View v = ((Activity) context).getLayoutInflater().inflate(R.layout.row_inform_xl, viewGroup, false);

        return v;
    }

    @Override
    public void fillValues(final int i, View view) {
        final ZSwipeItem swipeItem = (ZSwipeItem) view.findViewById(R.id.swipe_item);
        LinearLayout ll = ((LinearLayout) view.findViewById(R.id.ll));
        ViewHolder viewHolder = new ViewHolder();
        JSONObject jsonObject = new JSONObject();
        String witchString = "";
        // Options are rebuilt on every bind; default_avatar shows while loading and when the load
        // fails, and images are cached in memory and on disk.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                //这2 行就是设置没有图片的情况时显示的图片
                .showImageOnLoading(R.drawable.default_avatar)
                .showImageOnFail(R.drawable.default_avatar)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        jsonObject = infojJsonObjectsList.get(i);//得到每个对象

        String adjust = JsonUtils.getAsString(jsonObject, "adjust");
        String imageUrl = JsonUtils.getAsString(jsonObject, "iconPhoto");//头像

        final String isExpand = JsonUtils.getAsString(jsonObject, "expand");
        final String isRead = JsonUtils.getAsString(jsonObject, "receiverRead");

        // createDate is read by character position, as in the pattern yyyy-MM-dd HH:mm: characters
        // 11-12 are the hour and 14-15 the minute.
        String timeString = JsonUtils.getAsString(jsonObject, "createDate");
        int subHourTime = Integer.parseInt(timeString.substring(11, 13));
        int subMinTime = Integer.parseInt(timeString.substring(14, 16));
        // Hours 0 to 11, plus exactly 12:00, are labelled 上午; 12:01 onward and hours 13 to 24 are
        // labelled 下午. For example, 12:00 gives 上午 and 12:30 gives 下午.
        if ((subHourTime == 0 && subMinTime >= 0) || (subHourTime >= 1 && subHourTime < 12) || (subHourTime == 12 && subMinTime == 0)) {
            witchString = "上午";
        } else if ((subHourTime == 12 && subMinTime > 0) || (subHourTime >= 13 && subHourTime <= 24) || (subHourTime <= 24 && subMinTime <= 0)) {
            witchString = "下午";
        }

        viewHolder.titleTxt = (TextView) view.findViewById(R.id.title_txt);//标题
        viewHolder.infoTxt = (TextView) view.findViewById(R.id.info_txt);//文字内容
        viewHolder.timeTxt = (TextView) view.findViewById(R.id.time_txt);//时间
        viewHolder.isReadImg = (ImageView) view.findViewById(R.id.isRead_img);//已读未读
        // The red dot is set on every bind; the read flag further down decides whether it is
        // visible.
        viewHolder.isReadImg.setBackgroundResource(R.drawable.red_dot);
        viewHolder.headerImg = (ImageView) view.findViewById(R.id.header_img);//头像
        viewHolder.detailTxt = (TextView) view.findViewById(R.id.details_txt);//详情
        // ORing in UNDERLINE_TEXT_FLAG keeps the paint's existing flags.
        viewHolder.detailTxt.getPaint().setFlags(viewHolder.detailTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);//设置下划线

        // A new ViewHolder is filled on every bind and stored as the swipe item's plain tag; the
        // keyed tag set below holds the position separately.
        swipeItem.setTag(viewHolder);

        //异步加载头像
        ImageLoader.getInstance().displayImage(imageUrl, viewHolder.headerImg, options);

        viewHolder.titleTxt.setText(JsonUtils.getAsString(jsonObject, "realName"));//发起人
        //判断是否有换行符，如果有则进行字符串的的操作
        infoString = JsonUtils.getAsString(jsonObject, "body");
        int newlineIndex = infoString.indexOf("\n");
        // Shows only the text before the first newline, so "ab\ncd" becomes "ab". When the newline
        // is at index 0, or there is none, the whole body is shown.
        if (newlineIndex > 0) {
            info = infoString.substring(0, newlineIndex);
            viewHolder.infoTxt.setText(info);
        } else {
            viewHolder.infoTxt.setText(infoString);
        }

        // Under the pattern above, substring(5, 11) is "MM-dd " including its trailing space. The
        // line therefore reads month-day, two spaces, 上午 or 下午, then HH:mm.
        viewHolder.timeTxt.setText(timeString.substring(5, 11) + " " + witchString + " " + timeString.substring(11, 16));//发送时间

        // adjust "false" makes the row collapsible, and the link shows only when the count exceeds
        // accountLine by two or more: with accountLine 20, a count of 21 hides it and 22 shows it.
        // The expand flag is applied afterwards whatever the link's visibility. "true" shows the
        // full body on several lines with 收起, and "false" keeps one line with 详情.
        if ("false".equalsIgnoreCase(adjust)) {
            int sum = CountStr.countSum2(JsonUtils.getAsString(jsonObject, "body"));
            if (sum > accountLine && sum != accountLine + 1) {
                viewHolder.detailTxt.setVisibility(View.VISIBLE);
                viewHolder.detailTxt.setText("详情");
                viewHolder.infoTxt.setSingleLine(true);//单行显示
            } else {
                viewHolder.detailTxt.setVisibility(View.INVISIBLE);
            }
            if (isExpand.equalsIgnoreCase("true")) {
                viewHolder.infoTxt.setText(infoString);
                viewHolder.detailTxt.setText("收起");
                viewHolder.infoTxt.setSingleLine(false);
            } else if (isExpand.equalsIgnoreCase("false")) {
                viewHolder.detailTxt.setText("详情");
                viewHolder.infoTxt.setSingleLine(true);//单行显示
            }
        } else if (adjust.equalsIgnoreCase("true")) {
            viewHolder.detailTxt.setVisibility(View.INVISIBLE);
            viewHolder.infoTxt.setSingleLine(true);//单行显示
        }

        // Values other than "true" or "false" leave the dot's visibility as it already was on this
        // view.
        if ("true".equalsIgnoreCase(isRead)) {
            viewHolder.isReadImg.setVisibility(View.INVISIBLE);
        } else if ("false".equalsIgnoreCase(isRead)) {
            viewHolder.isReadImg.setVisibility(View.VISIBLE);
        }

        swipeItem.setShowMode(ShowMode.PullOut);
        swipeItem.setDragEdge(DragEdge.Right);

        // A listener is added once per row and logs the position of the latest bind. All of its callbacks only log.
        Object boundPosition = swipeItem.getTag(R.id.swipe_item);
        swipeItem.setTag(R.id.swipe_item, i);
        if (boundPosition == null) swipeItem.addSwipeListener(new SwipeListener() {
            @Override
            public void onOpen(ZSwipeItem layout) {
                Log.d(TAG, "打开:" + swipeItem.getTag(R.id.swipe_item));
            }

            @Override
            public void onClose(ZSwipeItem layout) {
                Log.d(TAG, "关闭:" + swipeItem.getTag(R.id.swipe_item));
            }

            @Override
            public void onStartOpen(ZSwipeItem layout) {
                Log.d(TAG, "准备打开:" + swipeItem.getTag(R.id.swipe_item));

            }

            @Override
            public void onStartClose(ZSwipeItem layout) {
                Log.d(TAG, "准备关闭:" + swipeItem.getTag(R.id.swipe_item));
            }

            @Override
            public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
                Log.d(TAG, "手势释放");
            }

            @Override
            public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
                Log.d(TAG, "位置更新");
            }
        });

        // The click uses the position i captured at this bind, and the swipe item is closed only
        // after both the activity's static informListAdapter and this adapter have been notified.
        ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InformActivity) context).getDeleteMessage(i);

                InformActivity.informListAdapter.notifyDataSetChanged();//先删除List的数据，再刷新列表
                notifyDataSetChanged();
                swipeItem.close();

            }
        });
    }

    /**
     * viewholder类
     */
    public class ViewHolder {
        TextView titleTxt;//标题--发起人
        TextView infoTxt;//详情--消息信息
        TextView timeTxt;//时间--发送时间
        TextView detailTxt;//实现点击详情显示全部
        ImageView isReadImg;//已读未读标志
        ImageView headerImg;//头像
    }
}
