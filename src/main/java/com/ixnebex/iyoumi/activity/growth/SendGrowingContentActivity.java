/*
 * Composes and posts a growth-diary entry made of images, a description, an optional voice clip,
 * tags and a location, then optionally shares it. Image paths live in the static list
 * MyAdapter.mSelectedImage. The camera, the crop editor, the gallery screen and the "data" extra
 * all add to or change that list, GridAdapter reads it on every refresh, and onDestroy clears it.
 * Background threads, timers and upload callbacks post numbered messages to sendGrowHandler, which
 * makes the UI changes. After a successful save the entry either finishes through finishWithDelay
 * or shares its first image, and ShareWXBrodcast then reports the share to the server before
 * finishing.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.LocationActivity;
import com.ixnebex.iyoumi.task.SendGrowTask;
import com.ixnebex.iyoumi.task.SendGrowTask.sendGrowListerner;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.MediaUtil;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.Util;
import com.ixnebex.iyoumi.video.util.SoundMeter;
import com.ixnebex.iyoumi.widget.InnerScrollViewEditText;
import com.ixnebex.iyoumi.widget.QuickDialog;
import com.ixnebex.iyoumi.widget.QuickDialog.OnDialogClickListener;
import com.ixnebex.iyoumi.widget.TuEditClass;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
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

@SuppressLint({ "HandlerLeak", "InflateParams" })
public class SendGrowingContentActivity extends Activity implements sendGrowListerner, TuEditTurnAndCutFragmentDelegate, TuCameraFragmentDelegate, OnDismissListener{
	String TAG = getClass().getSimpleName();
	// Replaced with a fresh helper each time the camera or the editor is opened.
	@SuppressWarnings("deprecation")
	TuSdkHelperComponent componentHelper = new TuSdkHelperComponent(this);
	private GridView noScrollgridview;
	private GridAdapter picAdapter;
	private PopupWindow addPicPop; // 选择图片
	private RelativeLayout empty_layout; // popupwindow的父类布局
	private InnerScrollViewEditText description; // 描述
	private MediaPlayer player; // 播放对象
	// SELECT_PIC is matched in onActivityResult; the location screen uses the literal request code
	// 3 instead.
	private final static int TAKE_PIC = 1;
	private final static int SELECT_PIC = 2;
	private Bitmap bitmap; // 默认图片
	private int gridWidth; // 预览gridView的宽度
	private int imgWidth; // 用于预览图片的高度
	private String diaryId; // 日记的ID
	private ScrollView parentView; // 外层ScrollView
	// Index of the image opened in the editor; onTuEditTurnAndCutFragmentEdited overwrites the
	// path at this slot.
	private int picIndex;
	private int screenHeight; // 获取屏幕的高度
	private TextView audio_message, hint_audio, stopHint, tagName, location_text;
	private Button audio_img;
	private ProgressDialog pDialog; // 正在加载
	private SaveDataToSharePrefernce sPrefernce;
	private SoundMeter mSensor;
	private PopupWindow popAudio;
	private String voiceName;
	private TextView time_txt_audio, time_txt_audioed;
	// isPlaying is true while the recorded clip plays back, isPopAudio is true from the first
	// recording tick until the audio popup closes, and isAudio is true while the microphone is
	// recording.
	public boolean isPlaying;
	private boolean isPopAudio;
	public boolean isUsed = false;
	public boolean isAudio = false;
	// time4timer counts whole recorded seconds from handler code 1, time4play counts down from it
	// during playback, and audTime is the stop-minus-start time truncated to seconds.
	private int time4timer, time4play, audTime;	
	private RelativeLayout audio_rl, audio_layout, sound_file,add_tag_layout;
	private ImageView audio_anim_img,delete_growing_audio,add_tag_img,friend_cicle_img,location_btn,voice_change_img;
	private static final int THUMB_SIZE = 100;
	private JSONArray images;
	// One Timer field serves both the recording tick and the playback countdown, so cancel() stops
	// whichever of them was started last.
	private Timer timer;
	private TimerTask task;
	private long startVoiceT, endVoiceT; // 记录录音的开始和结束的时间
	private PopupWindow popTagList;
	private ListView tagsListView;
	// Tag rows from the server, each given a "select" string; once it is filled, later opens of
	// the tag popup skip the request.
	private JSONArray tagsArray;
	private JSONObject rowObject;
	private String isSelect;
	private TagListAdapter tagListAdapter;
	// Tag objects currently marked "true", rebuilt in tagsArray order after each tap in the tag
	// list.
	private JSONArray diaryTagIds;
	private JSONObject nameObject;
	// Number of selected tags, counted together with diaryTagIds and returned by
	// TagGridAdapter.getCount.
	private int index;
	private SendGrowTask sendGrowTask;
	private ShareWXBrodcast mBrodcast;
	public static final String FROM_MAIN = "from_main";
	public boolean sendToWX = false;
	public boolean sendClick = false;
	// Empty address and id_location with isloacation false mean no location; all three are sent to
	// LocationActivity and reset from its result.
	private String address = "";
	private boolean isloacation;
	private int counter = 0;
	private String id_location = "";
	
	// shareToWX fills this service with the image, and CommonUtils.share then sends it.
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// sPrefernce is created before initCtrl because initCtrl reads the member type from it;
		// the receiver registered here is unregistered in onDestroy.
		super.onCreate(savedInstanceState);
		sPrefernce = new SaveDataToSharePrefernce(this);
		bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_addpic_unfocused);
		setContentView(R.layout.activity_send_growing_contents);
		initCtrl();
		registBrodcast();

	}

	@SuppressLint("DefaultLocale")
	public void initCtrl() {
		// Members whose type matches "teacher", ignoring case, get the teacher colour on the top
		// bar.
		if(sPrefernce.getMemberType().equalsIgnoreCase("teacher")){
			findViewById(R.id.send_grow_content_navigation).setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		
		// Runs before the adapter is made, so the first getCount already counts an image passed in
		// the "data" extra.
		loadPicFromFilter();
		parentView = (ScrollView) findViewById(R.id.parent_scrollView);

		noScrollgridview = (GridView) findViewById(R.id.noScrollgridview);
		noScrollgridview.setSelector(new ColorDrawable(Color.TRANSPARENT));

		picAdapter = new GridAdapter(SendGrowingContentActivity.this);
		noScrollgridview.setAdapter(picAdapter);

		description = (InnerScrollViewEditText) findViewById(R.id.description);

		description.setCursorVisible(true);

		description.clearFocus();

		audio_rl = (RelativeLayout) findViewById(R.id.audio_rl);
		audio_layout = (RelativeLayout) findViewById(R.id.audio_layout);
		sound_file = (RelativeLayout) findViewById(R.id.sound_file);
		time_txt_audioed = (TextView) findViewById(R.id.time_txt);
		add_tag_layout = (RelativeLayout) findViewById(R.id.add_tag_layout);
		
		audio_anim_img = (ImageView) findViewById(R.id.audio_anim_img);
		delete_growing_audio = (ImageView) findViewById(R.id.delete_growing_audio);
		add_tag_img = (ImageView)findViewById(R.id.add_tag_img);
		tagName = (TextView)findViewById(R.id.tag_name);
		location_btn = (ImageView)findViewById(R.id.location_btn);
		friend_cicle_img = (ImageView)findViewById(R.id.friend_cicle_img);
		location_text = (TextView)findViewById(R.id.location_text);

		empty_layout = (RelativeLayout) findViewById(R.id.empty_layout);
		// Used only to size the tag popup to 40% of the screen height.
		screenHeight = this.getResources().getDisplayMetrics().heightPixels;

		CommonUtils.addWXPlatform(this);
		// initEvent and initAddPicPop attach listeners to the views found above, so they must run
		// after those lookups.
		initEvent();
		initAddPicPop();

	}

	public void initEvent() {

		noScrollgridview.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				// The cell whose index equals the list size is the trailing add cell and opens the
				// picker popup. Any other cell stores its index in picIndex and opens a downscaled
				// copy of that image in the editor.
				if (position == MyAdapter.mSelectedImage.size()) {
					addPicPop.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);

				} else {
					picIndex = position;
					try {
						File img = new File(
								MyAdapter.mSelectedImage.get(position));
						Bitmap bmpBitmap = ImageUtils
								.revitionImageSize(MyAdapter.mSelectedImage
										.get(position));
						showFilter(bmpBitmap);

					} catch (IOException e) {
						e.printStackTrace();
					} catch (URISyntaxException e) {
						e.printStackTrace();
					}
				}
			}
		});

		audio_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				InitAudioPop();
			}
		});

		// Removes the current voice file, stops playback and the timer, and swaps the clip row
		// back for the record button.
		delete_growing_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteSound();
				sound_file.setVisibility(View.GONE);
				audio_layout.setVisibility(View.VISIBLE);
			}
		});
	}

	// Builds a new tag popup on every call. With cached tags it shows the list at once; otherwise
	// it resets diaryTagIds to an empty array and fetches the tags on a worker thread. Handler
	// code 3 parses that reply and then calls loadTagList.
	public void addNewTagsClick(View view){
		InitTagPop();
		if(tagsArray!=null&&tagsArray.length() > 0 ){
			try {
				loadTagList();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			diaryTagIds = new JSONArray();
			Log.e(TAG, "请求tag线程");
			Runnable runnable = new Runnable(){
				@Override
				public void run() {
					// The network call runs off the main thread; a null or empty result is ignored
					// by handler code 3, so no list is shown.
					String result = new HttpUitls().getHttp("http://api.example/rest/growthDiary/v1/getDiaryTag", null);
					Bundle bundle = new Bundle();
					Message msg = new Message();
					bundle.putString("result", result);
					msg.setData(bundle);
					msg.what = 3;
					sendGrowHandler.sendMessage(msg);
				}
			};
			new Thread(runnable).start();
		}
	}

	/*
	 * 描述：进行中的对话框 发送日记
	 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(SendGrowingContentActivity.this);
		pDialog.setMessage("正在发布中。。。");
		// The dialog cannot be dismissed by the user. It closes only through handler codes 6 to 8
		// or a call to afterSendGrowContent.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setCancelable(false);
		pDialog.show();

	}

	public void sendClick(View view){
		
		// Without a network the method stops here and leaves sendClick and all state unchanged.
		if(!NetWorkUtil.isNetworkAvailable(this)){
			Toast.makeText(SendGrowingContentActivity.this, R.string.the_current_network, 1000).show();
			return;
		}
		
		sendClick = true ;
		// At least one image is required. The progress dialog is shown before the task starts, and
		// only its callbacks or handler codes 6 to 8 dismiss it.
		if(MyAdapter.mSelectedImage.size() > 0){
			initProgressDialog();
			
			sendGrowTask = new SendGrowTask(this,
					"http://api.example/rest/growthDiary/v1/save");

			// Copies the paths into a new list, so later changes to the static list do not change
			// what this task received.
			List<String> urlList = new ArrayList<String>();
			for (int i = 0; i < MyAdapter.mSelectedImage.size(); i++) {
				urlList.add(MyAdapter.mSelectedImage.get(i));

			}
			sendGrowTask.setPicsUriToUpload(urlList, "http://api.example/rest/growthDiary/v1/upload");
			sendGrowTask.setSendGrowListerner(this);
			sendGrowTask.setDescription(description.getText().toString());
			// Uses the same directory and voiceName that soundUse and deleteSound use for the
			// recorded clip.
			sendGrowTask.setAudioUriToUpload(Environment.getExternalStorageDirectory().getAbsolutePath()+ "/xiaoshutong/" + voiceName, "http://api.example/rest/growthDiary/v1/upload");
			sendGrowTask.setTags(diaryTagIds);
			sendGrowTask.setAddress(address);
			sendGrowTask.execute();
			
		}else{
			CustomToast.showToast(this,"您需要至少选择一张图片", 1000);
		}
	}
	

	public void showLocationClick(View view){
		// Passes the current location state so LocationActivity can show it; the reply comes back
		// under request code 3.
		startActivityForResult(new Intent(this,LocationActivity.class).putExtra("isloacation", isloacation).putExtra("id_location", id_location), 3);
	}
	
	// Shows the tag popup over tagsArray. Each tap flips that row's "select" string between "true"
	// and "false", then scans all rows to rebuild diaryTagIds and index. For example, with tags A,
	// B, C, tapping C and then A gives diaryTagIds [A, C] and index 2.
	private void loadTagList() throws JSONException {
		popTagList.showAtLocation(empty_layout, Gravity.BOTTOM, 0, 0);
		tagListAdapter = new TagListAdapter(this);
		tagsListView.setAdapter(tagListAdapter);
		
		tagsListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				index = 0;
				diaryTagIds = new JSONArray();
				try {
					if(tagsArray.getJSONObject(position).getString("select").equalsIgnoreCase("true")){
						tagsArray.getJSONObject(position).put("select", "false");
					}else{
						tagsArray.getJSONObject(position).put("select", "true");
					}
					for(int i = 0 ; i<tagsArray.length();i++){
						if(tagsArray.getJSONObject(i).getString("select").equalsIgnoreCase("true")){
							index = index +1;
							diaryTagIds.put( tagsArray.getJSONObject(i));
						}
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				tagListAdapter.notifyDataSetChanged();
			}
		});
	}

	public void back(View view) {
		finish();
	}

	@SuppressLint("ShowToast")
	public void sendToWXClick(View view){
		if(sendToWX){
			sendToWX = false;
			friend_cicle_img.setImageResource(R.drawable.grow_friend_circle_gray);//不分享
		}else{
			if(MyAdapter.mSelectedImage.size()>1){
				QuickDialog quickDialog = new QuickDialog(SendGrowingContentActivity.this, "只能发送第一张图，继续请点确认");
				quickDialog.show();
				quickDialog.setOnDialogClickListener(new OnDialogClickListener() {
					@Override
					public void setOnDialogClickListener() {
						Log.e(TAG, "多张图确实要分享");
						sendToWX = true;//分享
						friend_cicle_img.setImageResource(R.drawable.grow_friend_circle_color);
					}
				});
			}else if(MyAdapter.mSelectedImage.size() == 1){
				sendToWX = true;//分享
				friend_cicle_img.setImageResource(R.drawable.grow_friend_circle_color);
			}else{
				Toast.makeText(this, "至少需要一张图片", 1000).show();
			}
		}
	}

	// 初始化添加图片的PopupWindow方法
	public void initAddPicPop() {
		addPicPop = new PopupWindow(SendGrowingContentActivity.this);
		View view = getLayoutInflater().inflate(R.layout.plugin_item_popupwindow, null);

		addPicPop.setWidth(LayoutParams.WRAP_CONTENT);
		addPicPop.setHeight(DisplayUtils.dip2px(this, 150));
		// A non-null background lets outside touches dismiss the popup on older platform versions.
		addPicPop.setBackgroundDrawable(new BitmapDrawable());
		addPicPop.setFocusable(true);
		addPicPop.setOutsideTouchable(true);
		addPicPop.setContentView(view);
		addPicPop.setAnimationStyle(R.style.anim_popup_dir);

		RelativeLayout parent = (RelativeLayout) view
				.findViewById(R.id.parent);
		RelativeLayout takePicBtn = (RelativeLayout) view
				.findViewById(R.id.take_photo_relative);
		RelativeLayout selectPicBtn = (RelativeLayout) view
				.findViewById(R.id.select_photo_relative);
		RelativeLayout cancelBtn = (RelativeLayout) view
				.findViewById(R.id.cancel_relative);

		parent.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addPicPop.dismiss();

			}
		});

		takePicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showFilterCamera();
				addPicPop.dismiss();
			}
		});

		selectPicBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SendGrowingContentActivity.this,
						GrowthGalleryActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_translate_in,R.anim.activity_translate_out);
				addPicPop.dismiss();

			}
		});

		cancelBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				addPicPop.dismiss();
			}
		});

	}

	// -----------录音-----------------------
	public void InitAudioPop() {
		isAudio = false;
		if (MyAdapter.mSelectedImage.size() > 2) {
			parentView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		View view = getLayoutInflater().inflate(R.layout.pop_window_audio, null);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		popAudio = new PopupWindow(view,LayoutParams.WRAP_CONTENT,DisplayUtils.dip2px(this, 167));
		
		popAudio.setFocusable(true);
		popAudio.setOutsideTouchable(true);
		popAudio.setBackgroundDrawable(null);
		
		popAudio.setContentView(view);
		popAudio.setAnimationStyle(R.style.anim_popup_dir);
	
		
		audio_img = (Button) view.findViewById(R.id.audio_img); // 录音按钮
		voice_change_img = (ImageView)view.findViewById(R.id.voice_change);
		audio_message = (TextView) view.findViewById(R.id.audio_message);
		time_txt_audio = (TextView) view.findViewById(R.id.time_txt);
		stopHint = (TextView) view.findViewById(R.id.stop_hint);
		popAudio.showAtLocation(empty_layout, Gravity.BOTTOM, 0, 0);
		// onDismiss stops a recording that is still running when the popup closes by any route.
		popAudio.setOnDismissListener(this);
		// audio() binds the record button, so it must run after audio_img and the labels have been
		// found above.
		audio();
		// 取消popWindow
		view.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Key code 4 is the back key; the popup is closed and the event is marked as
				// handled.
				if (keyCode == 4) {
					flag = true;
					closePopAudioWindow();
				}
				return flag;
			}
		});

		view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// A touch closes the popup only while isPopAudio is false, which is before the
				// first recording tick.
				if (!isPopAudio) {
					closePopAudioWindow();
				}
				return false;
			}
		});

	}

	private void closePopAudioWindow() {
		if (popAudio.isShowing()) {
			popAudio.dismiss();
			isPopAudio = false;
		}
	}

	@SuppressLint("SimpleDateFormat")
	public void initTimeSchedule() {
		Log.e(TAG, "启动了定时器");
		isPopAudio = true;
		time4timer = 0;
		timer = new Timer(true);
		task = new TimerTask() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				Message message = new Message();
				message.what = 1;
				sendGrowHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 1000); // 延时1000ms后执行，1000ms执行一次
	}

	private void audio() {
		// Gives each popup session a new file name: a literal prefix, date digits, an underscore,
		// time digits and ".amr".
		voiceName = new SimpleDateFormat("'AMR'_yyyyMMdd_HHmmss")
				.format(new Date(System.currentTimeMillis())) + ".amr";
		mSensor = new SoundMeter();

		audio_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!Environment.getExternalStorageDirectory().exists()) {
					Toast.makeText(SendGrowingContentActivity.this, "未检测到存储卡",
							Toast.LENGTH_LONG).show();
				} else {
					// Stop branch: the meter, the amplitude polling and the timer are all halted
					// first. For example, 800 ms truncates to audTime 0, so the file is deleted
					// and the popup stays open; 2500 ms gives 2 and the clip is kept.
					if (isAudio) { // 录音结束
						endVoiceT = System.currentTimeMillis();
						audTime = (int) ((endVoiceT - startVoiceT) / 1000);
						audio_message.setText("点击开始录音");
						stopHint.setVisibility(View.GONE);
						audio_img.setBackgroundResource(R.drawable.grow_voice_gray_empty);
						isAudio = false;
						mSensor.stop();
						sendGrowHandler.removeCallbacks(mPollTask);
						timer.cancel();
						if (audTime < 1) {
							timer.cancel();
							time_txt_audio.setVisibility(View.GONE);
							audio_message.setVisibility(View.VISIBLE);
							Toast.makeText(SendGrowingContentActivity.this, "时间过短",
									1000).show();
							deleteSound();
						} else {
							closePopAudioWindow();
							soundUse(voiceName);
						}
					} else {
						// Start branch: the tick timer starts before the recording, the label
						// begins at 0'' with a 30 dp width, and the level image is cleared until
						// the first poll.
						initTimeSchedule();
						isAudio = true;
						time_txt_audio.setVisibility(View.VISIBLE);

						time_txt_audio.setText("0''");
						time_txt_audio.setWidth(DisplayUtils.dip2px(SendGrowingContentActivity.this, 30));

						audio_message.setVisibility(View.GONE);
						stopHint.setVisibility(View.VISIBLE);
						startVoiceT = System.currentTimeMillis();
						Log.e(TAG, startVoiceT+"");
						audio_img.setBackgroundResource(R.drawable.grow_voice_empty);
						voice_change_img.setImageResource(0);
						start(voiceName);
					}
				}
			}
		});

	}

	// The first amplitude poll comes 300 ms after the recording starts; mPollTask then re-posts
	// itself every 100 ms until removeCallbacks stops it.
	private void start(String name) {
		mSensor.start(name);
		sendGrowHandler.postDelayed(mPollTask, 300);
	}

	private Runnable mPollTask = new Runnable() {
		public void run() {
			double amp = mSensor.getAmplitude();
			updateDisplay(amp);
			sendGrowHandler.postDelayed(mPollTask, 100);
		}
	};

	// Truncates the amplitude to an int. Values 0 and 1 share the lowest image, 2 to 8 each take
	// the next image, and anything else uses the last one. For example, 4.7 becomes 4 and shows
	// grow_voice3.
	private void updateDisplay(double signalEMA) {
		switch ((int) signalEMA) {
		case 0:
		case 1:
			voice_change_img.setImageResource(R.drawable.grow_voice0);
			break;
		case 2:
			voice_change_img.setImageResource(R.drawable.grow_voice1);
			break;
		case 3:
			voice_change_img.setImageResource(R.drawable.grow_voice2);
			break;
		case 4:
			voice_change_img.setImageResource(R.drawable.grow_voice3);
			break;
		case 5:
			voice_change_img.setImageResource(R.drawable.grow_voice4);
			break;
		case 6:
			voice_change_img.setImageResource(R.drawable.grow_voice5);
			break;
		case 7:
			voice_change_img.setImageResource(R.drawable.grow_voice6);
			break;
		case 8:
			voice_change_img.setImageResource(R.drawable.grow_voice7);
			break;
		default:
			voice_change_img.setImageResource(R.drawable.grow_voice8);
			break;
		}

	}

	// Builds the path from the voiceName field and acts only when that file exists. It shows the
	// clip row with its recorded length, and each tap on the row toggles between playing and
	// stopping.
	private void soundUse(final String fileName) {
		// 判断语音文件是否存在
		final String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/xiaoshutong/" + voiceName;
		final File file = new File(path);
		if (file.exists()) {
			sound_file.setVisibility(View.VISIBLE);
			audio_anim_img.setImageResource(R.drawable.grow_send_audio_3);
			audio_layout.setVisibility(View.GONE);
			time_txt_audioed.setText(calTime(time4timer));

			time4play = time4timer;

			sound_file.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isPlaying) {
						isPlaying = false;
						playCompleted();

					} else {
						addAnimation(audio_anim_img);
						isPlaying = true;
						// The player is created lazily and reset before each play; onStop releases
						// it and sets it to null, so the next tap makes a new one.
						if (player == null) {
							player = MediaUtil
									.getMediaPlayer(SendGrowingContentActivity.this);
						}
						player.reset();
						try {
							player.setDataSource(path);
							player.prepare();
							player.start();
							// The countdown restarts from the full recorded length on every play,
							// and handler code 5 lowers it once per second.
							time4play = time4timer;
							playAudioTimeReduce();
							player.setOnCompletionListener(new OnCompletionListener() {

								@Override
								public void onCompletion(MediaPlayer mp) {
									playCompleted();
								}
							});
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
						}
					}

				}
			});
		}
	}

	// Clears the foreground image so the animated background frames are visible, then starts them.
	private void addAnimation(ImageView imageView) {
		imageView.setImageResource(0);
		imageView.setBackgroundResource(R.anim.play_audio);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	// Restores the label to the full recorded length and the static icon. It also cancels the
	// shared timer, which is the playback countdown at this point.
	private void playCompleted() {
		isPlaying = false;
		if (timer != null) {
			timer.cancel();
		}
		time_txt_audioed.setText(calTime(time4timer));
		clearAnimation(audio_anim_img);
		if (player != null) {
			player.stop();
		}
	}

	// Replaces the shared timer field with a countdown that posts code 5 every second.
	private void playAudioTimeReduce() {
		timer = new Timer(true);
		task = new TimerTask() {
			@SuppressLint("SimpleDateFormat")
			public void run() {
				Message message = new Message();
				message.what = 5;
				sendGrowHandler.sendMessage(message);
			}
		};
		timer.schedule(task, 1000, 1000); // 延时1000ms后执行，1000ms执行一次
	}

	// Zero or negative gives an empty string, under 60 gives seconds with two apostrophes (45
	// gives 45''), and 60 or more gives minutes and seconds without zero padding (125 gives
	// 2'5'').
	private String calTime(int time) {
		String s = "";
		if (time <= 0) {
			s = "";
		} else {
			if (time >= 60) {
				int min = time / 60, sec = time % 60;
				Log.e(TAG, "calTime>>>>" + min + "'" + sec + "''");
				s = min + "'" + sec + "''";
			} else {
				Log.e(TAG, "calTime>>>>" + time + "''");
				s = time + "''";
			}
		}
		return s;
	}

	private void clearAnimation(ImageView imageView) {
		imageView.setBackgroundResource(0);
		imageView.setImageResource(R.drawable.grow_send_audio_3);
	}

	// Deletes the file named by the current voiceName, then stops playback and the shared timer.
	// The delete button, a too-short recording and finishWithDelay call it.
	private void deleteSound() {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/xiaoshutong/" + voiceName;
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		if (isPlaying) {
			if (player != null) {
				player.stop();
			}
		}
		if (timer != null) {
			timer.cancel();
		}
	}
	//------------tag标签------------------
	public void InitTagPop() {
		if (MyAdapter.mSelectedImage.size() > 2) {
			parentView.fullScroll(ScrollView.FOCUS_DOWN);
		}
		View view = getLayoutInflater().inflate(R.layout.pop_window_tag_list, null);
		popTagList = new PopupWindow(view,LayoutParams.MATCH_PARENT, (int) (screenHeight * 0.4));
		popTagList.setBackgroundDrawable(new BitmapDrawable());
		popTagList.setFocusable(true);
		popTagList.setOutsideTouchable(true);
		popTagList.setContentView(view);
		popTagList.setAnimationStyle(R.style.anim_popup_dir);
		tagsListView = (ListView)view.findViewById(R.id.tag_list);
		popTagList.setOnDismissListener(this);
		
		TextView complete = (TextView)view.findViewById(R.id.complete);
		complete.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setResultTag();
				popTagList.dismiss();
			}
		});
	}
	
	// Joins the selected names, each followed by the separator, so two tags A and B give "A、B、".
	// With none selected it keeps the default text and the plain icon. It needs diaryTagIds to
	// have been assigned by a fetch or a tap.
	public void setResultTag(){
		String names = "";
		tagName.setText("添加标签");
		if(diaryTagIds.length()>0){
			for(int i = 0 ; i< diaryTagIds.length();i++){
				try {
					names +=diaryTagIds.getJSONObject(i).getString("name")+"、";
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			add_tag_img.setImageResource(R.drawable.grow_label_pink);
			tagName.setText(names);
		}else{
			add_tag_img.setImageResource(R.drawable.grow_detail_label);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so cancelling the location screen keeps the
		// current location.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {

			case SELECT_PIC:// 选择一张图片之后返回的
				Log.e(TAG, "选择完图片");
				Log.e(TAG, MyAdapter.mSelectedImage.toString());
				break;
			case 3:
				// The value "no", in any case, clears the location; any other result is used as
				// the address, together with the returned id_location.
				if(data.getStringExtra("result").equalsIgnoreCase("no")){
					location_text .setText("所在位置");
					location_btn.setImageResource(R.drawable.grow_detail_location);
					address = "";
					isloacation = false;
					id_location = "";
				}else{
					location_text.setText(data.getStringExtra("result"));
					location_btn.setImageResource(R.drawable.grow_detail_location_selected);
					address = data.getStringExtra("result");
					isloacation = true;
					id_location = data.getStringExtra("id_location");
				}
				
				break;
			default:
				break;
			}

		}

	}

	// 用于接收加载
	public void loadPicFromFilter() {

		String.valueOf(System.currentTimeMillis());
		if (this.getIntent().hasExtra("data")) {
			String path = this.getIntent().getStringExtra("data");
			MyAdapter.mSelectedImage.add(path);
		}

	}

	// 用于获取图片长宽
	private void getImgSize() {
		imgWidth = DisplayUtils.getWindowWidth(this);
		imgWidth = imgWidth - DisplayUtils.dip2px(this, 15) * 2;

		imgWidth = imgWidth / 3;
	}

	// 用于获取描述和预览图的长宽
	private void getGridSize() {
		gridWidth = DisplayUtils.getWindowWidth(this);

		gridWidth = gridWidth - DisplayUtils.dip2px(this, 10) * 2;

	}

	// Created while the activity is being constructed on the main thread, so every code below runs
	// there. Codes 1 and 5 come from the timers, 3 and 4 from worker threads, and 6 to 8 from
	// upload callbacks.
	Handler sendGrowHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {
				// Each recording tick adds one second and widens the label by 2 dp per second, so
				// 10 seconds gives 50 dp. At 360 seconds the recording stops and the clip is shown
				// as if the user had tapped stop.
				case 1:
					Log.e(TAG, "加数字前》》》》"+time4timer);
					time4timer++;
					Log.e(TAG, "加数字后《《《"+time4timer);
					Log.e(TAG, "增加长度>>>" + time4timer);
					if (time4timer < 360) {
						time_txt_audio.setText(calTime(time4timer));

						time_txt_audio.setWidth(DisplayUtils.dip2px(SendGrowingContentActivity.this, time4timer * 2 + 30));
					} else {
						mSensor.stop();
						closePopAudioWindow();
						soundUse(voiceName);
						timer.cancel();
					}
					break;
				case 2:
					picAdapter.notifyDataSetChanged();
					break;
				// Marks every fetched row with "select" set to "false" before the list is shown; a
				// resultCode other than "0" shows nothing.
				case 3:
					if (msg != null) {
						final String result = msg.getData().getString("result");
						if (result != null && !result.equalsIgnoreCase("")) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
									tagsArray = jsonObject.getJSONArray("rows");
									for(int i = 0 ; i<tagsArray.length();i++){
										rowObject = tagsArray.getJSONObject(i);
										rowObject.put("select", "false");
									}
									loadTagList();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
					break;
				// Reply to the share report: the screen finishes only when resultCode is "0".
				case 4:
					final String result = msg.getData().getString("result");
					if (result != null) {
						Log.e(TAG, result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if(jsonObject.getString("resultCode").equalsIgnoreCase("0")){
								finishWithDelay();
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
					break;
				// Playback countdown: the label is updated while the count is 0 or more, and once
				// it drops below zero playback stops.
				case 5:
					time4play--;
					if (time4play >= 0) {
						time_txt_audioed.setText(calTime(time4play));
					} else {

						playCompleted();
					}
					break;

				// Codes 6 to 8 close the progress dialog with a network toast; code 8 also cancels
				// the upload task.
				case 6:
					pDialog.dismiss();
					Toast.makeText(SendGrowingContentActivity.this,R.string.network_anomalies, 1000).show();
					break;
				case 7:
					pDialog.dismiss();
					Toast.makeText(SendGrowingContentActivity.this,R.string.network_anomalies, 1000).show();
					break;
				case 8:
					pDialog.dismiss();
					sendGrowTask.cancel(true);
					Toast.makeText(SendGrowingContentActivity.this,R.string.network_anomalies, 1000).show();
					break;

				default:
					break;
				}
			}

		}

	};

	// 用于图片的GridView的Adapter，数据来源于MyAdapter.mSelectedImage
	private class GridAdapter extends BaseAdapter {
		private int selectedPosition = -1;
		private LayoutInflater inflater;

		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		/**
		 * The sizes are computed here so they exist before the first getCount or getView.
		 */
		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
			getImgSize();
			getGridSize();
		}

		@Override
		public int getCount() {
			// 根据图片数量调整GridView的尺寸，最多显示9个位置
			if (MyAdapter.mSelectedImage.size() < 3) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridWidth, imgWidth);
				params.leftMargin = DisplayUtils.dip2px(SendGrowingContentActivity.this, 10);
				noScrollgridview.setLayoutParams(params);

			}

			if (MyAdapter.mSelectedImage.size() > 2
					&& MyAdapter.mSelectedImage.size() < 6) {
				int spacing = DisplayUtils.dip2px(SendGrowingContentActivity.this, 3);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridWidth + spacing, imgWidth * 2 + spacing);
				params.leftMargin = DisplayUtils.dip2px(SendGrowingContentActivity.this, 10);
				noScrollgridview.setLayoutParams(params);
			} else if (MyAdapter.mSelectedImage.size() > 5) {
				int spacing = DisplayUtils.dip2px(SendGrowingContentActivity.this, 3) * 2;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						gridWidth + spacing, imgWidth * 3 + spacing * 2);
				params.leftMargin = DisplayUtils.dip2px(SendGrowingContentActivity.this, 10);
				noScrollgridview.setLayoutParams(params);
			}

			return MyAdapter.mSelectedImage.size() < 9 ? MyAdapter.mSelectedImage
					.size() + 1 : 9;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public void setSelectedPosition(int position) {
			selectedPosition = position;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			final int mposition = position;
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater
						.inflate(
								R.layout.plugin_item_published_grida,
								parent, false);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.item_grida_image);

				holder.delImg = (RelativeLayout) convertView
						.findViewById(R.id.item_grida_delete);
				holder.image.setLayoutParams(new RelativeLayout.LayoutParams(
						imgWidth, imgWidth));

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is re-attached on every bind, so a recycled view deletes the index it
			// currently shows.
			holder.delImg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					MyAdapter.mSelectedImage.remove(mposition);
					notifyDataSetChanged();

				}
			});

			// Cells below the list size show a downscaled image with a delete button; the cell
			// after them shows the add icon without one.
			if (position < MyAdapter.mSelectedImage.size()) {
				holder.delImg.setVisibility(View.VISIBLE);
				try {
					holder.image.setImageBitmap(ImageUtils.revitionImageSize(MyAdapter.mSelectedImage.get(position)));
				} catch (IOException e) {
					holder.image.setImageBitmap(null);
					e.printStackTrace();
				}
			} else {
				holder.delImg.setVisibility(View.GONE);
				holder.image.setImageResource(R.drawable.icon_addpic_unfocused);
				if (position == 9) {
					holder.delImg.setVisibility(View.VISIBLE);
					holder.image.setVisibility(View.GONE);
				}
			}

			return convertView;
		}

		public class ViewHolder {
			public ImageView image;

			public RelativeLayout delImg;

		}

	}

	// 标签列表项的ViewHolder
	public class ViewHolder {
		TextView classTxt;
		ImageView selectImage;
		Button addButton;
	}

	// 用于标签列表选择的
	public class TagListAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private JSONArray jsonArray;

		public TagListAdapter(Context context) {
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return tagsArray.length();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = new ViewHolder();

			if (convertView == null) {
				convertView = inflater.inflate(
						R.layout.sendmessage_listitem, null);
				viewHolder.selectImage = (ImageView) convertView.findViewById(R.id.select_image);

				viewHolder.classTxt = (TextView) convertView.findViewById(R.id.class_text);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			try {
				// Writes the shared rowObject and isSelect fields on every bind.
				rowObject = tagsArray.getJSONObject(position);

				isSelect = rowObject.isNull("select") ? "" : rowObject.getString("select");

				viewHolder.classTxt.setText(rowObject.getString("name"));

				if (isSelect.equalsIgnoreCase("true")) {
					viewHolder.selectImage.setBackgroundResource(R.drawable.green_frame_select);
				} else if (isSelect.equalsIgnoreCase("false")) {
					viewHolder.selectImage.setBackgroundResource(R.drawable.green_frame_unselect);
				}

			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			return convertView;
		}

	}
	
	// 用于标签选择的
	public class TagGridAdapter extends BaseAdapter {

		private JSONArray tagsForGridArray;
		private Context mContext;

		public TagGridAdapter(Context context) {
			mContext = context;
		}

		@Override
		public int getCount() {
			Log.e(TAG+"getCount", ""+index);
			return index;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ViewHolder")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = new ViewHolder();

			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.grow_tag_btn, null);
				viewHolder.addButton = (Button) convertView.findViewById(R.id.add_class_btn);
				try {
					if(diaryTagIds.getJSONObject(position).getString("select").equalsIgnoreCase("true")){
						String tagName = diaryTagIds.getJSONObject(position).getString("name");
						viewHolder.addButton.setText(tagName);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			return convertView;
		}

	}

	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result,Error error) {
		
		
	}
	@Override
	public void onDismiss() {
		 parentView.fullScroll(ScrollView.FOCUS_UP);
		if(isAudio){
			mSensor.stop();
			sendGrowHandler.removeCallbacks(mPollTask);
			timer.cancel();
		}
		if(popTagList!=null){
			setResultTag();
		}
		
	}
	
	@Override
	protected void onRestart() {
		Log.e(TAG, MyAdapter.mSelectedImage.toString());
		picAdapter.notifyDataSetChanged();
		super.onRestart();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	

	@Override
	protected void onStop() {
		super.onStop();
		Log.e(TAG, "onStop");
		if (player != null) {
			player.stop();
			player.release();
			player = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyAdapter.mSelectedImage.clear();
		if (timer != null) {
			timer.cancel();
		}
		if (isAudio) {
			mSensor.stop();
		}
		sendGrowHandler.removeCallbacksAndMessages(null);

		unregisterReceiver(mBrodcast);

	}
	
	// 启动相机
	public void showFilterCamera() {
		if (CameraHelper.showAlertIfNotSupportCamera(this)) {
			return;
		}

		final TuCameraOption option = new TuCameraOption();
		option.setSaveToAlbum(true);
		option.setSaveToAlbumName("xiaoshutong");
		option.setEnableFilters(true);
		option.setShowFilterDefault(false);
		option.setEnableFilterConfig(true);
		option.setSaveLastFilter(false);
		option.setAutoSelectGroupDefaultFilter(true);
		option.setEnableFiltersHistory(false);
		// 启用/禁用长按到连续拍照功能
		 option.setEnableLongTouchCapture(true);

		TuCameraFragment fragment = option.fragment();
		fragment.setDelegate(this);

		componentHelper = new TuSdkHelperComponent(this);

		componentHelper.presentModalNavigationActivity(fragment, true);
	}
	
	// 点击预览图IV响应
	public void showFilter(Bitmap bitmap) throws URISyntaxException {
		TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();

		// 启用自定义组件
		option.setComponentClazz(TuEditClass.class);

		// 设置自定义组件布局
		option.setRootViewLayoutId(TuEditClass.getLayoutId());

		// 是否保存到相册
		option.setSaveToAlbum(true);

		// 启用滤镜
		option.setEnableFilters(true);

		// 保存到相册的路径
		option.setSaveToAlbumName("xiaoshutong");

		// 启用滤镜历史
		 option.setEnableFiltersHistory(true);

		TuEditTurnAndCutFragment fragment = option.fragment();

		fragment.setImage(bitmap);
		fragment.setDelegate(this);

		componentHelper = new TuSdkHelperComponent(this);

		componentHelper.presentModalNavigationActivity(fragment);
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
			TuSdkResult result) {
		// Closes the camera and appends the captured image's path to the shared list; a null
		// result adds nothing.
		fragment.hubDismissRightNow();
		fragment.dismissActivityWithAnim();
		if(result!=null){
			MyAdapter.mSelectedImage.add(result.imageSqlInfo.path);
		}
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
			TuSdkResult result) {
		return false;
	}

	@Override
	public void onTuEditTurnAndCutFragmentEdited(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		// The editor is closed here only when it is not showing its own result preview.
		if (!fragment.isShowResultPreview()) {
			fragment.hubDismissRightNow();
			fragment.dismissActivityWithAnim();
		}
		if (result != null) {
			Log.e(TAG, "处理结果不为空");
			if (result.imageSqlInfo != null) {
				Log.e(TAG, "处理结果imageSqlInfo");
				// Replaces rather than appends, so the edited image keeps its position in the
				// grid.
				MyAdapter.mSelectedImage.set(picIndex,
						result.imageSqlInfo.path);
			}

		}
	}
	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		return false;
	}

	@Override
	public void beforeUpLoadFile() {

	}

	@Override
	public void UoloadingFile(int per) {
	}
	@Override
	public void UploadFailCauseNetWork(IOException e) {
		// Passes failures to sendGrowHandler as codes 6, 7 and 8, which close the dialog there.
		Message msg = new Message();
		msg.what = 6;
		sendGrowHandler.sendMessage(msg);
	}
	@Override
	public void UploadFailCauseUnknown(MalformedURLException e) {
		Message msg = new Message();
		msg.what = 7;
		sendGrowHandler.sendMessage(msg);
	}
	
	
	@Override
	public void afterUoloadFile(int resultCode, String result) {
		// Any upload status other than 200 posts code 8, which also cancels the task.
		if (resultCode != 200) {
			Message msg = new Message();
			msg.what = 8;
			sendGrowHandler.sendMessage(msg);
			Log.e(TAG, "" + result);
		}
	}

	@Override
	public void beforeSendGrowContent() {

	}

	@Override
	public void afterSendGrowContent(String result) {
		// A null result means the save failed and only the network toast is shown. With resultCode
		// "0" and sharing on, "rows" is kept as the diary id and shareType "send" marks the share
		// for ShareWXBrodcast. Any other resultCode shows the server's resultMessage.
		if (result == null) {
			pDialog.dismiss();
			Toast.makeText(SendGrowingContentActivity.this, R.string.network_anomalies, 1000).show();
		} else {
			pDialog.dismiss();
			Log.e(TAG, result);
			try {
				JSONObject jsonObject = new JSONObject(result);
				if (jsonObject.getString("resultCode").equalsIgnoreCase("0")) {
					if (sendToWX) {
						//分享图片
						diaryId = jsonObject.getString("rows");
						Constant.shareType = "send";
						String path = MyAdapter.mSelectedImage.get(0);
						shareToWX(path);
						CommonUtils.share(this, mController, SHARE_MEDIA.WEIXIN_CIRCLE);
					} else {
						finishWithDelay();
					}
				}else{
					String resultMessage = jsonObject.getString("resultMessage");
					Toast.makeText(SendGrowingContentActivity.this, resultMessage, 1000).show();
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	// Decodes the full file and scales it to exactly 100 by 100 pixels, whatever its aspect ratio,
	// before attaching it as the WEIXIN_CIRCLE share image.
	public void shareToWX(String path){
		Bitmap tmp = BitmapFactory.decodeFile(path);
		Bitmap bmp = Bitmap.createScaledBitmap(tmp, 100, 100, true);
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(new UMImage(this, Util.bmpToByteArray(bmp, true)));
		mController.setShareMedia(circleMedia);
	}
	
	// The receiver is registered only for its one action, so the else branch runs when the success
	// extra is false or missing. On success with shareType "send", a worker thread posts the
	// member id, the diary id and the share target, and handler code 4 handles the reply.
	private class ShareWXBrodcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("share_gorwth_succeed")
					&& intent.getBooleanExtra("share_gorwth_succeed", false)){
				if(Constant.shareType.equalsIgnoreCase("send")){//-------------发布日记中的分享
					Log.e(TAG, "============》》》send中接收到了广播《《《《=========");
					new Thread(new Runnable() {
						@SuppressWarnings("static-access")
						@Override
						public void run() {
							JSONObject jsonObject = new JSONObject();

							try {
								jsonObject.put("memberId",sPrefernce.getMemberId());
								jsonObject.put("growthDiaryId", diaryId);
								jsonObject.put("shared", "weixin");
								HttpUitls httpUitls = new HttpUitls("http://api.example/rest/growthDiary/v1/share", "POST", jsonObject);
								String result = httpUitls.postToHttp();
								Bundle bundle = new Bundle();
								bundle.putString("result", result);
								Message msg = new Message();
								msg.what = 4;
								msg.setData(bundle);
								sendGrowHandler.sendMessage(msg);

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					}).start();
				}
			}else{
				finishWithDelay();
			}
		}
	}
	public void registBrodcast(){
		mBrodcast = new ShareWXBrodcast();
		IntentFilter intentFilter=new IntentFilter("share_gorwth_succeed");
		registerReceiver(mBrodcast,intentFilter); 
	}
	public void finishWithDelay(){
		// After 500 ms the local voice file is deleted. A screen opened with FROM_MAIN true then
		// starts GrowthDiaryActivity; otherwise it returns result code 9 to its caller. Either way
		// the activity finishes.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				deleteSound();
				Intent intent = new Intent(SendGrowingContentActivity.this,
						GrowthDiaryActivity.class);
				boolean from = getIntent().getBooleanExtra(FROM_MAIN, false);
				if(from){
					startActivity(intent);
				}else{
					setResult(9, intent);
				}
				
				finish();
			}
		}, 500);		
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean handled = false;
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			handled = super.dispatchTouchEvent(ev); 
		} else {
			handled = getWindow().superDispatchTouchEvent(ev) ? true : onTouchEvent(ev);
		}
		return handled;
	}
	// Returns true only when the focused view is an EditText and the touch lies outside its window
	// bounds; edges count as outside. For example, a field starting at x 30 and 300 px wide
	// returns true for x 330.
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) { 
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}
	
}
