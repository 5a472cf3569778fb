/*
 * Shows a class album as a paginated list, twelve rows per request, and gives teachers an
 * add-photo button. onCreate sets up the views, builds the request body from the intent's class id
 * and the stored school id, then starts a background POST. The reply returns to the main thread
 * through a Handler and reaches judgeTheResult, which appends its rows to the static list and
 * refreshes the adapter. Scrolling to the end calls onLoad, which advances the page and repeats
 * the same request-and-append path until totalPages is reached. The add-photo popup leads either
 * to the filter camera, whose capture goes to AddPicToClassAlbumActivity, or to the gallery.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.growth.GrowthGalleryActivity;
import com.ixnebex.iyoumi.activity.growth.MyAdapter;
import com.ixnebex.iyoumi.adapter.ClassPhotoListAdapter;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.AddPicPopWin;
import com.ixnebex.iyoumi.widget.PaginationListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.TLog;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;

public class ClassPhotoListActiivity extends Activity implements PaginationListView.OnLoadListener,TuCameraFragment.TuCameraFragmentDelegate {
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private RelativeLayout headerLayout;
	private TextView noDataHinTextView;
	private LinearLayout mTakePhotoLayout;
	/**
	 * Also sent as the "from" extra when the gallery is opened.
	 */
	private String TAG = getClass().getSimpleName();
	private ClassPhotoListAdapter adapter;
	TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);
	/**
	 * One-based page number placed in each request body; only onLoad advances it.
	 */
	private int pageForHttp = 1;
	/**
	 * Updated from page.totalPages on each successful reply and 0 before the first one, so an
	 * onLoad before any success stops at once (1 >= 0).
	 */
	private int totalPage;
	private PaginationListView classPhotoListView;
	private Handler getClassPhotoListHandler;
	private Runnable getClassPhotoListRunnable;
	/**
	 * Created afresh in initView and handed to the adapter, which then refers to this same list as
	 * later pages are appended.
	 */
	public static List<JSONObject> classPhotoList;
	private JSONObject dataObject;
	private JSONObject pageObject;
	private String resultString;
	private AddPicPopWin mAddPicWin;
	public static String mDictClassId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_photo_list);
		initView();
		initData();
		getClassPhotoList();
	}

	public void initView() {
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.class_photo_list_navigation);
		mTakePhotoLayout = (LinearLayout) findViewById(R.id.take_photo_layout);
		// Members whose stored type is "teacher", in any case, get the teacher bar colour and the
		// take-photo button; the button is hidden for everyone else.
		if (saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
			mTakePhotoLayout.setVisibility(View.VISIBLE);
		}else {
			mTakePhotoLayout.setVisibility(View.GONE);
		}
		noDataHinTextView = (TextView) findViewById(R.id.noDataHint);
		classPhotoListView = (PaginationListView) findViewById(R.id.pagination_lv);
		classPhotoListView.setOnLoadListener(this);
		classPhotoListView.setOnItemClickListener(showClassPhotoDetail);
		classPhotoList = new ArrayList<JSONObject>();
	}	
	
	/**
	 * Rebuilds both JSON objects on each call, so onLoad can reuse it to put the current
	 * pageForHttp into a fresh body; the school id is read again from preferences each time.
	 */
	public void initData() {
		Intent intent = getIntent();
		mDictClassId = intent.getStringExtra("dictClassId");
		dataObject = new JSONObject();
		pageObject = new JSONObject();
		try {
			dataObject.put("dictClassId", mDictClassId);
			dataObject.put("dictSchoolId",saveDataToSharePrefernce.getDictSchoolId());
			pageObject.put("pageNumber", pageForHttp);
			pageObject.put("pageSize", 12);
			dataObject.put("page", pageObject);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void getClassPhotoList() {
		getClassPhotoListRunnable = new Runnable() {
			@Override
			public void run() {
				// Runs on a worker thread because postToHttp blocks; the result it passes on may
				// be null.
				HttpUitls httpUitls = new HttpUitls("http://www.app.example/rest/classAlbumImage/v1/list", "POST", dataObject);
				String result = httpUitls.postToHttp();
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putString("result", result);
				msg.setData(b);
				getClassPhotoListHandler.sendMessage(msg);
			}
		};
		// Bound to the looper of the calling thread, which is the main thread both from onCreate
		// and from onLoad's delayed runnable, so handleMessage may touch views.
		getClassPhotoListHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				resultString = msg.getData().getString("result");
				Log.e("getClassPhotoList", "" + resultString);
				judgeTheResult();
			}
		};
		// The thread starts only after both fields are assigned, so run() always finds the handler
		// set.
		new Thread(getClassPhotoListRunnable).start();
	}
	
	/**
	 * A null reply or any resultCode other than "0" hides the list and shows the no-data hint, on
	 * a later page as well as on the first.
	 */
	public void judgeTheResult() {
		if (resultString != null) {
			try {
				JSONObject resultObject = new JSONObject(resultString);				
				String resultCodeString = resultObject.getString("resultCode");
				if (resultCodeString.equalsIgnoreCase("0")) {
					JSONObject jsonObject = resultObject.getJSONObject("page");
					totalPage = jsonObject.getInt("totalPages");
					noDataHinTextView.setVisibility(View.GONE);
					classPhotoListView.setVisibility(View.VISIBLE);
					// "rows" is a top-level array of the reply, alongside "page".
					JSONObject object = new JSONObject(resultString);
					JSONArray rowsArray = object.getJSONArray("rows");
					// Rows are appended, not replaced, so the list grows page by page; a
					// JSONException partway through keeps the rows already added but skips
					// showItem and loadComplete.
					for (int i = 0; i < rowsArray.length(); i++) {
						classPhotoList.add(rowsArray.getJSONObject(i));
					}					
					showItem(classPhotoList);
					classPhotoListView.loadComplete();
				} else {
					noDataHinTextView.setVisibility(View.VISIBLE);
					classPhotoListView.setVisibility(View.GONE);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			noDataHinTextView.setVisibility(View.VISIBLE);
			classPhotoListView.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The first call creates the adapter around the list; later calls pass the same static list
	 * again after the notify.
	 */
	public void showItem(List<JSONObject> listArrays) {
		if (adapter == null) {
			adapter = new ClassPhotoListAdapter(this, listArrays,"class");
			classPhotoListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			adapter.updateView(listArrays);
		}
	}
	
	@Override
	public void onLoad() {
		Log.e("onLoad", "onLoad");
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (pageForHttp >= totalPage) {
					classPhotoListView.loadComplete();
					Toast.makeText(ClassPhotoListActiivity.this, "没有更多数据",1000).show();
				} else {
					pageForHttp += 1;
					initData();
					getClassPhotoList();
				}
			}
		}, 2000);
	}
	
	public void addPhotoClick(View view) {
		// The popup is built once and reused for every later tap; its height is 150 dp converted
		// to pixels.
		if (mAddPicWin == null) {
			mAddPicWin = new AddPicPopWin(this,
					LayoutInflater.from(this).inflate(R.layout.plugin_item_popupwindow, null),
					new AddPicPopWin.OnAddPicClickListener() {
				
						@Override
						public void takePhotoClick() {
							showFilterCamera();
							mAddPicWin.dismiss();
						}
						
						@Override
						public void selectPhotoClick() {
							Intent intent = new Intent(ClassPhotoListActiivity.this,GrowthGalleryActivity.class);
							intent.putExtra("from", TAG);
							startActivity(intent);
							overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
							mAddPicWin.dismiss();
						}
						
						@Override
						public void cancelClick() {
							mAddPicWin.dismiss();
						}
					});
			mAddPicWin.setAnimationStyle(R.style.anim_popup_dir);
			mAddPicWin.setHeight(DisplayUtils.dip2px(this, 150));
		}
		mAddPicWin.showAtLocation(classPhotoListView, Gravity.BOTTOM, 0, 0);
	}
	
	public AdapterView.OnItemClickListener showClassPhotoDetail = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// A missing "id" or "description" throws JSONException, which is caught, and no detail
			// screen is opened.
			JSONObject jsonObject = (JSONObject) adapter.getItem(position);
			try {
				String classPhotoId = jsonObject.getString("id");
				String classPhotoTitle = jsonObject.getString("description");
				Intent intent = new Intent(ClassPhotoListActiivity.this,ClassPhotoDetailActivity.class).putExtra("id", classPhotoId).putExtra("title", classPhotoTitle);
				startActivity(intent);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};
	
	public void back(View view) {
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the selection shared through MyAdapter, so a later screen starts with nothing
		// selected.
		if (MyAdapter.mSelectedImage.size() > 0) {
			MyAdapter.mSelectedImage.clear();
		}
	}
	/**
	 * 拍照滤镜
	 */
	public void showFilterCamera() {
		// Returns at once when the device has no usable camera; the helper shows the alert itself.
		if (CameraHelper.showAlertIfNotSupportCamera(this)) return;
		
		// The capture is saved to a temporary file and to the device album, and the filter choice
		// is remembered between sessions.
		TuCameraOption option = new TuCameraOption();
		option.setSaveToTemp(true);
		option.setSaveToAlbum(true);
		option.setSaveToAlbumName("xiaoshutong");
		option.setEnableFilters(true);
		option.setShowFilterDefault(true);
		option.setEnableFilterConfig(true);
		option.setSaveLastFilter(true);
		option.setAutoSelectGroupDefaultFilter(true);
		option.setEnableFiltersHistory(true);
		option.setEnableLongTouchCapture(true);
		
		TuCameraFragment result = option.fragment();
		
		result.setDelegate(this);
		// Replaces the helper created with the field, so each camera session uses a new one.
		componentHelper = new TuSdkHelperComponent(this);
		componentHelper.presentModalNavigationActivity(result, true);
	}

	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result,
			Error errr) {
		
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result) {
		
		return false;
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result) {
		// The camera screen is dismissed before the next activity starts.
		fragment.hubDismissRightNow();
		fragment.dismissActivityWithAnim();

		TLog.d("onTuCameraFragmentCaptured: %s", result);
		// A null result opens nothing; otherwise the captured file's path goes out as "data"
		// together with "ceamra" set to 5.
		if (result != null) {
			Log.e(TAG, ""+result.imageFile);
			Intent intent = new Intent();
			intent.putExtra("ceamra", 5).putExtra("data", result.imageFile.toString());
			intent.setClass(this, AddPicToClassAlbumActivity.class);
			startActivity(intent);
		}
	}
}
