/*
 * Shows the current member's growth diary as a pull-to-refresh list, backed by a local database
 * cache and a paged JSON list endpoint. On creation it shows cached rows and then auto-refreshes
 * if a preference flag says rows were saved before; otherwise it fetches page 1 and saves it.
 * Pull-down and load-more run a GetGrowthTask after a 2-second delay, and its callbacks pass the
 * JSON body to loadDataFromHttp, which appends rows to the static dataList and hands them to
 * showView, and write rows back to the database. Results from the detail and compose screens
 * change one row's like, share or play counters in place and rewrite the whole cached list. The
 * adapter is created lazily and torn down with myOnDestroy whenever a full rebuild is needed;
 * hasRegisted records whether that teardown is still owed.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.RecordGrowingAdapter;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.domain.GrowItem;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.helper.AdHelper;
import com.ixnebex.iyoumi.task.GetGrowthTask;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DbPreference;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.CircleImageView;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.PullToRefreshLayout;
import com.ixnebex.iyoumi.widget.PullableListView;
import com.umeng.analytics.MobclickAgent;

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

public class GrowthDiaryActivity extends Activity implements PullToRefreshLayout.OnRefreshListener, TuCameraFragment.TuCameraFragmentDelegate, RecordGrowingAdapter.DeleteListener{
	String TAG = getClass().getSimpleName();
	/**
	 * Static, so every instance shares it: fetched rows are appended to it, the counter handlers
	 * edit it by index, and onDestroy clears it and sets it to null.
	 */
	public static List<GrowItem> dataList;
	TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);
	private PullToRefreshLayout pullToRefreshLayout;
	private PullableListView listView;
	/**
	 * One-based page number that initData reads when building each request; pull-down resets it to
	 * 1 and load-more increments it before fetching.
	 */
	private int page = 1;
	/**
	 * Page count from the last parsed response's page.totalPages; it stays 0 until a response
	 * arrives, and while it is 0 load-more never reports the end.
	 */
	private int totalPage;
	private GetGrowthTask task;
	private RecordGrowingAdapter adapter;
	private GetGrowthTask.GrowUpCallBack callBack;
	private GrowthRecordDao growthRecordDao;
	private DbPreference sPreference;
	
	/**
	 * True while the current adapter exists and still needs myOnDestroy; showView sets it when
	 * creating an adapter, and every teardown clears it.
	 */
	private boolean hasRegisted = false;
	private LoadingDilalog pDialog;
	private boolean isRefreshing = false;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	/**
	 * Intent extra key for an index into dataList; onActivityResult falls back to 10000 when it is
	 * absent.
	 */
	public static final String POSITION = "position";
	/**
	 * Result codes returned to onActivityResult, each naming which counters of one diary entry
	 * changed.
	 */
	public static final int DEL_GROW_DETAIL = 1;
	public static final int LIKE_GROW_DETAIL = 2;
	public static final int SHARE_GROW_DETAIL = 3;
	public static final int PLAY_GROW_DETAIL = 4;
	public static final int PLAY_AND_LIKE = 5;
	public static final int PLAY_AND_SHARE = 6;
	public static final int LIKE_AND_SHARE = 7;
	public static final int PLAY_LIKE_SHARE = 8;
	/**
	 * Used both as the request code in addNewGrowClick and as the result code that triggers a full
	 * refresh.
	 */
	public static final int SEND_GROW = 9;//发表成长志
	private String mDiaryId;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_growing);		
		initView();
	}
	
	public void initView(){
		sPreference = new DbPreference(this);
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		RelativeLayout headerLayout = (RelativeLayout) findViewById(R.id.grow_up_navigation);
		// Teachers get a different top bar colour; other member types keep the layout default.
		if(saveDataToSharePrefernce.getMemberType().equalsIgnoreCase("teacher")){
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		dataList = new ArrayList<GrowItem>();
		pullToRefreshLayout = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		pullToRefreshLayout.setOnRefreshListener(this);
		listView = (PullableListView)findViewById(R.id.content_view);
		// The header is added before getData runs, so it is in place before any adapter is set.
		listView.addHeaderView(getheadView());
		try {
			getData();
		} catch (JSONException e) {
			e.printStackTrace();
			MobclickAgent.reportError(LauncherApplication.getInstance(), e);
		}
		
	}
	private void getData() throws JSONException {
		growthRecordDao = new GrowthRecordDao(this);
		// The flag means rows were cached earlier: show them at once, then refresh from the
		// network behind them when it is reachable.
		if(sPreference.hasGrowthSave2Db()){
			dataList = growthRecordDao.getGrowthDiaryList();
			showView(dataList);
			if(NetWorkUtil.isNetworkAvailable(this)){
				pullToRefreshLayout.autoRefresh();
			}
		}else{
			if(NetWorkUtil.isNetworkAvailable(this)){
				initProgressDialog();
				// Only the first page is requested here, because page is still 1.
				task = new GetGrowthTask(initData(page,saveDataToSharePrefernce.getMemberId()),"http://www.app.example/rest/growthDiary/v1/list");
				callBack = new GetGrowthTask.GrowUpCallBack() {
					@Override
					public void beforeGetData(JSONObject jsonObject) {
						Log.e(TAG, jsonObject.toString());
					}
					
					@Override
					public void afterGetData(String string) {
						Log.e(TAG, "" + string);
						loadDataFromHttp(string);
					}

					@Override
					public void saveToDB(String string) {
						// Guarded by the flag, so the first successful fetch writes the cache and
						// sets the flag, and later calls through this callback write nothing.
						if(!sPreference.hasGrowthSave2Db()){
							GrowthRecordDao growthRecordDao = new GrowthRecordDao(GrowthDiaryActivity.this);
							List<GrowItem> dataGrowItems = GrowthRecordDao.string2Object(string);
							growthRecordDao.saveGrowthList(dataGrowItems);
							sPreference.saveGrowth2DB(true);
						}
					}
				};
				task.setCallBack(callBack);
				task.execute(page);
			}else {
				// With no network and no cache the list stays empty and only the toast is shown.
				CustomToast.showToast(this, R.string.network_unavailable, 1000);
			}
		}
	}
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Screens that finish without returning an Intent are ignored, whatever their result code.
		if(data!=null){
			if(resultCode==SEND_GROW){
				Toast.makeText(this, "发布成功", Toast.LENGTH_SHORT).show();
				pullToRefreshLayout.autoRefresh();
			}else{
				// 10000 marks a missing position; only the delete case checks for it, and then
				// reloads instead of removing a row.
				int _position = data.getIntExtra(POSITION, 10000);
				mDiaryId = data.getStringExtra("diaryId");
				switch (resultCode) {
				case DEL_GROW_DETAIL:
					/*未传回position时重新刷新列表*/
					if(_position==10000){
						pullToRefreshLayout.autoRefresh();
					}else{
						dataList.remove(_position);
						showView(dataList);
					}
					break;
				case LIKE_GROW_DETAIL:
					boolean isAgree = data.getBooleanExtra("isAgree", false);
					changeSupport(_position,isAgree);
					break;
				case SHARE_GROW_DETAIL:
					changeShare(_position);
					break;
				case PLAY_GROW_DETAIL:
					changePlayCount(_position);
					break;
				case PLAY_AND_LIKE:
					changePlayAndSupport(_position,data.getBooleanExtra("isAgree", false));
					break;
				case PLAY_AND_SHARE:
					changePlayAndShare(_position);
					break;
				case LIKE_AND_SHARE:
					changeSupportAndShare(_position,data.getBooleanExtra("isAgree", false));
					break;
				case PLAY_LIKE_SHARE:
					changePlayShareSupport(_position,data.getBooleanExtra("isAgree", false));
					break;
				}
			}
		}
	}
	/**
	 * Counters are stored as decimal strings: each handler parses, adds one and stores back, so
	 * "7" becomes "8"; the whole list is then written to the database so the cache matches the
	 * screen.
	 */
	private void changePlayCount(int position) {
		GrowItem growItem = dataList.get(position);
		int old = Integer.parseInt(growItem.getPlayCount());
		growItem.setPlayCount(String.valueOf(++old));
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}
	private void changePlayAndShare(int position) {
		GrowItem growItem = dataList.get(position);
		int oldPlayCount = Integer.parseInt(growItem.getPlayCount());
		growItem.setPlayCount(String.valueOf(++oldPlayCount));
		growItem.setTransponded(true);
		int oldShareCount = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(++oldShareCount));
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}
	/**
	 * A like that is now set only pushes data to the adapter, while a withdrawn like discards and
	 * rebuilds the adapter through showNewView.
	 */
	private void changePlayAndSupport(int position,boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		int old = Integer.parseInt(growItem.getPlayCount());
		growItem.setPlayCount(String.valueOf(++old));
		growItem.setAgree(isAgree);
		if(isAgree){
			showView(dataList);
		}else{
			showNewView();
		}
		growthRecordDao.saveGrowthList(dataList);
	}
	private void changeSupport(int position,boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		growItem.setAgree(isAgree);
		if(isAgree){
			showView(dataList);
		}else{
			showNewView();
		}
		growthRecordDao.saveGrowthList(dataList);
	}
	/**
	 * Marks the entry as shared, adds one to its share count and sets the like state, choosing the
	 * adapter update the same way as changeSupport.
	 */
	private void changeSupportAndShare(int position,boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		growItem.setAgree(isAgree);
		growItem.setTransponded(true);
		int old = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(++old));
		if(isAgree){
			showView(dataList);
		}else{
			showNewView();
		}
		growthRecordDao.saveGrowthList(dataList);
	}
	private void changeShare(int position) {
		GrowItem growItem = dataList.get(position);
		growItem.setTransponded(true);
		int old = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(++old));
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}
	/**
	 * Unlike the other like handlers, this one always uses showView, whatever isAgree is.
	 */
	private void changePlayShareSupport(int position,boolean isAgree) {
		GrowItem growItem = dataList.get(position);
		int oldPlayCount = Integer.parseInt(growItem.getPlayCount());
		growItem.setPlayCount(String.valueOf(++oldPlayCount));
		growItem.setTransponded(true);
		int oldShareCount = Integer.parseInt(growItem.getTranspondCount());
		dataList.get(position).setTranspondCount(String.valueOf(++oldShareCount));
		growItem.setAgree(isAgree);
		showView(dataList);
		growthRecordDao.saveGrowthList(dataList);
	}
	/**
	 * Builds {"memberId": id, "page": {"pageNumber": page, "pageSize": 10}}; pageNumber comes from
	 * the page field rather than page1, so callers set page first. A JSONException is printed and
	 * the partly filled object is still returned.
	 */
	public JSONObject initData(int page1,String memberId) {
		JSONObject paramObject = new JSONObject();
		JSONObject json = new JSONObject();
		try {
			paramObject.put("memberId", memberId);
			json.put("pageNumber", page);
			json.put("pageSize", 10);
			paramObject.put("page", json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return paramObject;
	}
	
	/**
	 * Resets paging to page 1 and starts a new fetch against an empty dataList.
	 */
	public void refresh() {
		page = 1;
		dataList = new ArrayList<GrowItem>();
		task = new GetGrowthTask(initData(page,saveDataToSharePrefernce.getMemberId()),"http://www.app.example/rest/growthDiary/v1/list");
		task.execute();
	}
	
	/**
	 * Dismisses the loading dialog first, so every path that shows rows also ends the spinner.
	 */
	private void showView(List<GrowItem> listArrays) {
		loadingDialogDismiss();
		if(adapter==null){
			adapter = new RecordGrowingAdapter(this, listArrays);
			hasRegisted = true;
			
			List<Advertisement> ads = AdHelper.getInstance().getAdsByPosition("gd");
			if(ads!=null&&ads.size()>0){
				// Only the first advertisement for the "gd" position is attached, even when more
				// are returned.
				adapter.setAdList(ads.subList(0, 1));
			}
			adapter.setType(true);
			adapter.setDelListener(this);
			listView.setAdapter(adapter);
		}else{
			// An existing adapter keeps its ads and settings and only receives the new list.
			adapter.updateView(listArrays);
		}
	}
	
	/**
	 * Tears down the current adapter and nulls it, so showView takes its creation branch and
	 * builds a fresh one over dataList.
	 */
	private void showNewView() {
		if(adapter!=null&&hasRegisted){
			adapter.myOnDestroy();
			hasRegisted = false;
			adapter = null;
		}
		showView(dataList);
	}
	
	public void addNewGrowClick(View v) {
		Intent inten =new Intent();
		inten.putExtra("ceamra", 1);
		inten.setClass(this, SendGrowingContentActivity.class).putExtra("from_main", false);
		// Started for a result so that a SEND_GROW reply triggers a refresh.
		startActivityForResult(inten,SEND_GROW);
	}
	public void back(View view) {
		finish();
	}
	
	/**
	 * Rows are appended rather than replacing the list, so load-more extends it and pull-down
	 * clears dataList before calling. A null body, a resultCode other than "0" or any parse
	 * failure only dismisses the dialog and leaves the list as it was. totalPage is read before
	 * the resultCode check, so a failed result still updates it.
	 */
	public void loadDataFromHttp(final String string) {
		if(string==null){
			loadingDialogDismiss();
			return ;
		}
		try {
			JSONObject jsonObject = new JSONObject(string);
			totalPage = jsonObject.getJSONObject("page").getInt("totalPages");
			JSONArray jsonArray = jsonObject.getJSONArray("rows");
			if(jsonObject.getString("resultCode").equalsIgnoreCase("0")){
				Log.e(TAG, "loadDataFromHttp==》isRefresh");
				for (int i = 0; i < jsonArray.length(); i++) {
					GrowItem item = new GrowItem();
					item = GrowthRecordDao.getOneItem(jsonArray.getJSONObject(i));
					dataList.add(item);
				}
				showView(dataList);
			}else {
				loadingDialogDismiss();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			loadingDialogDismiss();
		}catch (Exception e) {
			loadingDialogDismiss();
		}
	}

	public void showFilterCamera(Context activity) {
		// Returns without opening anything when the camera is unsupported; the helper handles the
		// alert.
		if (CameraHelper.showAlertIfNotSupportCamera(activity)) {
            return;
        }
		TuCameraOption option = new TuCameraOption();
        option.setSaveToTemp(true);
        option.setSaveToAlbum(true);
        option.setSaveToAlbumName("xiaoshutong");
        
        // 开启滤镜支持
        option.setEnableFilters(true);
        // 显示默认滤镜效果
        option.setShowFilterDefault(true);
        // 开启滤镜配置选项
        option.setEnableFilterConfig(true);
        // 记住上一次使用的滤镜
        option.setSaveLastFilter(true);
        
        // 按分组自动选择默认滤镜
        option.setAutoSelectGroupDefaultFilter(true);
        
        // 启用滤镜历史
        option.setEnableFiltersHistory(true);

        // 启用长按拍摄
        option.setEnableLongTouchCapture(true);

        // This activity becomes the delegate, so captures arrive in onTuCameraFragmentCaptured.
        TuCameraFragment cameraFragment =  option.fragment();
        cameraFragment.setDelegate(this);
        
	    componentHelper = new TuSdkHelperComponent(this);
	    componentHelper.presentModalNavigationActivity(cameraFragment, true);
	}
	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment arg0,
			TuSdkResult arg1) {
		// Closes the progress hub and the camera screen first; a non-null result then opens the
		// compose screen with "ceamra" 5 and the image path, started without a result, so coming
		// back does not trigger the SEND_GROW refresh.
		arg0.hubDismissRightNow();
		arg0.dismissActivityWithAnim();
		TLog.d("onTuCameraFragmentCaptured: %s", arg1);
		if (arg1 != null) {
			Log.e(TAG, arg1.imageFile+"");
			Intent inten =new Intent();
			inten.putExtra("ceamra", 5).putExtra("data", arg1.imageFile.toString());
			inten.setClass(this, SendGrowingContentActivity.class);
			startActivity(inten);
		}
	}
	@Override
	public boolean onTuCameraFragmentCapturedAsync(
			TuCameraFragment fragment, TuSdkResult result) {
		TLog.d("onTuCameraFragmentCapturedAsync: %s", result);
		return false;
	}
	@Override
	public void onComponentError(TuFragment arg0, TuSdkResult arg1, Error arg2) {
		
	}
	
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新操作
		if(!NetWorkUtil.isNetworkAvailable(this)){
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.refreshFinish(1);
		}else{
			initProgressDialog();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					page = 1;
					task = new GetGrowthTask(initData(page,saveDataToSharePrefernce.getMemberId()),"http://www.app.example/rest/growthDiary/v1/list");
					callBack = new GetGrowthTask.GrowUpCallBack() {
						@Override
						public void beforeGetData(JSONObject jsonObject) {
							
						}
						@Override
						public void afterGetData(String string) {
							// A null response keeps the current rows and adapter; loadDataFromHttp
							// then only dismisses the dialog.
							if(string==null){
								loadDataFromHttp(string);
								return;
							}
							// Cleared first because loadDataFromHttp appends; dropping the adapter
							// makes showView build a new one for the fresh first page.
							if(dataList!=null&&dataList.size()>0){
								dataList.clear();
							}
							if(adapter!=null&&hasRegisted){
								hasRegisted = false;
								adapter.myOnDestroy();
								adapter = null;
							}
							loadDataFromHttp(string);
						}

						@Override
						public void saveToDB(String string) {
							// The pull-down indicator ends here with code 0, and the page-one rows
							// are saved with saveGrowthList, whereas load-more saves with
							// saveMoreGrowth.
							pullToRefreshLayout.refreshFinish(0);
							List<GrowItem> dataGrowItems = GrowthRecordDao.string2Object(string);
							growthRecordDao.saveGrowthList(dataGrowItems);
						}
					};
					task.setCallBack(callBack);
					task.execute(page);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}
	}
	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
		// 加载操作
		if(!NetWorkUtil.isNetworkAvailable(this)){
			CustomToast.showToast(this, R.string.network_unavailable, 1000);
			pullToRefreshLayout.loadmoreFinish(1);
		}else{
			initProgressDialog();
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					// With totalPage 3 and page 3 the end toast is shown; with page 2, page
					// becomes 3 and that page is fetched. While totalPage is 0 the check is
					// skipped and a request is always made.
					if(totalPage>0&&page>=totalPage){
						loadingDialogDismiss();
						Toast.makeText(GrowthDiaryActivity.this, "没有更多数据", Toast.LENGTH_SHORT).show();
					}else{
						page++;
						task = new GetGrowthTask(initData(page,saveDataToSharePrefernce.getMemberId()),"http://www.app.example/rest/growthDiary/v1/list");
						callBack = new GetGrowthTask.GrowUpCallBack() {
							@Override
							public void beforeGetData(JSONObject jsonObject) {
								
							}
							@Override
							public void afterGetData(String string) {
								loadDataFromHttp(string);
							}

							@Override
							public void saveToDB(String string) {
								List<GrowItem> dataGrowItems = GrowthRecordDao.string2Object(string);
								growthRecordDao.saveMoreGrowth(dataGrowItems);
							}
						};
						task.setCallBack(callBack);
						task.execute(page);
					}
					// The load-more indicator is ended right after the task starts, before its
					// response arrives, and also on the no-more-data path.
					pullToRefreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessageDelayed(0, 2000);
		}

	}
	/**
	 * Tears down the adapter if that is still owed, then empties and nulls the shared list, so
	 * anything reading dataList afterwards sees null.
	 */
	protected void onDestroy() {
		super.onDestroy();
		if(adapter!=null&&hasRegisted){
			adapter.myOnDestroy();
		}
		if(dataList!=null){
			dataList.clear();
			dataList = null;
		}
	}
	@Override
	protected void onStop() {
		super.onStop();
	} 
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	private void initProgressDialog() {
		// Each call creates a new dialog and overwrites pDialog, and failures in show are
		// swallowed; loadingDialogDismiss only reaches the most recent dialog.
		pDialog = new LoadingDilalog(this);
		try {
			pDialog.show();
		} catch (Exception e) {
		}
	}
	private void loadingDialogDismiss(){
		if(pDialog!=null&&pDialog.isShowing()){
			pDialog.dismiss();
		}
	}
	
	/**
	 * The header shows the member's name and avatar, using the default image when no avatar is
	 * stored.
	 */
	private View getheadView() {
		View view  = LayoutInflater.from(this).inflate(R.layout.growth_list_header_thumb, null);
		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(saveDataToSharePrefernce.getRealName());
		CircleImageView imageView = (CircleImageView) view.findViewById(R.id.avatar);
		if (saveDataToSharePrefernce.getAvatar() != null) {
			DisplayImageOptions options = ImageUtils.initImgLoaderOptions(this);
			ImageUtils.showImg(saveDataToSharePrefernce.getAvatar(), imageView, options);
        } else {
            imageView.setImageResource(R.drawable.default_avatar);
        }
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(GrowthDiaryActivity.this, GrowthHistoryActivity.class) ;
                intent.putExtra("memberId", saveDataToSharePrefernce.getMemberId());
                intent.putExtra("avatar",saveDataToSharePrefernce.getAvatar());
                intent.putExtra("realName",saveDataToSharePrefernce.getRealName());
                // Request code 1 has the same value as DEL_GROW_DETAIL, but onActivityResult
                // dispatches only on the result code.
                startActivityForResult(intent, 1);
			}
		});
		return view;
	}
	@Override
	public void delete(List<GrowItem> list, int position) {
		list.remove(position);
		showNewView();
	}
}
