/*
 * Lists leave requests as rows that show the requester's avatar and name, the approval state and
 * the creation time. getView first reads the row's JSON, turning null or missing keys into empty
 * strings. It then cuts the hour and minute out of createDate at fixed character positions and
 * picks a morning or afternoon label. The status line reads isAgree as text: "true" or "false"
 * means approval is finished, and any other or absent value means the row is still waiting on
 * approvalMemberName.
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
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Ask_forLeaveEndorsesAdapter extends BaseAdapter {
	private Context context;
	private List<JSONObject> list;
	private LayoutInflater layoutInflater;
	private SaveDataToSharePrefernce toSharePrefernce;
	String info = "";
	String infoString="";
	public Ask_forLeaveEndorsesAdapter(Context context, List<JSONObject> list) {
		this.context = context;
		this.list = list;
		this.layoutInflater = LayoutInflater.from(context);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public JSONObject getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		JSONObject rowObject = null;
		toSharePrefernce = new SaveDataToSharePrefernce(context);
		String usernameString = toSharePrefernce.getRealName();
		String imageUrl = toSharePrefernce.getAvatar();
		String timeString="";
		String leaveMemberIconPhoto="";
		String leaveMemberName = "";
		String witchString="";
		String  approvalMemberName="";
		int subHourTime=0;
		int subMinTime=0;
		
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.default_avatar)
		.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
		.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// isNull is true for both a missing key and a JSON null, so each of these four fields
		// falls back to "".
		try {
			rowObject = list.get(position);
			if (rowObject.isNull("leaveMemberName")) {
				leaveMemberName = "";
			} else {
				leaveMemberName = rowObject.getString("leaveMemberName").toString();
			}
			if (rowObject.isNull("approvalMemberName")) {
				approvalMemberName = "";
			} else {
				approvalMemberName = rowObject.getString("approvalMemberName").toString();
			}
			if (rowObject.isNull("createDate")) {
				timeString = "";
			} else {
				timeString = rowObject.getString("createDate").toString();
			}
			if (rowObject.isNull("leaveMemberIconPhoto")) {
				leaveMemberIconPhoto = "";
			} else {
				leaveMemberIconPhoto = rowObject.getString("leaveMemberIconPhoto").toString();
			}
			// Assumes characters 11–12 hold the hour and 14–15 the minute. For example,
			// "YYYY-MM-DD 09:30:00" gives 9 and 30.
			subHourTime=Integer.parseInt(timeString.substring(11, 13));
			subMinTime=Integer.parseInt(timeString.substring(14, 16));
			// Hours 0–11, plus exactly 12:00, get 上午. For example, 12:00 matches the last clause
			// here, while 12:30 fails every clause here and falls through to 下午, as do hours from
			// 13 upward.
			if(subHourTime==0&&subMinTime>=0||subHourTime>=1&&subHourTime<12||subHourTime==12&&subMinTime==0)
			{
				witchString="上午";
			}else if (subHourTime==12&&subMinTime>0||subHourTime>=13&&subHourTime<=24||subHourTime<=24&&subMinTime<=0) {
				witchString="下午";
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.row_for_leave_infolist, null);
			viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.imageView1);
			viewHolder.titleTxt = (TextView) convertView.findViewById(R.id.textView1);
			viewHolder.infoTxt = (TextView) convertView.findViewById(R.id.textView2);
			viewHolder.timeTxt = (TextView) convertView.findViewById(R.id.textView3);
			viewHolder.imageView2 = (ImageView) convertView.findViewById(R.id.imageView2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		ImageLoader.getInstance().displayImage(leaveMemberIconPhoto, viewHolder.headerImg, options);
		// The second image is hidden on every row of this list.
		viewHolder.imageView2.setVisibility(View.GONE);
		viewHolder.titleTxt.setText(leaveMemberName + "的请假");
		try {
			// Android's getString turns a JSON boolean into text, so both true and "true" match
			// here.
			if (rowObject.has("isAgree")&&rowObject.getString("isAgree").toString().equals("true")) {
				viewHolder.infoTxt.setText("审批完成(同意)");
			}else if (rowObject.has("isAgree")&&rowObject.getString("isAgree").toString().equals("false")) {
				viewHolder.infoTxt.setText("审批完成(不同意)");
			}else {
				viewHolder.infoTxt.setText("等待"+approvalMemberName+"的审批");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Hours below 10 get two spaces after the label. For example, 9:30 shows as "上午  9:30" and
		// 14:30 as "下午14:30".
		if(subHourTime<10){
			viewHolder.timeTxt.setText(witchString+"  "+ subHourTime+":"+subMinTime);
		}else {
			viewHolder.timeTxt.setText(witchString+subHourTime+":"+subMinTime);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView headerImg;
		ImageView imageView2;
		TextView titleTxt;
		TextView infoTxt;
		TextView timeTxt;
	}
}
