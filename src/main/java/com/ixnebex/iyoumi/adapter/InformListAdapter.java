/*
 * Supplies the rows of a plain notice list, one per JSON object in the given list, reusing row
 * views through the convertView/ViewHolder pattern. getView reads the avatar URL, name, body,
 * creation time, the adjust/expand flags and receiverRead. It formats the time with a 上午/下午
 * marker, decides whether the underlined 详情/收起 link shows, and shows a red dot for unread notices.
 * The list is read live, so its owner must call notifyDataSetChanged after changing it.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.downimg.CountStr;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 通知条目列表adapter
 */
public class InformListAdapter extends BaseAdapter {
	private Context context;
	private JSONArray jsonArray;
	private LayoutInflater layoutInflater;
	private List<JSONObject> listObjects;
    public int accountLine;
    /**
     * Scratch strings overwritten by every getView call, so they only hold the last row's values.
     */
    String info = "";
    String infoString = "";

	public InformListAdapter(Context context, List<JSONObject> listObjects ,int accountLine) {
		this.context = context;
		this.listObjects = listObjects;
		this.accountLine = accountLine;
		layoutInflater = LayoutInflater.from(context);
		
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(context);
		// Configures the shared ImageLoader singleton with default settings before any row calls
		// displayImage.
		ImageLoader.getInstance().init(config);
		
		
	}

	@Override
	public int getCount() {
		return listObjects.size();
	}

	@Override
	public JSONObject getItem(int position) {
		// Unlike getItemId, this returns the row object itself; a position outside the list throws
		// IndexOutOfBoundsException.
		return listObjects.get(position);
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
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Allocated on every call but replaced by the tagged holder when a view is reused.
		ViewHolder holder = new ViewHolder();

		String isRead = "";
		String imageUrl = "";
		String time = "";
		String witchString = "";
		String adjust = "";
		String isExpand = "";		
		DisplayImageOptions options;
		
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		JSONObject rowObject = listObjects.get(position);

		adjust = JsonUtils.getAsString(rowObject, "adjust");
		imageUrl = JsonUtils.getAsString(rowObject, "iconPhoto");
		isExpand = JsonUtils.getAsString(rowObject, "expand");
		isRead=JsonUtils.getAsString(rowObject, "receiverRead");

		time = JsonUtils.getAsString(rowObject, "createDate");
		// 将传过来的时间字符串转换成int型，便于比较
		int subHourTime = Integer.parseInt(time.substring(11, 13));
		int subMinTime = Integer.parseInt(time.substring(14, 16));

		// Example: 12:00 gives 上午 and 12:05 gives 下午; an hour above 24 leaves the marker empty.
		if ((subHourTime == 0 && subMinTime >= 0)
				|| (subHourTime >= 1 && subHourTime < 12)
				|| (subHourTime == 12 && subMinTime == 0)) {
			witchString = "上午";
		} else if ((subHourTime == 12 && subMinTime > 0)
				|| (subHourTime >= 13 && subHourTime <= 24)
				|| (subHourTime <= 24 && subMinTime <= 0)) {
			witchString = "下午";
		}

		// Views are looked up, and the red-dot background and underline set, only when a view is
		// inflated; reused views get the holder from their tag, so those settings carry over
		// between rows.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.infrom_listitem,
					null);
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

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(imageUrl, holder.headerImg,
				options);
		holder.titleTxt.setText(JsonUtils.getAsString(rowObject, "realName"));
		
		infoString = JsonUtils.getAsString(rowObject, "body");
		//查看 搜索  \n
		
		int j=infoString.indexOf("\n");
		// The first line alone shows only when the newline is past index 0; otherwise the whole
		// body shows.
		if (j>0)
		{
			info = infoString.substring(0, j);
			holder.infoTxt.setText(info);
		}else
		{
			holder.infoTxt.setText(infoString);
		}
		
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

				// Needs account to be at least accountLine + 2: with accountLine 5, a count of 6
				// hides the link and 7 shows it.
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
				if (isExpand.equalsIgnoreCase("true")) 
				{
					holder.infoTxt.setText(infoString);
					holder.detailTxt.setText("收起");
					holder.infoTxt.setSingleLine(false);
				} else if (isExpand.equalsIgnoreCase("false")) 
				{
					holder.detailTxt.setText("详情");
					holder.infoTxt.setSingleLine(true);
				}
			
		} else if ("true".equalsIgnoreCase(adjust))
		{
			holder.detailTxt.setVisibility(View.INVISIBLE);
			holder.infoTxt.setSingleLine(true);
		}
		/*
		 * 判断是否已读
		 */
		if ("true".equalsIgnoreCase(isRead)) 
		{
			holder.isReadImg.setVisibility(View.INVISIBLE);

		} else if ("false".equalsIgnoreCase(isRead)) 
		{
			holder.isReadImg.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

}
