/*
 * Binds each sent-notice JSON row to a swipeable row_informsend_xl view for the swipe base class,
 * which inflates rows through generateView and fills them through fillValues. One ViewHolder per
 * row view is kept as the swipe item's tag. It carries the child views, the position last bound
 * and a single swipe listener, so the listener is attached once and logs whichever position the
 * view currently shows. fillValues formats the time with a 上午/下午 marker and shows the 详情/收起 link
 * from the adjust and expand flags. Tapping the ll layout deletes the notice at that position
 * through InformActivity, refreshes that activity's informListAdapter2 and this adapter, then
 * closes the swipe menu.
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

/**
 * 已发送通知条目列表adapter（可侧滑删除）
 */
public class InformListSendAdapter extends BaseSwipeAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference and read live by getCount and fillValues, so changes must be followed by
	 * notifyDataSetChanged.
	 */
	private List<JSONObject> infojJsonObjectsList;
    /**
     * Threshold compared with CountStr.countSum2 of the body to decide whether the 详情 link
     * appears.
     */
    public int accountLine;
    /**
     * Scratch strings shared by every row and overwritten on each fill.
     */
    String info = "";
    String infoString = "";

	public InformListSendAdapter(Activity context, List<JSONObject> infojJsonObjectsList ,int accountLine) {
		this.context = context;
		this.infojJsonObjectsList = infojJsonObjectsList;
		this.accountLine = accountLine;
		layoutInflater = LayoutInflater.from(context);
		
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		// Configures the shared ImageLoader singleton with default settings before fillValues
		// calls displayImage.
		ImageLoader.getInstance().init(config);
		Log.i("适配器上的集合数据", infojJsonObjectsList.toString());
		
	}

	@Override
	public int getCount() {
		return infojJsonObjectsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the JSON row.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
    public class ViewHolder {
		TextView titleTxt;// 姓名
		TextView infoTxt;// 内容
		TextView timeTxt;// 时间
		ImageView isReadImg;// 是否已读
		ImageView headerImg;// 头像
		TextView detailTxt;
		/**
		 * Updated on every fill so the single listener on this view reports the row it now shows.
		 */
		int position;// 当前位置
		/**
		 * Non-null once attached; fillValues uses it as the marker that stops a second listener
		 * being added to the same swipe item.
		 */
		SwipeListener swipeListener;
	}
    
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe_item;
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// The cast needs an Activity, which the constructor's parameter type ensures.
		return ((Activity) context).getLayoutInflater().inflate(
					R.layout.row_informsend_xl, parent, false);
	}

	

	@Override
	public void fillValues(final int position, View convertView) 
	{
		final ZSwipeItem swipeItem = (ZSwipeItem) convertView.findViewById(R.id.swipe_item);
		final LinearLayout ll=(LinearLayout) convertView.findViewById(R.id.ll);
		// The holder tagged on the swipe item is reused when the view is filled again; otherwise a
		// new one is created.
		Object tag = swipeItem.getTag();
		final ViewHolder holder = tag instanceof ViewHolder ? (ViewHolder) tag : new ViewHolder();
	
		JSONObject row = new JSONObject();

		String witchString = "";
		String adjust = "";
		String isExpand = "";		
		DisplayImageOptions options;
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		JSONObject rowObject = infojJsonObjectsList.get(position);

		adjust = JsonUtils.getAsString(rowObject, "adjust");
		String imageUrl = JsonUtils.getAsString(rowObject, "iconPhoto");
		isExpand = JsonUtils.getAsString(rowObject, "expand");

		String time = JsonUtils.getAsString(rowObject, "createDate");
		// 将传过来的时间字符串转换成int型，便于比较
		int subHourTime = Integer.parseInt(time.substring(11, 13));
		int subMinTime = Integer.parseInt(time.substring(14, 16));

		// Example: 00:30 gives 上午, 12:00 gives 上午, 12:05 gives 下午; an hour above 24 leaves the
		// marker empty.
		if ((subHourTime == 0 && subMinTime >= 0)
				|| (subHourTime >= 1 && subHourTime < 12)
				|| (subHourTime == 12 && subMinTime == 0)) {
			witchString = "上午";
		} else if ((subHourTime == 12 && subMinTime > 0)
				|| (subHourTime >= 13 && subHourTime <= 24)
				|| (subHourTime <= 24 && subMinTime <= 0)) {
			witchString = "下午";
		}
		
		// Child views are looked up again on every fill, even when the holder is reused.
		holder.titleTxt = (TextView) convertView
				.findViewById(R.id.title_txt);
		holder.infoTxt = (TextView) convertView.findViewById(R.id.info_txt);
		holder.timeTxt = (TextView) convertView.findViewById(R.id.time_txt);
		holder.isReadImg = (ImageView) convertView
				.findViewById(R.id.isRead_img);
		holder.isReadImg.setBackgroundResource(R.drawable.red_dot);
		holder.headerImg = (ImageView) convertView
				.findViewById(R.id.header_img);
		holder.detailTxt = (TextView) convertView
				.findViewById(R.id.details_txt);
		/**
		 * 下划线
		 */
		holder.detailTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

		// Storing the holder here lets the next fill of this view find it and its listener.
		swipeItem.setTag(holder);
		
		ImageLoader.getInstance().displayImage(imageUrl, holder.headerImg,
				options);
		holder.titleTxt.setText(JsonUtils.getAsString(rowObject, "realName"));
		
		infoString = JsonUtils.getAsString(rowObject, "body");
		//查看 搜索  \n
		
		int j=infoString.indexOf("\n");
		// With a newline past index 0 only the first line shows; otherwise the whole body shows.
		if (j>0)
		{
			info = infoString.substring(0, j);
			holder.infoTxt.setText(info);
		}else
		{
			holder.infoTxt.setText(infoString);
		}
		
		// Characters 5–10 of createDate, the marker, then the HH:mm part at characters 11–15.
		holder.timeTxt.setText(new StringBuilder(time.substring(5, 11))
				.append(" ").append(witchString).append(" ")
				.append(time.substring(11, 16)).toString());

		if ("false".equalsIgnoreCase(adjust)) 
		{
				/*
				 * 判断是否是要显示详情
				 */
				String localMessage = JsonUtils.getAsString(rowObject, "body");
				String netMessage = localMessage;
				int account =0;
	
				account = CountStr.countSum2(netMessage);
	
				// Needs account to be at least accountLine + 2: with accountLine 2, a count of 3
				// hides the link and 4 shows it.
				if (account > accountLine &&account!=accountLine+1) 
				{
					holder.detailTxt.setVisibility(View.VISIBLE);
					holder.detailTxt.setText("详情");
					holder.infoTxt.setSingleLine(true);
				} else 
				{
					holder.detailTxt.setVisibility(View.INVISIBLE);
				}
				/*
				 * 判断是显示展开还是收起
				 */
				if ("true".equalsIgnoreCase(isExpand)) 
				{
					holder.infoTxt.setText(infoString);
					holder.detailTxt.setText("收起");
					holder.infoTxt.setSingleLine(false);
				} else if ("false".equalsIgnoreCase(isExpand)) 
				{
					holder.detailTxt.setText("详情");
					holder.infoTxt.setSingleLine(true);
				}
			
		} else if (adjust.equalsIgnoreCase("true"))
		{
			holder.detailTxt.setVisibility(View.INVISIBLE);
			holder.infoTxt.setSingleLine(true);
		}
		
		swipeItem.setShowMode(ShowMode.PullOut);  
	    swipeItem.setDragEdge(DragEdge.Right);
	    holder.position = position;
	    // The listener is created and attached only once per swipe item, because the holder that
	    // remembers it stays on the item's tag.
	    if (holder.swipeListener == null) {
	    holder.swipeListener = new SwipeListener() {
	      @Override
	      public void onOpen(ZSwipeItem layout) {
	        // Reads holder.position when the event fires rather than a captured value, so the log
	        // stays correct after the view is bound to another row.
	        Log.d("BaseSwipeAdapter", "打开:" + holder.position);
	      }

	      @Override
	      public void onClose(ZSwipeItem layout) {
	        Log.d("BaseSwipeAdapter", "关闭:" + holder.position);
	      }

	      @Override
	      public void onStartOpen(ZSwipeItem layout) {
	        Log.d("BaseSwipeAdapter", "准备打开:" + holder.position);
	      }

	      @Override
	      public void onStartClose(ZSwipeItem layout) {
	        Log.d("BaseSwipeAdapter", "准备关闭:" + holder.position);
	      }

	      @Override
	      public void onHandRelease(ZSwipeItem layout, float xvel, float yvel) {
	        Log.d("BaseSwipeAdapter", "手势释放");
	      }

	      @Override
	      public void onUpdate(ZSwipeItem layout, int leftOffset, int topOffset) {
	        Log.d("BaseSwipeAdapter", "位置更新");
	      }
	    };
	    swipeItem.addSwipeListener(holder.swipeListener);
	    }
	    

	    // Replaced on every fill, so the captured position is the one last bound; the activity
	    // deletes first, both adapters then refresh, and only then is the swipe menu closed.
	    ll.setOnClickListener(new View.OnClickListener() {
		      @Override
		      public void onClick(View v) {
		    	  
		    	  ((InformActivity)context).getDeleteSendMessage(position);
		    	  InformActivity.informListAdapter2.notifyDataSetChanged();
		    	  
		    	  notifyDataSetChanged();
		    	  swipeItem.close();
		      }
	    
		    });
	}

}
