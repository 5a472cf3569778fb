/*
 * Collects images for one class album in the static list MyAdapter.mSelectedImage, edits them, and
 * uploads them. The grid adapter reads that static list directly, so the list is shared with the
 * gallery screen. The camera, the "data" extra and the editor all change that list, and onRestart
 * redraws the grid from it. The user picks a fetched album or names a new one in a popup, and
 * sendClick passes a copy of the paths and that album to AddPicToAlbumTask. onDestroy empties the
 * shared list so the next visit starts with no images.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.growth.GrowthGalleryActivity;
import com.ixnebex.iyoumi.activity.growth.MyAdapter;
import com.ixnebex.iyoumi.adapter.ChoosePicAdapter;
import com.ixnebex.iyoumi.adapter.ClassPhotoAlbumPop;
import com.ixnebex.iyoumi.domain.ClassAlbumBean;
import com.ixnebex.iyoumi.domain.PageBean;
import com.ixnebex.iyoumi.task.AddPicToAlbumTask;
import com.ixnebex.iyoumi.task.AddPicToAlbumTask.SendResultCallback;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpSubThreadUtils;
import com.ixnebex.iyoumi.utils.HttpSubThreadUtils.OnRequestListener;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.ObjectParser;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.QuickDialog;
import com.ixnebex.iyoumi.widget.QuickDialog.OnDialogClickListener;
import com.ixnebex.iyoumi.widget.TuEditClass;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.base.TuSdkHelperComponent;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment.TuCameraFragmentDelegate;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;

/**
 * 添加相片到班级相册页面
 */
public class AddPicToClassAlbumActivity extends Activity implements
		TuEditTurnAndCutFragmentDelegate, TuCameraFragmentDelegate {

	String TAG = getClass().getSimpleName();
	
	private GridView noScrollgridview;
	/**
	 * The adapter holds the shared static list itself, not a copy, so list changes appear once
	 * notifyDataSetChanged is called in onRestart.
	 */
	private ChoosePicAdapter picAdapter;
	
	/**
	 * showFilterCamera and showFilter each replace this helper with a new one before presenting a
	 * component.
	 */
	TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);

	/**
	 * Stays null until the success callback of getAlbumList parses the server response into it.
	 */
	private List<ClassAlbumBean> mAlbumBeans;
	private ListView albumsListView;
	private TextView choose_album_tv;

	private Bitmap bitmap;

	private ImageView albumTipImage;
	
	/** 添加图片窗口 **/
	private PopupWindow popAddPic;
	/** 选择相册窗口 **/
	private PopupWindow popchooseAlbum;
	
	private ClassPhotoAlbumPop mAlbumAdapter;
	
	private SaveDataToSharePrefernce mPrefernce;
	
	private ScrollView parentView;
	
	/**
	 * Set either from a row of the album list or as a bean built only in this screen by
	 * establishNewAlbum; sendClick will not upload while it is null.
	 */
	private ClassAlbumBean mCurAlbbum;          //当前选中的相册对象
	
	/**
	 * Tapping the third image sets this to 2, and the edited path later overwrites
	 * mSelectedImage.get(2).
	 */
	private int picIndex = 0;                   //图片在数组中的位置
	
	/**
	 * Used to size the album popup to 40% of the screen height.
	 */
	private int screenHeight;                   //屏幕的高度
	
	/** 班级Id **/
	private int mDicClassId;
	
	
	/**
	 * initCtrl must build the views and the add-picture popup before any grid tap.
	 * loadPicFromFilter may add a returned path. getAlbumList starts the album fetch early so the
	 * list can be ready when the chooser opens.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_pic_to_class_album);
		initCtrl();
		loadPicFromFilter();
		getAlbumList();
	}


	private void initCtrl() {
		mPrefernce = new SaveDataToSharePrefernce(this);
		parentView = (ScrollView)findViewById(R.id.parent_scrollView);
		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		// ColorDrawable(0) is fully transparent, so tapped cells show no selector highlight.
		noScrollgridview.setSelector(new ColorDrawable(0));
		picAdapter = new ChoosePicAdapter(this,
				MyAdapter.mSelectedImage,
				R.layout.plugin_item_published_grida, noScrollgridview);
		noScrollgridview.setAdapter(picAdapter);
		choose_album_tv = (TextView) findViewById(R.id.choose_album_tv);
		albumTipImage = (ImageView)findViewById(R.id.albumTipImage);
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		
		initEvent();
		initAddPicPop();
	}

	private void initEvent() {
		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// A position equal to the list size is one past the last image and opens the
				// add-picture popup. With 3 images, positions 0 to 2 open the editor and position
				// 3 opens the popup.
				if (position == MyAdapter.mSelectedImage.size()) {
					popAddPic.showAtLocation(parentView, Gravity.BOTTOM , 0, 0);
					
				} else {
					// Recorded before the editor opens so the edited result replaces this entry
					// instead of being appended.
					picIndex = position;
					
					try {
						File file = new File(MyAdapter.mSelectedImage.get(position));
						
						// The bitmap from ImageUtils.revitionImageSize for the tapped path is what
						// the editor receives. IO errors show a toast; URI errors are only printed.
						Bitmap bmpBitmap = ImageUtils.revitionImageSize(MyAdapter.mSelectedImage.get(position));
						showFilter(bmpBitmap);
					} catch (IOException e) {
						e.printStackTrace();
						Toast.makeText(AddPicToClassAlbumActivity.this, "图片读取失败",
								Toast.LENGTH_SHORT).show();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * 初始化添加图片到班级相册的弹出窗口
	 */
	public void initAddPicPop(){
		popAddPic = new PopupWindow(this);
		View view = getLayoutInflater().inflate(R.layout.plugin_item_popupwindow, null);

		popAddPic.setWidth(LayoutParams.WRAP_CONTENT);
		// The height is a fixed 150dp converted to pixels for this screen's density.
		popAddPic.setHeight(DisplayUtils.dip2px(this, 150));
		popAddPic.setBackgroundDrawable(new BitmapDrawable());
		popAddPic.setFocusable(true);
		popAddPic.setOutsideTouchable(true);
		popAddPic.setContentView(view);
		popAddPic.setAnimationStyle(R.style.anim_popup_dir);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		RelativeLayout takePicBtn = (RelativeLayout) view
				.findViewById(R.id.take_photo_relative);
		RelativeLayout selectPicBtn = (RelativeLayout) view
				.findViewById(R.id.select_photo_relative);
		RelativeLayout cancelBtn = (RelativeLayout) view
				.findViewById(R.id.cancel_relative);
		// Touching the popup's root layout outside the three buttons closes it.
		parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popAddPic.dismiss();
			}
		});
		takePicBtn.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Captured photos come back through onTuCameraFragmentCaptured, which appends
				// their paths.
				showFilterCamera();
				popAddPic.dismiss();
				
			}
		});

		selectPicBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// No result is read from the gallery; the grid is redrawn from the shared list in
				// onRestart when this screen returns.
				Intent intent = new Intent(AddPicToClassAlbumActivity.this, GrowthGalleryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,
						R.anim.activity_translate_out);
				popAddPic.dismiss();
			}
		});
		
		cancelBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popAddPic.dismiss();
			}
		});
	}
	
	/**
	 * 初始化相册列表pop窗口
	 */
	public void initAlbumPop(){
		
		// With more than two images, the scroll view jumps to its end before the album popup is
		// built.
		if(MyAdapter.mSelectedImage.size() > 2){
			parentView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		
		View view = getLayoutInflater().inflate(R.layout.pop_window_tag_list_with_add, null);
		
		// A new window is made on each call; on a 1920-pixel-tall screen its height is (int)(1920
		// * 0.4) = 768.
		popchooseAlbum = new PopupWindow(view, LayoutParams.MATCH_PARENT, (int)(screenHeight * 0.4));
		 
		popchooseAlbum.setBackgroundDrawable(new BitmapDrawable());
		popchooseAlbum.setFocusable(true);
		popchooseAlbum.setOutsideTouchable(true);
		popchooseAlbum.setContentView(view);
		popchooseAlbum.setAnimationStyle(R.style.anim_popup_dir);
		
		// loadAlbumList uses this list view, so initAlbumPop has to run before it.
		albumsListView = (ListView)view.findViewById(R.id.tag_list);
		
		TextView complete = (TextView)view.findViewById(R.id.complete);
		
		complete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popchooseAlbum.dismiss();				
			}
		});
		
	}
	
	/**
	 * On success, a new list parsed from the response replaces mAlbumBeans. On failure, the
	 * message is only logged and mAlbumBeans keeps its earlier value.
	 */
	private void getAlbumList(){
		
		HttpSubThreadUtils<ClassAlbumBean> _http = new HttpSubThreadUtils<ClassAlbumBean>();
		
		_http.postToHttp("http://www.school-album.example/rest/classAlbumImage/v1/list", initData(), new OnRequestListener<ClassAlbumBean>() {
			
			@Override
			public void requestSucceed(String string, PageBean pageBean) {
				mAlbumBeans = new ObjectParser<ClassAlbumBean>().getList(string, ClassAlbumBean.class);
			}
			
			@Override
			public void requestFailed(String failMsg) {
				Log.e(TAG, "" + failMsg);
			}
		});
		
	}
	
	/**
	 * The class id comes from a static field of ClassPhotoListActiivity and the school id from
	 * saved preferences; a JSONException is only printed.
	 */
	private JSONObject initData(){
		JSONObject dataObject = new JSONObject();
		JSONObject pageObject = new JSONObject();
		try {
			dataObject.put("dictClassId", ClassPhotoListActiivity.mDictClassId);
			dataObject.put("dictSchoolId", mPrefernce.getDictSchoolId());
			pageObject.put("pageNumber", 1);
			pageObject.put("pageSize", 12);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return dataObject;
	}
	
	
	/**
	 * Builds a fresh adapter over the current mAlbumBeans and shows the popup at the bottom of the
	 * scroll view.
	 */
	private void loadAlbumList() throws JSONException {
		
		if(mAlbumBeans == null){
			getAlbumList();
		}
		
		mAlbumAdapter = new ClassPhotoAlbumPop(this,
				mAlbumBeans, R.layout.row_address_province);
		albumsListView.setAdapter(mAlbumAdapter);
		
		popchooseAlbum.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		
		
		albumsListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The last row opens the new-album dialog, and every earlier row selects
				// mAlbumBeans.get(position). With a count of 4, rows 0 to 2 choose albums and row
				// 3 creates one.
				if(position < mAlbumAdapter.getCount() - 1){
					choose_album_tv.setText(mAlbumBeans.get(position).getDescription());
					albumTipImage.setImageResource(R.drawable.icon_photo);
					mCurAlbbum = mAlbumBeans.get(position);
				}else{
					establishNewAlbum();
				}
				
				// Runs in both branches, so the popup closes whether an album was picked or the
				// dialog opened.
				popchooseAlbum.dismiss();
			}
		});

	}
	
	/**
	 * 创建新相册
	 */
	private void establishNewAlbum(){
		final QuickDialog dialog = new QuickDialog(this);
		dialog.setOnDialogClickListener(new OnDialogClickListener() {

			@Override
			public void setOnDialogClickListener() {
				// An empty name shows a toast and leaves mCurAlbbum unchanged.
				if (dialog.getInputText().equals("")) {
					Toast.makeText(AddPicToClassAlbumActivity.this, "相册名称不能为空",
							Toast.LENGTH_SHORT).show();
				} else {
					// The new album exists only as this bean with a description and creator until
					// it is sent with the upload.
					mCurAlbbum = new ClassAlbumBean();
					mCurAlbbum.setDescription(dialog.getInputText());
					mCurAlbbum.setCreator(mPrefernce.getRealName());
					choose_album_tv.setText(mCurAlbbum.getDescription());
					albumTipImage.setImageResource(R.drawable.icon_photo);
					popchooseAlbum.dismiss();
				}
			}
		});
		dialog.show("", "请输入相册名称");
	}
	
	
	/**
	 * 从滤镜页面带回的图片
	 */
	public void loadPicFromFilter(){
		String source = String.valueOf(System.currentTimeMillis());
		// The path is appended to whatever the shared list already holds, since the list is
		// emptied only in onDestroy.
		if (getIntent().hasExtra("data")) {
			String path = getIntent().getStringExtra("data");
			MyAdapter.mSelectedImage.add(path);
		}
	}
	
	/**
	 * 选择所属相册
	 * @param view
	 */
	public void chooseAlbumClick(View view) {	
		Log.e(TAG, "选择所属相册");
		// Order matters: initAlbumPop creates popchooseAlbum and albumsListView, which
		// loadAlbumList then fills and shows.
		initAlbumPop();
		
		try {
			loadAlbumList();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
	}

	/**
	 * 上传图片到班级相册
	 * @param view
	 */
	public void sendClick(View view) {

		// The checks run in order: network, then a chosen album, then at least one image. An empty
		// image list returns without any message.
		if (!NetWorkUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.the_current_network, Toast.LENGTH_SHORT).show();
			return;
		} else {
			if (mCurAlbbum == null) {
				Toast.makeText(this, "您需要选择所属的相册", Toast.LENGTH_LONG).show();
			} else {
				if (MyAdapter.mSelectedImage.size() > 0) {
					initProgressDialog();
					// The task gets a separate list holding the same paths, so later changes to
					// the shared list do not change what it was given.
					List<String> urlList = new ArrayList<String>();
					for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
						urlList.add(MyAdapter.mSelectedImage.get(i));
					}
					AddPicToAlbumTask task = new AddPicToAlbumTask(this,
							"http://www.school-album.example/rest/classAlbumImage/v1/add",
							urlList, mCurAlbbum, new SendResultCallback() {

								@Override
								public void sendSucceed(String result) {
									// The progress dialog closes before the result is handled; a
									// null result shows no toast.
									closeProgressDialog();
									if (result != null) {
										Log.e(TAG, result);
										Toast.makeText(
												AddPicToClassAlbumActivity.this,
												result, Toast.LENGTH_SHORT)
												.show();
									}
								}
							});
					task.setmDicClassID(ClassPhotoListActiivity.mDictClassId);
					task.setmBean(mCurAlbbum);
					task.execute();
				}
			}
		}
	}

	/**
	 * 拍照进行滤镜
	 */
	public void showFilterCamera(){
		// 是否支持相机
		if (!CameraHelper.showAlertIfNotSupportCamera(this)) {

			// 相机配置选项
			TuCameraOption option = new TuCameraOption();
			// 是否保存到系统相册
			option.setSaveToAlbum(true);
			// 系统相册的文件夹名称
			option.setSaveToAlbumName("xiaoshutong");
			// 是否开启滤镜支持
			option.setEnableFilters(true);
			// 初始化组件时，默认是否显示滤镜视图
			option.setShowFilterDefault(false);
			// 是否开启滤镜配置
			option.setEnableFilterConfig(true);
			// 是否记住最后一次使用的滤镜
			option.setSaveLastFilter(false);
			// 是否自动选择分组的默认滤镜
			option.setAutoSelectGroupDefaultFilter(true);
			// 是否开启历史滤镜显示
			option.setEnableFiltersHistory(false);
			// 开启后，长按快门可进行拍摄
			option.setEnableLongTouchCapture(true);
			// 创建相机组件
			TuCameraFragment fragment = option.fragment();
			// Makes this activity receive the camera's capture callbacks.
			fragment.setDelegate(this);
			// 打开相机
			componentHelper = new TuSdkHelperComponent(this);
			componentHelper.presentModalNavigationActivity(fragment, true);
		}
	}
	
	/**
	 * 显示滤镜组件
	 * 
	 * @param bitmap
	 * @throws URISyntaxException
	 */
	public void showFilter(Bitmap bitmap) throws URISyntaxException {
		// Opens the editor with the TuEditClass component class and its layout; the edited image
		// returns through onTuEditTurnAndCutFragmentEdited.
		TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
		// 是否保存到相册
		option.setSaveToAlbum(true);
		// 是否开启滤镜支持
		option.setEnableFilters(true);
		option.setSaveToAlbumName("xiaoshutong");
		option.setComponentClazz(TuEditClass.class);
		option.setRootViewLayoutId(TuEditClass.getLayoutId());
		// 是否开启历史滤镜显示
		option.setEnableFiltersHistory(true);
		// 打开组件
		TuEditTurnAndCutFragment fragment = option.fragment();
		fragment.setImage(bitmap);
		// Makes this activity receive the editor's result callbacks.
		fragment.setDelegate(this);
		componentHelper = new TuSdkHelperComponent(this);
		componentHelper.presentModalNavigationActivity(fragment);
	}
	
	// 组件出错
	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result,
			Error open) {
	}

	// TuCameraFragmentDelegate 相机组件
	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
			TuSdkResult result) {
		// 关闭相机页面
		fragment.hubDismissRightNow();
		// The camera closes before the path is stored. The new path goes to the end of the list
		// and appears when onRestart refreshes the grid.
		fragment.dismissActivityWithAnim();
		// 添加拍摄的图片
		if (result != null) {
			MyAdapter.mSelectedImage.add(result.imageSqlInfo.path);
		}
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
			TuSdkResult result) {
		// Returns false and leaves the result to onTuCameraFragmentCaptured.
		return false;
	}
	

	// TuEditTurnAndCutFragmentDelegate 滤镜，裁剪，旋转
	@Override
	public void onTuEditTurnAndCutFragmentEdited(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		// The editor page is closed here only when it is not showing a result preview.
		if (!fragment.isShowResultPreview()) {
			// 关闭编辑页面
			fragment.hubDismissRightNow();
			fragment.dismissActivityWithAnim();
		}
		// 用处理后的图片替换原图片
		if (result != null && result.imageSqlInfo != null) {
			// The path at picIndex is replaced, so the image count stays the same.
			MyAdapter.mSelectedImage.set(picIndex, result.imageSqlInfo.path);
		}
	}

	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		// Returns false and leaves the result to onTuEditTurnAndCutFragmentEdited.
		return false;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.e(TAG, MyAdapter.mSelectedImage.toString());
		// Paths added while the camera, editor or gallery was in front become visible here.
		picAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the static list makes the next visit start empty and drops any images that were
		// not uploaded.
		if(MyAdapter.mSelectedImage.size() > 0){
			MyAdapter.mSelectedImage.clear();
		}
	}
	
	public void back(View view){
		finish();
	}
	
	
	private ProgressDialog pDialog;
	
	private void initProgressDialog(){
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在发布中。。。");
		// Neither an outside touch nor the back key dismisses it; it stays until sendSucceed calls
		// closeProgressDialog.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.show();
	}
	
	private void closeProgressDialog(){
		// The null check covers the case where sendClick never created the dialog.
		if(pDialog != null && pDialog.isShowing()){
			pDialog.dismiss();
		}
	}
	
}
