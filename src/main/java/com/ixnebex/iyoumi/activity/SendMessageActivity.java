/*
 * Lets the user pick school classes and send them a notice with a subject and body. On creation a
 * background thread posts for the class list, and a main-thread Handler marks the first class
 * selected and binds it to the list. Row taps flip a "select" flag in that JSON, and the list
 * adapter rebuilds nameArray, the selected classes shown as buttons in the grid. Sending validates
 * the input, then an AsyncTask gathers member ids for each selected class into receiversId. Its
 * onPostExecute then starts a second thread that posts the notice, and a Handler reports the
 * result.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.JsonUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.MyGridViewForFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendMessageActivity extends Activity {
	private static String TAG = SendMessageActivity.class.getSimpleName();
	private ListView classList ;
	private MyAdapter adapter ;
	private Handler postForClassHandler;
	private Runnable postForClassRunnable;
	private TextView sendTxt;
	private EditText bodyTxt;
	private MyAdapter.ViewHolder viewHolder;
	private EditText themeTxt;
	private MyGridViewForFragment gridView;
	/**
	 * Selected classes as {"name","id"} objects, in selection order; the send button and the grid
	 * adapter both read it.
	 */
	private JSONArray nameArray;
	private JSONObject rowObject,nameObject;
	private String isSelect = "",nameString = "",idString = "",urlString = "";
	/**
	 * Member ids collected for the current send; it is replaced on each send and filled by
	 * GetParNum.
	 */
	private JSONArray receiversId;
	private Handler getPatriarchInfoHandler;
	private Runnable getPatriarchInfoRunnable;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private JSONObject dataForClassInfo;
	private JSONObject jsonObject;
	private String resultString = "";
	/**
	 * Class rows from the server, each given a "select" string of "true" or "false" that drives
	 * the list and the selection.
	 */
	private JSONArray classInfoJsonArray;
	private String themeString = "",bodyString = "";
	private Handler postSendMessageHandler;
	private Runnable postSendMessageRunnable;
	private JSONArray patriarchInfoJsonArray;
	private LoadingDilalog pDialog;
    @Override
    @SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_message);
        saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
        classList = (ListView)findViewById(R.id.sendmessage_list);
        pDialog = new LoadingDilalog(this);
        // initView must run first, because the list adapter's getView writes to nameArray and
        // gridView as soon as rows are drawn.
        initView();
        postClassInfo();
        
        // Tapping a row only flips its "select" flag; nameArray is brought in line later, when
        // getView redraws the rows.
        classList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				//得到当前item的json
				try {
					rowObject = classInfoJsonArray.getJSONObject(position);
					isSelect = JsonUtils.getAsString(rowObject, "select");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
				
				// A value other than "true" or "false" matches neither branch, so the row is left
				// unchanged.
				if (isSelect.equalsIgnoreCase("false")) {
					try {
						rowObject.put("select", "true");
						classInfoJsonArray.put(position, rowObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}else if (isSelect.equalsIgnoreCase("true")) {
					try {
						rowObject.put("select", "false");
						classInfoJsonArray.put(position, rowObject);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Redrawing runs getView for visible rows, which adds the tapped class to
				// nameArray or removes it.
				adapter.notifyDataSetChanged();
				
			}
		});
        
    }
    
    private void initView() {
    	nameArray = new JSONArray();
		sendTxt = (TextView)findViewById(R.id.send);
		sendTxt.setOnClickListener(sendClick);
		bodyTxt = (EditText)findViewById(R.id.body);
		themeTxt = (EditText)findViewById(R.id.theme);
		gridView = (MyGridViewForFragment)findViewById(R.id.gridview);
	}
    
    public View.OnClickListener sendClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			themeString = themeTxt.getText().toString();
			bodyString = bodyTxt.getText().toString();
			if (TextUtils.isEmpty(themeString)) {
				// The three checks run in order, so at most one toast is shown per tap; the
				// subject is checked before the body.
				Toast.makeText(SendMessageActivity.this, "主题不能为空", 2000).show();
			}else if (TextUtils.isEmpty(bodyString)) {
				Toast.makeText(SendMessageActivity.this, "内容不能为空", 2000).show();
			}else if (nameArray.length()==0) {
				Toast.makeText(SendMessageActivity.this, "请选择接收通知的班级", 2000).show();
			}else{
				pDialog.show();
				// A fresh array per send keeps ids from an earlier attempt out of this one.
				receiversId = new JSONArray();
				GetParNumTask task = new GetParNumTask();
				task.execute();
				
			}
			
			
			
		}
	};
	/**
	 * Binds class rows to the list and, as a side effect of drawing them, keeps the activity's
	 * nameArray and grid in step with each row's "select" flag.
	 */
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private JSONArray jsonArray;
    	
    	public MyAdapter( Context context,JSONArray jsonArray){
    		this.inflater = LayoutInflater.from(context);
    		this.jsonArray = jsonArray;
    	}

		public int getCount() {
			return jsonArray.length();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the activity's rowObject, isSelect and viewHolder fields as scratch space, so their
		 * values after a call belong to the last row drawn.
		 */
		@SuppressLint("NewApi")
		public View getView(final int position, View convertView, ViewGroup parent) {
			viewHolder = new ViewHolder();
			try {
				rowObject = jsonArray.getJSONObject(position);
				isSelect = rowObject.isNull("select")?"":rowObject.getString("select");
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.sendmessage_listitem, null);
				viewHolder.selectImage = (ImageView)convertView.findViewById(R.id.select_image);
				viewHolder.classTxt = (TextView)convertView.findViewById(R.id.class_text);
				convertView.setTag(viewHolder);
				
			}else {
				viewHolder = (ViewHolder)convertView.getTag();
			}
			try {
				viewHolder.classTxt.setText(rowObject.getString("name"));
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			// Selected rows are appended only if their id is not already in nameArray; the scan
			// ends with i equal to the length when no match exists, e.g. ids [3,5] and row id 7
			// gives i=2 and an append.
			if (isSelect.equalsIgnoreCase("true")) {
				viewHolder.selectImage.setBackgroundResource(R.drawable.green_frame_select);
				try {
					nameString = rowObject.getString("name");
					nameObject = new JSONObject();
					nameObject.put("name", nameString);
					nameObject.put("id", rowObject.getString("id"));
					int i = 0;
					while (i < nameArray.length()) {
						String idStr = nameArray.getJSONObject(i).getString("id");
						if (idStr.equalsIgnoreCase(rowObject.getString("id"))) {
							break;
						}
						i++;
					}
					if (i==nameArray.length()) {
						nameArray.put(nameArray.length(), nameObject);
					}
					// A new adapter is set so the grid reflects the current nameArray.
					gridView.setAdapter(new GridViewAdapter(SendMessageActivity.this));
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}else if (isSelect.equalsIgnoreCase("false")) {
				// Unselected rows have every entry with a matching id taken out of nameArray
				// through remove, which returns a new array.
				viewHolder.selectImage.setBackgroundResource(R.drawable.green_frame_unselect);
				int i = 0;
				while (i < nameArray.length()) {
				
					try {
						String idStr = nameArray.getJSONObject(i).getString("id");
						if (idStr.equalsIgnoreCase(rowObject.getString("id"))) {
							nameArray = remove(nameArray, i);
							gridView.setAdapter(new GridViewAdapter(SendMessageActivity.this));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					i++;
				}
			}
			
			
			
			return convertView;
		}
		
		/**
		 * One holder type serves both adapters: the list uses selectImage and classTxt, the grid
		 * uses addButton.
		 */
		public class ViewHolder{
			ImageView selectImage;
			TextView classTxt;
			Button addButton;
		}
		
		/**
		 * Shows one button per entry of the activity's nameArray, read directly on each call, so
		 * the count follows the array.
		 */
		public class GridViewAdapter extends BaseAdapter{
			private Context mContext;
			public GridViewAdapter( Context mContext) {
				this.mContext = mContext;
			}
			
			public int getCount() {
				return nameArray.length();
			}
			
			public Object getItem(int position) {
				
				return position;
			}
			
			public long getItemId(int position) {
				return position;
			}
			
			public View getView(int position, View convertView, ViewGroup parent) {
				viewHolder = new ViewHolder();
				if (convertView == null) {
					convertView = LayoutInflater.from(mContext).inflate(R.layout.add_btn_scrollview, parent,
					false);
					viewHolder.addButton = (Button) convertView.findViewById(R.id.add_class_btn);
					convertView.setTag(viewHolder);
					
				} else {
					// 循环使用convertView
					viewHolder = (ViewHolder) convertView.getTag();
				}
				try {
					String name = nameArray.getJSONObject(position).getString("name");
					viewHolder.addButton.setText(name);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return convertView;
			}
		}
	}
    //得到班级信息
    public void postClassInfo(){
		// Runs on a worker thread: builds the request from the stored school, member type and
		// member id, posts it, and passes the raw reply to postForClassHandler.
		postForClassRunnable = new Runnable() {
			
			@Override
			public void run() {
				dataForClassInfo = new JSONObject();
				try {
					dataForClassInfo.put("dictSchoolId",new SaveDataToSharePrefernce(SendMessageActivity.this).getDictSchoolId());
					dataForClassInfo.put("memberType",new SaveDataToSharePrefernce(SendMessageActivity.this).getMemberType());
					dataForClassInfo.put("memberId",new SaveDataToSharePrefernce(SendMessageActivity.this).getMemberId());
					dataForClassInfo.put("classStatus", "active");
				
				    HttpUitls httpUitls = new HttpUitls("http://www.school-portal.example/rest/curriculumSchedule/v1/classInfo/", "POST", dataForClassInfo);
				    resultString = httpUitls.postToHttp();
				    
					Bundle data = new Bundle();
					Message msgMessage = new Message();
					data.putString("result", resultString);
					msgMessage.setData(data);
					postForClassHandler.sendMessage(msgMessage );
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		};
		
		// Created here on the calling thread's looper, so parsing and adapter updates happen on
		// that thread and not on the worker.
		postForClassHandler = new Handler() {
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				resultString = data.getString("result");
				try {
					jsonObject = new JSONObject(resultString);
					if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
						classInfoJsonArray = (JSONArray) jsonObject.get("rows");
						//默认第一个班级选中
						for (int i = 0; i < classInfoJsonArray.length(); i++) {
							rowObject = classInfoJsonArray.getJSONObject(i);
							if (i==0) {
								rowObject.put("select", "true");
							}else {
								rowObject.put("select", "false");
								
							}
						}
					  // The first row is marked "true", so the first getView pass puts that class
					  // into nameArray and the grid.
					  adapter = new MyAdapter(SendMessageActivity.this, classInfoJsonArray);
					  classList.setAdapter(adapter);
						
					}else {
						// A reply with any other resultCode shows the server's resultMessage and
						// leaves the list without an adapter.
						Toast.makeText(SendMessageActivity.this, jsonObject.get("resultMessage").toString(), Toast.LENGTH_SHORT).show();			
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			};
		};
		// The handler is assigned before the thread starts, because the runnable reads the
		// postForClassHandler field when it finishes.
		new Thread(postForClassRunnable).start();
		
	}
    
    //根据传入的班级id 获取班级成员信息
	private void GetParNum (String id){
		// Called from the AsyncTask's worker thread, so the blocking GET is off the main thread;
		// each row's integer "id" is appended to receiversId.
		urlString = "http://www.school-portal.example/rest/message/v1/memberInfo/"+id ;
		String resultsString = new HttpUitls().getHttp(urlString, null);
		try {
			jsonObject = new JSONObject(resultsString);
			if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
				patriarchInfoJsonArray= (JSONArray) jsonObject.get("rows");
				for (int i = 0; i < patriarchInfoJsonArray.length(); i++) {
					// No de-duplication is done: a member listed under two selected classes is
					// added twice.
					receiversId.put(patriarchInfoJsonArray.getJSONObject(i).getInt("id"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
    
    
	
	//发送通知获取家长的任务		
	class GetParNumTask extends AsyncTask<String, android.R.integer, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			// A JSONException on one class only skips that class; the rest are still fetched.
			for (int i = 0; i < nameArray.length(); i++) {
				try {
					idString = nameArray.getJSONObject(i).getString("id");
					GetParNum(idString);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// The return value is unused; onPostExecute starts the send regardless.
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// onPostExecute runs on the main thread, so the Handler created inside postSendMessage
			// is bound to the main looper.
			postSendMessage();
		}
		
	}
	
	public void postSendMessage() {
		// Builds a NOTICE with the subject and body read at tap time, the stored sender and school
		// ids, and the collected receiver ids, then posts it.
		postSendMessageRunnable = new Runnable() {

			@Override
			public void run() {
				jsonObject = new JSONObject();
				try {
					jsonObject.put("messageCategory", "NOTICE");
					jsonObject.put("subject", themeString);
					jsonObject.put("body", bodyString);
					jsonObject.put("senderId", new SaveDataToSharePrefernce(SendMessageActivity.this).getMemberId());
					// The JSONArray itself is put, so the ids gathered by GetParNumTask are sent
					// as they stand when the body is built.
					jsonObject.put("receiverIds", receiversId);
					jsonObject.put("dictSchoolId", new SaveDataToSharePrefernce(SendMessageActivity.this).getDictSchoolId());
					HttpUitls httpUitls = new HttpUitls("http://www.school-portal.example/rest/message/v1/add", "POST",
							jsonObject);
					try {
						resultString = httpUitls.postToHttp();
	
					} catch (Exception e) {
	
					}
					Bundle dataBundle = new Bundle();
					Message msg = new Message();
					dataBundle.putString("result", resultString);
					msg.setData(dataBundle);
					postSendMessageHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		// Closes the loading dialog in every case; only resultCode "0" shows success and closes
		// the activity, any other code closes the dialog and stays.
		postSendMessageHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Bundle dataBundle = msg.getData();
				pDialog.dismiss();
				// A missing result gives "", which fails to parse and lands in the failure toast
				// below.
				resultString = dataBundle.getString("result", "");

				try {
					jsonObject = new JSONObject(resultString);
					if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
						CustomToast.showToast(SendMessageActivity.this, "发送成功！", Toast.LENGTH_SHORT);
						finish();
					}

				} catch (JSONException e) {
					CustomToast.showToast(SendMessageActivity.this, "发送失败！", Toast.LENGTH_SHORT);
					e.printStackTrace();
				}

			};
		};
		new Thread(postSendMessageRunnable).start();
	}

	/**
	 * Returns a new array with the element at index left out, e.g. [a,b,c] and index 1 gives
	 * [a,c]; an index equal to the length copies every element, and one outside 0..length gives an
	 * empty array.
	 */
	public static JSONArray remove(JSONArray jsonArray, int index) {
		JSONArray mJsonArray = new JSONArray();
		if (index >= 0 && index <= jsonArray.length()) {
			for (int i = 0; i < index; i++) {
				try {
					mJsonArray.put(jsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			for (int i = index + 1; i < jsonArray.length(); i++) {
				try {
					mJsonArray.put(jsonArray.getJSONObject(i));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return mJsonArray;
	}
	
	/**
	 * Closes the screen with nothing sent.
	 */
	public void back(View v) {
		finish();
	}
	
}
