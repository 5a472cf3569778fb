/*
 * Binds a JSON array of messages to swipe list rows, each showing the sender's name and avatar, a
 * body preview, a time with a morning or afternoon label, an unread dot and a delete button.
 * getView reads every field as a string, so the adjust, expand and receiverRead flags are compared
 * as text. Whether a body can be expanded depends on a line count from CountStr compared with
 * accountLine, and the expand flag chooses the collapsed or full view. Deleting calls back into
 * the hosting InformPatriarchActivity and refreshes the list through its static listAdapter.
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
import com.ixnebex.iyoumi.activity.InformPatriarchActivity;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.downimg.CountStr;
import com.ixnebex.iyoumi.widget.swipelistview.SwipeListView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息列表适配器
 *
 */
public class RouteSwipeAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private SwipeListView mSwipeListView;
	private Context context;
	/**
	 * 最大行数
	 */
	public int accountLine;
	/** 解析出的json */
	private JSONArray jsonArray;
	private LayoutInflater layoutInflater;
	
	/**
	 * Shared across rows; they only hold text for the row currently being bound.
	 */
	String info = "";

	String infoString = "";
	/**
	 * Initialises the global ImageLoader with its default configuration so avatar loading in
	 * getView works.
	 */
	public RouteSwipeAdapter(Context context, JSONArray jsonArray, int accountLine) {
		this.context = context;
		this.jsonArray = jsonArray;
		this.accountLine = accountLine;
		layoutInflater = LayoutInflater.from(context);
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration
				.createDefault(context);
		ImageLoader.getInstance().init(configuration);
	}

	@Override
	public int getCount() {
		return jsonArray.length();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the message object.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = new ViewHolder();
		JSONObject userObject = null;
		String adjust = null;
		String iconPhotoUrl = null;
		String isExpandString = null;
		String isReadString = null;
		String timeString = null;

		String witchString = "";

		// The display options are rebuilt on every call: a placeholder while loading and on
		// failure, memory and disk caching, and RGB_565 bitmaps.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_avatar)
				.showImageOnFail(R.drawable.default_avatar).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		try {
			// If the row or a field cannot be read, the error is only printed and the values stay
			// null.
			userObject = (JSONObject) jsonArray.get(position);

			adjust = JsonUtils.getAsString(userObject, "adjust");
			iconPhotoUrl = JsonUtils.getAsString(userObject, "iconPhoto");
			isExpandString = JsonUtils.getAsString(userObject, "expand");
			isReadString = JsonUtils.getAsString(userObject, "receiverRead");
			timeString = JsonUtils.getAsString(userObject, "createDate");
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// The hour and minute are taken from fixed character positions in createDate: 11 to 12 for
		// the hour, 14 to 15 for the minutes.
		int subHourTime = Integer.parseInt(timeString.substring(11, 13));
		int subMinTime = Integer.parseInt(timeString.substring(14, 16));

		// Hours 0 to 11, or exactly 12:00, get the morning label, while 12:30 or any hour from 13
		// to 24 gets the afternoon label. An hour above 24 matches neither branch and leaves the
		// label empty.
		if (((0 == subHourTime) && (0 <= subMinTime))
				|| ((1 <= subHourTime) && (subHourTime < 12))
				|| ((12 == subHourTime) && (0 == subMinTime))) {
			witchString = "上午";
		} else if (((12 == subHourTime) && (0 < subMinTime))
				|| ((13 <= subHourTime) && (subHourTime <= 24))
				|| ((subHourTime <= 24) && (subMinTime <= 0))) {
			witchString = "下午";
		}

		if (convertView == null) {

			convertView = layoutInflater.inflate(R.layout.item_route, null);

			viewHolder.titleTxt = (TextView) convertView
					.findViewById(R.id.title_txt);
			viewHolder.infoTxt = (TextView) convertView
					.findViewById(R.id.info_txt);
			viewHolder.timeTxt = (TextView) convertView
					.findViewById(R.id.time_txt);
			viewHolder.isReadImg = (ImageView) convertView
					.findViewById(R.id.isRead_img);
			// The red dot is set once when the row is inflated; later calls only change its
			// visibility.
			viewHolder.isReadImg.setBackgroundResource(R.drawable.red_dot);
			viewHolder.headerImg = (ImageView) convertView
					.findViewById(R.id.header_img);
			viewHolder.delete = (Button) convertView
					.findViewById(R.id.route_delete);

			viewHolder.detailTxt = (TextView) convertView
					.findViewById(R.id.details_txt);
			// Adds the underline flag to the details link's paint while keeping its other flags.
			viewHolder.detailTxt.getPaint().setFlags(
					viewHolder.detailTxt.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(iconPhotoUrl,
				viewHolder.headerImg, options);

		viewHolder.titleTxt.setText(JsonUtils.getAsString(userObject,
				"realName"));

		infoString = JsonUtils.getAsString(userObject, "body");

		// The preview shows the body up to its first newline; with no newline, or a newline at the
		// very start, the whole body is shown.
		int newlineIndex = infoString.indexOf("\n");

		if (newlineIndex > 0) {
			info = infoString.substring(0, newlineIndex);
			viewHolder.infoTxt.setText(info);
		} else {
			viewHolder.infoTxt.setText(infoString);
		}

		// Shows characters 6 to 10 of createDate, then the label, then characters 11 to 15.
		viewHolder.timeTxt.setText(timeString.substring(6, 11) + " "
				+ witchString + " " + timeString.substring(11, 16));

		// The expand toggle applies only when adjust is false. Any value other than true or false
		// leaves the details link and line mode as the recycled row had them.
		if ("false".equalsIgnoreCase(adjust)) {

			int sum = CountStr.countSum2(JsonUtils.getAsString(userObject,
					"body"));

			// The details link appears only when the line count exceeds accountLine by at least
			// two: with accountLine 3, a count of 4 hides it and 5 shows it.
			if (sum > accountLine && (sum != accountLine + 1)) {

				// 显示详情按钮
				viewHolder.detailTxt.setVisibility(View.VISIBLE);
				viewHolder.detailTxt.setText("详情");
				viewHolder.infoTxt.setSingleLine(true);

			} else {

				// 隐藏详情按钮
				viewHolder.detailTxt.setVisibility(View.INVISIBLE);

			}

			// The expand flag then overrides the text: true shows the full body with the collapse
			// label even if the link is hidden, and false keeps a single line.
			if ("true".equalsIgnoreCase(isExpandString)) {

				// 显示全部消息
				viewHolder.infoTxt.setText(infoString);
				viewHolder.detailTxt.setText("收起");
				viewHolder.infoTxt.setSingleLine(false);
			}

			else if ("false".equalsIgnoreCase(isExpandString)) {

				// 收起消息
				viewHolder.detailTxt.setText("详情");
				viewHolder.infoTxt.setSingleLine(true);
			}

		} else if ("true".equalsIgnoreCase(adjust)) {

			// 隐藏详情按钮
			viewHolder.detailTxt.setVisibility(View.INVISIBLE);
			viewHolder.infoTxt.setSingleLine(true);
		}

		// Only true and false change the dot; any other value keeps the recycled row's state.
		if ("true".equalsIgnoreCase(isReadString)) {

			// 已查看
			viewHolder.isReadImg.setVisibility(View.INVISIBLE);
		} else if ("false".equalsIgnoreCase(isReadString)) {

			// 未查看
			viewHolder.isReadImg.setVisibility(View.VISIBLE);
		}

		// Delete requires the context to be an InformPatriarchActivity: the activity removes the
		// message at this position, then its static listAdapter is refreshed.
		viewHolder.delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				((InformPatriarchActivity) context).getDeleteMessage(position);
				InformPatriarchActivity.listAdapter
						.notifyDataSetChanged();

			}

		});

		return convertView;
	}

	/**
	 * Caches one row's child views and is stored as the row's tag in getView.
	 */
	public class ViewHolder {
		ImageView headerImg, isReadImg;
		TextView titleTxt, infoTxt, timeTxt, detailTxt;
		Button delete;
	}

}
