/*
 * Fetches the school's quality-course list and opens each entry either as a video or as an image
 * gallery. initView runs first because it creates the preference helper that supplies the school
 * id in the request URL. The request runs on a worker thread and passes its text in a Message to a
 * Handler made on the UI thread. setAdapter then parses the "rows" array into dataList and binds
 * the ListView. A tap chooses the screen by whether the row has a non-empty "url".
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ExcellentCourseAdapter;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExcellentCourselistActivity extends Activity {

	private String resultString = "";

	private ListView schoolPhotoListView;

	private List<JSONObject> dataList;

	private RelativeLayout headerLayout;

	private SaveDataToSharePrefernce saveDataToSharePrefernce;

	private Handler handler;
	
	private ExcellentCourseAdapter adapter;
	
	private String url;

	private Runnable runnable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_school_photo_list);
		
		initView();
		getExcellentCourselist();
		
	}
	private void getExcellentCourselist() {
		url = "http://www.service.example/rest/qualityCourse/v1/list/"+saveDataToSharePrefernce.getDictSchoolId();
		
		runnable= new Runnable(){
			@Override
			public void run() {
				HttpUitls httpUitls = new HttpUitls();
				String result = httpUitls.getHttp(url, null);
				Log.i("精品课程列表", result);
				Message msg = new Message();
                Bundle bundle= new Bundle();
                bundle.putString("result", result);
                msg.setData(bundle);
                handler.sendMessage(msg);
			}			
		};
 		// The handler is assigned before the thread starts, so the runnable finds it set. Because
 		// it is created in onCreate, handleMessage runs on the main thread, where the list can be
 		// touched.
 		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				resultString=msg.getData().getString("result");
				// A null body skips parsing, so the list stays empty.
				if (resultString != null)
					setAdapter(resultString);
			}
		};
		
		new Thread(runnable).start();
		
	}
	public void initView() {
		
		TextView title = (TextView) findViewById(R.id.title_txt_school_photo);
		title.setText(R.string.curriculum);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		dataList = new ArrayList<JSONObject>();
		headerLayout = (RelativeLayout) findViewById(R.id.school_photo_navigation);
			// Teachers get a different header colour; other member types keep the layout default.
			if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
				headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
			}

		schoolPhotoListView = (ListView) findViewById(R.id.school_photo_list);
	

	}

	public void setAdapter(String result) {
		JSONObject jsonObject =null ;
		JSONArray jsonArray=null;
		JSONObject rowObject=null;
		try {
			jsonObject= new JSONObject(result);
			 jsonArray= jsonObject.getJSONArray("rows");
			// Rows are appended to dataList, which is not cleared here. A missing "rows" key or
			// bad JSON goes to the catch and leaves the list unbound.
			for(int i=0;i<jsonArray.length();i++){
				rowObject=jsonArray.getJSONObject(i);
				dataList.add(rowObject);
			}
			adapter=new ExcellentCourseAdapter(this,dataList);
			schoolPhotoListView.setAdapter(adapter);
			schoolPhotoListView.setOnItemClickListener(showSchoolPhotoDetailClick);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		
	}

	public void back(View view) {
		finish();
	}
	//根据url是否为空区分进入视频或图片
	private AdapterView.OnItemClickListener showSchoolPhotoDetailClick= new AdapterView.OnItemClickListener() {
		

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {			
			// The row is turned back into text and parsed again; this same text becomes the image
			// screen's "result" extra.
			String dataString= adapter.getItem(position).toString();
			Log.e("dataString", dataString);
			JSONObject returnJsonObject;
			String videoUrl="";
			try {
				returnJsonObject = new JSONObject(dataString);
				if(returnJsonObject.has("url")){
					videoUrl=returnJsonObject.getString("url");
				}				
				// A row with a non-empty "url" opens the web video screen. A row without the key,
				// or with an empty value, opens the image pager with the whole row.
				if(videoUrl!=null&&videoUrl.length()!=0){
					Intent intent=new Intent(ExcellentCourselistActivity.this,ExcellentVideoCourseActivity.class)
					.putExtra("videoUrl", videoUrl);
					startActivity(intent);
				}else{
					Intent intent=new Intent(ExcellentCourselistActivity.this,ExcellentCourseActivity.class)
					.putExtra("result", dataString);
					startActivityForResult(intent, 0);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		

		}
	};

}
