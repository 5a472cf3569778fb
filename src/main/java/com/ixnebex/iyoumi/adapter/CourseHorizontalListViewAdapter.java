/*
 * Shows one list item per JSON object in a JSONArray, reading a class name, description and image
 * URL under keys built from the shared static dayString, plus a "planSection" label. dayString
 * must be set before the list is drawn, because getView uses it as a key and appends "Image" and
 * "Desc" to it for every item. Images load through the global ImageLoader, which the constructor
 * initializes. Tapping a description whose last line is ellipsized opens CourseDescActivity with
 * that item's image URL and full description. updateView swaps in a new array and redraws the
 * list.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.CourseDescActivity;
import com.ixnebex.iyoumi.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseHorizontalListViewAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private JSONArray jsonArray;
	public DisplayImageOptions options;
	/**
	 * Static, so one value is shared by every adapter instance; with dayString "mon", getView
	 * reads the keys "mon", "monImage" and "monDesc".
	 */
	public static String dayString;
	/**
	 * Overwritten by each getView call, so it holds the planSection of the item bound most
	 * recently, not of any particular row.
	 */
	public String planSection;
	public JSONObject morningObject;
	public JSONObject afternoonObject;

	//定义Adapter构造方法，将数据集和上下文传递进来
	public CourseHorizontalListViewAdapter(Context context, JSONArray jsonArray){
		this.context = context;
		this.jsonArray = jsonArray;
		this.layoutInflater = LayoutInflater.from(context);
		// Initializes the ImageLoader singleton with default settings each time an adapter is
		// constructed.
		ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(context);  
		// Initialize ImageLoader with configuration.  
		ImageLoader.getInstance().init(configuration); 
	}

	public int getCount() {
		return jsonArray.length();
	}

	/**
	 * Items are not exposed: getItem returns null and an item's id is just its position.
	 */
	public JSONObject getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the data reference and asks the list to rebuild its rows; click handlers read
	 * jsonArray at click time, so they see the new array too.
	 */
	public void updateView(JSONArray jsonArray){
		this.jsonArray = jsonArray;
		CourseHorizontalListViewAdapter.this.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View converView, ViewGroup perent) {
		// A new view is inflated on every call and converView is ignored, so rows are never
		// recycled.
		ViewHolder viewHolder = new ViewHolder();
		String imageUrl = "";
		JSONObject itemObject = null;
		// If the item itself cannot be read, itemObject stays null and imageUrl stays empty, so
		// the row shows no text and the loader is given an empty URL.
		try {
			itemObject = jsonArray.getJSONObject(position);
			// isNull is true both for a missing key and for a JSON null, and either case maps to
			// an empty string.
			imageUrl = itemObject.isNull(dayString+"Image") ? "" : itemObject.getString(dayString+"Image");
			planSection = itemObject.isNull("planSection") ? "" : itemObject.getString("planSection");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		// 根据course_horizontal_listitem布局生成每一个列表项view对象
		View view = layoutInflater.inflate(R.layout.course_horizontal_listitem, null);
		viewHolder.planSectionTxt = (TextView)view.findViewById(R.id.planSection);
		viewHolder.classNameTxt = (TextView)view.findViewById(R.id.className);
		viewHolder.classDescTxt = (TextView) view.findViewById(R.id.classDesc);
		viewHolder.classImg = (ImageView)view.findViewById(R.id.classImg);
		ViewGroup.LayoutParams withPara = viewHolder.classImg.getLayoutParams();
		// Height is 5/8 of the width; a width of 1080 px gives 675 px.
		withPara.height = getImageWidth() * 5 / 8;
		withPara.width = getImageWidth();
		viewHolder.classImg.setLayoutParams(withPara);

		view.setTag(viewHolder);
		try {
			// Unlike the reads above, getString throws when a key is missing, which jumps to the
			// catch below and also skips the image load.
			if(itemObject!=null){
				viewHolder.planSectionTxt.setText(itemObject.getString("planSection"));
				viewHolder.classNameTxt.setText(itemObject.getString(dayString).toString());
				viewHolder.classDescTxt.setText(itemObject.getString(dayString+"Desc").toString());
			}

			// Images are cached in memory and on disk and decoded as RGB_565, two bytes per pixel.
			DisplayImageOptions options = new DisplayImageOptions.Builder()  
			.cacheInMemory(true)  
			.cacheOnDisk(true)  
			.bitmapConfig(Bitmap.Config.RGB_565)  
			.build();  
			try {
				// Exceptions from the loader are dropped so the row is still returned.
				ImageLoader.getInstance().displayImage(imageUrl, viewHolder.classImg, options);
			} catch (Exception e) {
			}      
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		viewHolder.classDescTxt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getLayout is null until the TextView has been laid out, so a tap before that
				// does nothing.
				Layout l = viewHolder.classDescTxt.getLayout();
				if (l != null) {
					int lines = l.getLineCount();
					if (lines > 0) {
						// The full description opens only when the last visible line is
						// ellipsized, meaning the text was cut short; taps on a fully visible
						// description are ignored.
						if (l.getEllipsisCount(lines - 1) > 0) {
							try {
								// Values are read again from jsonArray at click time rather than
								// taken from the bound row, and the cast below requires the
								// context to be an Activity.
								context.startActivity(new Intent().setClass(context, CourseDescActivity.class)
										 .putExtra("imageUrl",jsonArray.getJSONObject(position).isNull(dayString+"Image") ? "" : jsonArray.getJSONObject(position).getString(dayString+"Image"))
										 .putExtra("courseDesc",jsonArray.getJSONObject(position).isNull(dayString+"Desc") ? "" : jsonArray.getJSONObject(position).getString(dayString+"Desc")));
										((Activity)context).overridePendingTransition(R.anim.fade_in,R.anim.fade_out);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}

			}
		});

		return view;
	}

	/*控制图片图片宽度*/
	public int getImageWidth (){
		// Converts the screen width in pixels to dp and back to pixels through DisplayUtils, so
		// the image spans about the full screen width.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		DisplayUtils.px2dip(context, 20);
		int imageWidthDP = DisplayUtils.px2dip(context, width);
		int imageWidth = DisplayUtils.dip2px(context, imageWidthDP);
		return imageWidth;
	}

	/*计算每行可显示的字数*/
	public int getAccountLine (){
		// Estimates characters per line as the screen width in dp less 20 dp on each side,
		// converted to pixels, divided by the pixel size of 12 sp text; with a 1080 px screen and
		// a scale of 3 for both dp and sp, (360 − 40) dp = 960 px, and 960 / 36 = 26.
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int fontSizePx = DisplayUtils.sp2px(context, 12);
		int detailImageWidth = DisplayUtils.px2dip(context, width) - 20 * 2; 
		int detailImageWidthPx = DisplayUtils.dip2px(context, detailImageWidth);
		int lineAccount = detailImageWidthPx/fontSizePx;
		return lineAccount;
	}

	public class ViewHolder {
		TextView planSectionTxt;
		TextView classNameTxt;
		TextView classDescTxt;
		ImageView classImg;
	}

}
