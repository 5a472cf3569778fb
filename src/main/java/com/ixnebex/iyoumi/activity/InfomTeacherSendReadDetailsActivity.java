/*
 * Lists who has and has not read one message. onCreate takes the messageId extra, shows a loading
 * dialog and runs SyncTask, whose doInBackground calls getReadDetals to fetch the receiver lists
 * and store the two JSON arrays and their adapters in fields. onPostExecute then writes the counts
 * and binds the grids. The dialog closes in onPostExecute when there is nothing to draw, or in an
 * adapter's getView when it renders its last cell.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.video.util.AsyncTask;
import com.ixnebex.iyoumi.widget.ExpandGridView;
import com.ixnebex.iyoumi.widget.LoadingDilalog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("CutPasteId")
public class InfomTeacherSendReadDetailsActivity extends Activity {
	/**
	 * 获取一条消息的阅读情况
	 */
	private Handler getmessageconfirmHandler;
	private ExpandGridView gridview_unconfirm,gridview_confirm;
	private Runnable getmessageconfirmrRunnable;
	private confirmGridAdapter confirmGridAdapter,unconfirmGridAdapter;
	private TextView textview_confirm_count,textview_unconfirm_count;
	private SaveDataToSharePrefernce toSharePrefernce;
	private String memberType = "";
	/**
	 * jsonArray1 holds memberRead and jsonArray2 holds memberUnRead; both stay null until a
	 * successful reply is parsed, which onPostExecute checks before using them.
	 */
	private JSONArray jsonArray1,jsonArray2;
	private String messgeId = "";
	private RelativeLayout headerLayout ;
	private DisplayImageOptions options;
	private LoadingDilalog dilalog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_infom_read_details);
		toSharePrefernce = new SaveDataToSharePrefernce(this);
		// 得到对应的状态
		Intent intent = getIntent();
		messgeId = intent.getStringExtra("messageId");
		 initView();
		 dilalog = new LoadingDilalog(this);
		 // The dialog is shown before the task starts, because every path that dismisses it runs
		 // after the request.
		 dilalog.show();
			SyncTask syncTask = new SyncTask();
			syncTask.execute();
	}

	private void initView() {
		memberType = toSharePrefernce.getMemberType();
		headerLayout = (RelativeLayout) findViewById(R.id.content_navigation);
		  
		if (memberType
				.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		gridview_unconfirm = (ExpandGridView) findViewById(R.id.gridview_unconfirm);
		gridview_confirm = (ExpandGridView) findViewById(R.id.gridview_confirm);
		textview_unconfirm_count = (TextView) findViewById(R.id.textview_unconfirm_count);
		textview_confirm_count = (TextView) findViewById(R.id.textview_confirm_count);
	}

	// 获取查看明细
	private void getReadDetals() {
		String result = "";
		// With a null id no request is made and result stays empty, so the JSONObject constructor
		// throws, the catch below swallows it and both arrays stay null.
		if (messgeId != null) {
			String url = "http://api.schoolapp.example/rest/message/v1/receiver/" + messgeId;
			result = new HttpUitls().getHttp(url, null);
		}
		try {
			JSONObject jsonObject = new JSONObject(result);
			// The expected reply has resultCode "0" plus rows.memberRead and rows.memberUnRead
			// arrays whose entries carry realName and iconPhoto; any other code leaves the arrays
			// and adapters unset.
			if (jsonObject.getString("resultCode").equalsIgnoreCase("0")
					) {
				jsonObject = jsonObject.getJSONObject("rows");
				jsonArray1 = jsonObject.getJSONArray("memberRead");
				jsonArray2 = jsonObject.getJSONArray("memberUnRead");
				unconfirmGridAdapter = new confirmGridAdapter(
						InfomTeacherSendReadDetailsActivity.this,
						R.layout.grid, jsonArray2);
				// The read adapter is built only for a non-empty list; onPostExecute applies the
				// same test before binding it.
				if(jsonArray1.length()>0){
					confirmGridAdapter = new confirmGridAdapter(
							InfomTeacherSendReadDetailsActivity.this,
							R.layout.grid, jsonArray1);
				
				}

			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	// 返回键
	public void back(View view) {
		finish();
	}

	// 加载人员列表
	class confirmGridAdapter extends ArrayAdapter<Object> {
		private int res;
		private JSONArray jsonArray;
		Context context;

		public confirmGridAdapter(Context context, int resource,JSONArray array) {
			// super gets no item list, so getCount is overridden to report the JSON array length
			// instead of ArrayAdapter's own empty count.
			super(context, resource);
			this.jsonArray = array;
			this.context = context;
			this.res = resource;
		}

		@Override
		public int getCount() {
			return jsonArray.length();
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Reloads the shared options field from SaveDataToSharePrefernce on every call, before
			// the image load below uses it.
			options = toSharePrefernce.initImgLoaderOptions();
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(res,
						null);
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.iv_avatar);
				holder.textView = (TextView) convertView
						.findViewById(R.id.tv_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			try {
				String	realName =  jsonArray.getJSONObject(position).getString("realName");
				String	iconPhoto = jsonArray.getJSONObject(position).getString("iconPhoto");
				holder.textView.setText(realName);
				// false tells the wrapper not to check the ImageView's actual size when sizing the
				// image.
				ImageAware imageAware = new ImageViewAware(holder.imageView,
						false);
				ImageLoader.getInstance().displayImage(iconPhoto,
						imageAware, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// Rendering the last cell closes the loading dialog. An empty list never calls
			// getView, which is why onPostExecute closes the dialog itself when both lists are
			// empty.
			if(position == getCount()-1){
				dilalog.dismiss();
			}
			
			return convertView;
		}

	}

	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
	
	
	public class SyncTask extends AsyncTask<Object, Integer, String> {


		@Override
		protected String doInBackground(Object... params) {
			getReadDetals();

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// 请求或解析失败时没有数据
			if (jsonArray1 == null || jsonArray2 == null) {
				dilalog.dismiss();
				return;
			}
			// Counts are shown in brackets, so three readers give "(3)".
			textview_confirm_count.setText("("+jsonArray1.length()+")");
			textview_unconfirm_count.setText("("+jsonArray2.length()+")");
			if (jsonArray1.length() == 0 && jsonArray2.length() == 0) {
				dilalog.dismiss();
			}
			gridview_unconfirm.setAdapter(unconfirmGridAdapter);
			// An empty read list hides its grid instead of binding confirmGridAdapter, which
			// getReadDetals did not build in that case.
			if(jsonArray1.length() > 0){
				
			gridview_confirm.setAdapter(confirmGridAdapter);}
			else{
				gridview_confirm.setVisibility(View.GONE);
			}
		}
	}
}
