/*
 * Lists the accounts kept in the local database so the user can switch to one of them.
 * getAccoutData turns each row into a JSONObject with name, pwd, status, realname and avatar;
 * AccountAdapter renders them from that JSONArray. Tapping a row stores its credentials in
 * username and password and starts a LoginTask, with this activity as the LoginCallback. When
 * afterLogin runs, every stored row is set to status "NO", the logged-in user is saved with "YES",
 * a "change_account" broadcast is sent and the screen closes. Returning from the add-account
 * screen with request 10001 reloads the list, and the header colour follows the saved member type.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.personal.ActivityManagerApplication;
import com.ixnebex.iyoumi.db.user.DBHelper;
import com.ixnebex.iyoumi.task.LoginTask;
import com.ixnebex.iyoumi.task.LoginTask.LoginCallback;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class ChangeAccountActivity extends Activity implements
		LoginCallback {
	private ListView accountList;
	private AccountAdapter accountAdapter;
	ViewHolder holder;
	private TextView accountTxt;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	/**
	 * These are static, so they are shared by every instance. rowObject holds the row most
	 * recently tapped.
	 */
	private static JSONObject dataObject, rowObject;
	public String resultDataString;
	private int oldPostion = -1;
	private String isSelect = "";
	private String username = "";
	/**
	 * Set when a row is tapped and read later by saveUserToDb after login, so afterLogin relies on
	 * a tap having filled them.
	 */
	private String password = "";
	private String memberType = "";
	private DisplayImageOptions options;

	// 登陆
	public ProgressDialog pd;
	boolean progressShow = false;
	private RelativeLayout headerLayout;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_account);
		this.saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		ActivityManagerApplication
				.addDestoryActivity(this, "ChangeAccountActivity");
		headerLayout=(RelativeLayout) findViewById(R.id.change_account_navigation);
		// onCreate only applies the teacher colour; onResume sets the colour for both member
		// types.
		memberType = saveDataToSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		dataObject = new JSONObject();
		dataObject = this.saveDataToSharePrefernce.getDeviceInfos();
		this.accountList = (ListView) findViewById(R.id.list);
		//禁止listview弹性滚动
		accountList.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// The adapter constructor also fills options, which loadImg uses, so it must be built
		// before any row is drawn.
		this.accountAdapter = new AccountAdapter(this);
		JSONArray accountData = null;
		try {
			accountData = getAccoutData();
			// setData must run before the adapter is attached, because getCount reads the array
			// directly.
			if (accountData != null) {
				accountAdapter.setData(accountData);
				this.accountList.setAdapter(accountAdapter);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		this.accountList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// 获取该行的数据并用其登录
				try {
					// arg2 is the row position and indexes the same JSONArray the adapter
					// displays. The login runs asynchronously, and its progress arrives through
					// the callback methods below.
					rowObject = accountAdapter.getData().getJSONObject(arg2);
					username=rowObject.getString("name");
					password=rowObject.getString("pwd");
					isSelect = rowObject.get("status").toString();
					LoginTask task = new LoginTask(ChangeAccountActivity.this, username, password, ChangeAccountActivity.this);
					task.execute();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This only redraws rows from the current data. Status flags change in the
				// database later, in afterLogin.
				accountAdapter.notifyDataSetChanged();
			}

		});

		progressShow = false;
		
		// The dialog is shown in beforeLogin2Sammyun, its text is changed in beforeGetContactList
		// and it is dismissed in afterLogin. Touching outside does not close it, and a cancel
		// clears progressShow.
		pd = new ProgressDialog(this);
		pd.setCanceledOnTouchOutside(false);
		pd.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				progressShow = false;
			}
		});

	}

	/**
	 * 获取关联帐号信息
	 * 
	 * @return
	 * @throws JSONException
	 */
	public JSONArray getAccoutData() throws JSONException {
		// 访问数据库中的关联帐号数据
		DBHelper dbHelper = new DBHelper(this);
		// Reads every row the helper's query returns, in cursor order, and builds one JSONObject
		// per row. With no rows it returns an empty array.
		Cursor dbCursor = dbHelper.query();
		String[] column = { "name", "pwd" };
		JSONArray jsonArray = new JSONArray();
		int arg = 0;
		// 访问数据库数据
		while (dbCursor.moveToNext()) {
			JSONObject contentObject = new JSONObject();
			contentObject.put("name", dbCursor.getString(dbCursor
					.getColumnIndex("name")));
			contentObject.put("pwd", dbCursor.getString(dbCursor
					.getColumnIndex("pwd")));
			contentObject.put("status", dbCursor.getString(dbCursor
					.getColumnIndex("status")));
			contentObject.put("realname", dbCursor.getString(dbCursor
					.getColumnIndex("realname")));
			contentObject.put("avatar", dbCursor.getString(dbCursor
					.getColumnIndex("avatar")));
			// arg counts up from 0, so the rows land at indexes 0, 1, 2, ... in cursor order.
			jsonArray.put(arg++, contentObject);// 添加到一个jsonArray对象里面
		}
		dbCursor.close();
		return jsonArray;
	}

	public void newAccoutClick(View v) {
		Intent intent = new Intent(ChangeAccountActivity.this,
				AddNewAccountActivity.class);
		// 10001 is the request code that onActivityResult matches to reload the list.
		startActivityForResult(intent, 10001);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply for this request reloads the rows. Setting the adapter again
		// makes the list redraw from the new array.
		if (requestCode == 10001 && resultCode == RESULT_OK) {
			JSONArray accountData = null;
			try {
				accountData = getAccoutData();
				accountAdapter.setData(accountData);
				this.accountList.setAdapter(accountAdapter);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Caches the four views of one row. It is stored as the row view's tag so recycled rows skip
	 * findViewById.
	 */
	public class ViewHolder {
		public ImageView headerImg;
		public TextView nameTxt;
		public TextView accountTxt;
		public ImageView changeImg;
	}

	public class AccountAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public ImageView headerImg;
		public TextView nameTxt;
		public TextView accountTxt;
		public ImageView changeImg;
		private JSONArray jsonArrayAdapter;

		public AccountAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			options = saveDataToSharePrefernce.initImgLoaderOptions();

		}

		public JSONArray getData() {
			return this.jsonArrayAdapter;
		}

		public void setData(JSONArray jsonArrayAdapter) {
			this.jsonArrayAdapter = jsonArrayAdapter;
		}

		public int getCount() {
			// Throws if setData was never called, because jsonArrayAdapter would still be null.
			return jsonArrayAdapter.length();
		}

		public Object getItem(int position) {
			// Rows are read through getData instead, as the click listener does.
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// holder is a shared outer field. A fresh one is made on each call and replaced by the
			// cached tag when convertView is recycled.
			holder = new ViewHolder();
			JSONObject jobject = null;
			try {
				jobject = (JSONObject) this.jsonArrayAdapter.get(position);
				jobject.get("status").toString();
			} catch (JSONException e2) {
				e2.printStackTrace();
			}
			if (convertView == null) {
				// 使用ViewHolder显示列表数据，提高ListView效率
				convertView = mInflater.inflate(R.layout.account_listitem, null);
				holder.headerImg = (ImageView) convertView
						.findViewById(R.id.img);
				holder.nameTxt = (TextView) convertView.findViewById(R.id.name);
				holder.accountTxt = (TextView) convertView
						.findViewById(R.id.account);
				holder.changeImg = (ImageView) convertView
						.findViewById(R.id.select_account_img);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The default portrait is set as the background. loadImg then displays the avatar
			// through ImageLoader on top of it.
			holder.headerImg.setBackgroundResource(R.drawable.head_portrait);
			try {
				loadImg(jobject.getString("avatar"), holder.headerImg);
				holder.nameTxt.setText(jobject.getString("realname").toString());
				holder.accountTxt.setText(jobject.get("name").toString());
				// A status of "NO", in any case, shows the normal icon and any other value shows
				// the selected icon. resetAccoutStatus writes "NO" and saveUserToDb writes "YES".
				if (jobject.get("status").toString().equalsIgnoreCase("NO")) {
					holder.changeImg
							.setBackgroundResource(R.drawable.change_account_normal);
				}else{
					holder.changeImg
					.setBackgroundResource(R.drawable.change_account_select);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

	}

	public void back(View v) {
		this.finish();
	}
	
	
	/**
	 * 加载远程图片
	 * 
	 * @param url
	 * @param imgview
	 */
	public void loadImg(String url, final ImageView imgview) {
		// Passes the URL, view and the options built in the adapter constructor to ImageLoader.
		// The listener callbacks take no action.
		ImageLoader.getInstance().displayImage(url, imgview, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {

			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
					FailReason failReason) {
				switch (failReason.getType()) {
				default:
					break;
				}
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
				
			}
		});
	}

	@Override
	public void beforeLogin() {

	}

	@Override
	public void afterLogin() {
		pd.dismiss();
		
		try {
			// The order matters: every row is set to "NO" first, so the "YES" that saveUserToDb
			// then writes for the new user is not overwritten.
			resetAccoutStatus();
			saveUserToDb();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Uses the "change_account" action to notify receivers registered elsewhere before this
		// screen closes.
		Intent intent=new Intent("change_account");
		sendBroadcast(intent);
		finish();
	}

	@Override
	public void beforeLogin2Sammyun() {
		// The message is set before show; beforeGetContactList later changes the text of the same
		// dialog.
		pd.setMessage(getString(R.string.Is_landing));
		pd.show();
	}

	@Override
	public void afterLogin2Sammyun() {
		
	}

	@Override
	public void beforeGetContactList() {
		pd.setMessage(getString(R.string.list_is_for));
	}

	@Override
	public void afterGetContactList() {
		
	}

	@Override
	public void beforeLogin2EM() {
		
	}

	@Override
	public void afterLogin2EM() {
		
	}
	
	/**
	 * The name and password come from the tapped row. The member id, real name and avatar are read
	 * from the saved preferences at call time, after login. The row is replaced if selectOne finds
	 * one for that member id, and inserted otherwise.
	 */
	public void saveUserToDb() {
		
		ContentValues values = new ContentValues();
		values.put("name", username);
		values.put("pwd", password);
		values.put("status", "YES");
		values.put("userid", saveDataToSharePrefernce.getMemberId());// 用户唯一标识符
		values.put("realname", saveDataToSharePrefernce.getRealName());
		values.put("avatar", saveDataToSharePrefernce.getAvatar());
		DBHelper dbHelper = new DBHelper(this);
		ContentValues valuesData = dbHelper.selectOne(saveDataToSharePrefernce
				.getMemberId());
		if (valuesData != null) {
			dbHelper.replace(values);
		} else {
			dbHelper.insert(values);
		}
	}

	/**
	 * Rewrites every stored row with status "NO" and copies its other five columns unchanged. The
	 * cursor is closed after the loop.
	 */
	public void resetAccoutStatus() throws JSONException {
		// 访问数据库中的关联帐号数据
		DBHelper dbHelper = new DBHelper(this);
		Cursor dbCursor = dbHelper.query();
		while (dbCursor.moveToNext()) {
			ContentValues values = new ContentValues();
			values.put("userid", dbCursor.getString(dbCursor
					.getColumnIndex("userid")));// 用户唯一标识符
			values.put("name", dbCursor.getString(dbCursor
					.getColumnIndex("name")));
			values.put("pwd", dbCursor
					.getString(dbCursor.getColumnIndex("pwd")));
			values.put("status", "NO");
			values.put("avatar", dbCursor.getString(dbCursor
					.getColumnIndex("avatar")));
			values.put("realname", dbCursor.getString(dbCursor
					.getColumnIndex("realname")));
			dbHelper.replace(values);
		}
		dbCursor.close();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SaveDataToSharePrefernce saveDataToSharePrefernce = new SaveDataToSharePrefernce(
				this);
		memberType = saveDataToSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}else{
			headerLayout.setBackgroundResource(R.color.top_bar_normal_bg);
		}
	}

}
