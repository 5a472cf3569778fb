/*
 * Feeds a list view of growth-diary rows, inserting one advertisement row when ads are set, and
 * handles the row actions: opening details, playing a diary's audio through one shared
 * MediaPlayer, liking, deleting and sharing the first picture to the WeChat timeline. getView
 * builds each position's view once, caches it in lmap, and binds it with showAd or showGrowthList.
 * The click listeners those bind write the touched row into shared fields (mPosition, cDiaryId,
 * cMemberId and the current views). The adapter's own network calls run on new threads and post
 * their replies to the handler by message code, and the handler reads those shared fields when the
 * reply arrives, so a reply applies to the row clicked last. The constructor registers a
 * share-result receiver, and myOnDestroy releases the player and unregisters it.
 */
package com.ixnebex.iyoumi.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.AdDetailActivity;
import com.ixnebex.iyoumi.activity.YearBookActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthDiaryDetailActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthHistoryActivity;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.domain.GrowItem;
import com.ixnebex.iyoumi.fragment.home.GrowthDiaryFragment;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.utils.DisplayPics;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.HttpUitls.DownloadSucceedListener;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.Util;
import com.ixnebex.iyoumi.widget.ExpandGridView;
import com.ixnebex.iyoumi.widget.QuickDialog;
import com.ixnebex.iyoumi.widget.QuickDialog.OnDialogClickListener;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 主页日记类表适配器，同时接管分享到朋友圈的方法及其回调
 */
public class RecordGrowingForFragmentAdapter extends BaseAdapter{
	
	String TAG = this.getClass().getSimpleName();
	private LayoutInflater inflater;
	private DisplayImageOptions options;
	private Activity mContext;
	private ViewHolder holder;
	/**
	 * Static, so shared by every instance of this class: the play-count text of the row whose play
	 * button was clicked last, rewritten when the play-count reply arrives.
	 */
	private static TextView cPlayTxt;
	/**
	 * Static like cPlayTxt; holds the shares|time|reads text of the row last opened or shared,
	 * which goDetail and the share-result handler rewrite in place.
	 */
	private static TextView cShare_time_ReadTxt;
	public SaveDataToSharePrefernce sPrefernce;
	private List<GrowItem> dataList;
	private String cMemberId;
	private String url;
	private String cDiaryId;
	/**
	 * Data-list index of the row last acted on, -1 before any click. Audio, detail, delete, like
	 * and share clicks all write it, and the playback code compares it with the clicked index to
	 * decide whether another row was chosen.
	 */
	private int mPosition = -1;
	private View view;
	private LinearLayout shareButton;
	private LinearLayout supportButton;
	private PopupWindow mPopupWindow;
	private ImageView currentBtn;
	private TextView currentAgreeText;
	private boolean isAgree;
	/**
	 * The one MediaPlayer for all rows, null when nothing is loaded; a play click on another row
	 * releases it before a new one is made.
	 */
	private MediaPlayer player;
	/**
	 * Column count and cell size for the nine-picture grid; set in showGrowthList just before a
	 * grid adapter is created and read by mulityPicGridViewAdapter.getView.
	 */
	private int colums;
	private int w;
	private int h;
	private int width;
	private Runnable runnable;
	private IWXAPI api;
	private LinearLayout currentLayout;
	private ImageView currentPlayBtn;
	/**
	 * Set by setType. When true, counts are read from and written to GrowthRecordDao (and
	 * GrowthDiaryFragment.dataList) instead of parsed from row text, the detail intent carries
	 * shouldUpdate=true, and avatars open the member's history.
	 */
	private boolean canShowOwn;
	private DeleteListener deleteListen;
	private GrowthRecordDao dao;
	private List<Advertisement> mAdList;
	public interface ReadcountChangeListener {
		void changeReadCount(List<GrowItem> dataList,int position);
	}
	public interface DeleteListener {
		void delete(List<GrowItem> dataList,int position);
	}
	/**
	 * One intent shared by all rows; rebuilt on each row bind and refreshed with the clicked row's
	 * data in goDetail.
	 */
	private Intent showGrowDetailIntent;
	/**
	 * Adapter position of the ad slot when there are more than five diaries; with five or fewer
	 * the ad goes after the last diary.
	 */
	private static final int intervalAd = 5;
	private static final int THUMB_SIZE = 100;
	/**
	 * Row views cached by adapter position; getView reuses a cached view instead of the recycled
	 * convertView, so each position keeps its own view and ViewHolder tag for the adapter's
	 * lifetime.
	 */
	private HashMap<Integer, View> lmap =new HashMap<Integer, View>();
	private ShareWXBrodcast mBrodcast;
	
	/**
	 * Takes an Activity because rows start activities for results and use its layout inflater. The
	 * receiver registered here stays registered until myOnDestroy is called.
	 */
	public RecordGrowingForFragmentAdapter(Activity context,List<GrowItem> list) {
		mContext=context;
		dataList=list;
		inflater=LayoutInflater.from(mContext);
		sPrefernce =new SaveDataToSharePrefernce(mContext);
		options = ImageUtils.initImgLoaderOptions(mContext);
		width=DisplayUtils.getWindowWidth(mContext);
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		dao=new GrowthRecordDao(mContext);
		registBrodcast();
	}
	
	/**
	 * Only stores the list; the list view learns of the extra ad row after notifyDataSetChanged,
	 * for example through updateView.
	 */
	public void setAdList(List<Advertisement> adList){
		mAdList=adList;
	}
	
	public void setType(boolean canShowOwn){
		this.canShowOwn=canShowOwn;
		
	}
	
	public void setDelListener(DeleteListener listener){
		this.deleteListen=listener;
	}
	
	public void updateView(List<GrowItem> listObjects) {
		this.dataList = listObjects;
		notifyDataSetChanged();
	}

	/**
	 * Unlike updateView, does not notify the list view, so the change shows on the next refresh.
	 */
	public void setDataList(List<GrowItem> list){
		this.dataList = list;
	}
	
	@Override
	public int getCount() {
		// One extra row for the ad when any ad is present, e.g. 8 diaries with ads give 9 rows.
		return dataList.size()+((mAdList!=null&&mAdList.size()>0)?1:0);
	}

	@Override
	public Object getItem(int position) {
		// Indexes dataList directly, without the shift past the ad slot that showGrowthList
		// applies.
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
		
	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Both passes below use the same case split: with ads and more than five diaries the ad
		// sits at position 5; with ads and at most five diaries it sits at position
		// dataList.size(), the last row; with no ad list every position is a diary.
		if(mAdList!=null){
			if(mAdList.size()>0&&dataList.size()>intervalAd){
				if(position==intervalAd){
					// The first visit to a position inflates and caches a view; later visits reuse
					// the cached view and its tag, so in either branch the holder field points at
					// this row's views before binding.
					if (lmap.get(position) == null) {
						convertView=getAdXml(convertView,position);
						convertView.setTag(holder);
					}
					else{
						convertView=lmap.get(position);
						holder=(ViewHolder) convertView.getTag();
					}	
				}else{
					if (lmap.get(position) == null) {
						convertView=getGdXml(convertView,position);
						convertView.setTag(holder);
					}
					else{
						convertView=lmap.get(position);
						holder=(ViewHolder) convertView.getTag();
					}	
				}
			}else if(mAdList.size()>0&&dataList.size()<(intervalAd+1)){
				if(position==dataList.size()){
					if (lmap.get(position) == null) {
						convertView=getAdXml(convertView,position);
						convertView.setTag(holder);
					}
					else{
						convertView=lmap.get(position);
						holder=(ViewHolder) convertView.getTag();
					}	
				}else{
					if (lmap.get(position) == null) {
						convertView=getGdXml(convertView,position);
						convertView.setTag(holder);
					}
					else{
						convertView=lmap.get(position);
						holder=(ViewHolder) convertView.getTag();
					}	
				}	
			}
		}else{
			if (lmap.get(position) == null) {
				convertView=getGdXml(convertView,position);
				convertView.setTag(holder);
			}
			else{
				convertView=lmap.get(position);
				holder=(ViewHolder) convertView.getTag();
			}	
		}
		// Binding runs on each call, cached view or not, because the diary at a position changes
		// after updateView or a deletion.
		if(mAdList!=null){
			if(mAdList.size()>0&&dataList.size()>intervalAd){
				if(position==intervalAd){
					Log.e(TAG,"这里显示广告"+position);
					showAd(position,holder);
				}else{
					showGrowthList(position,holder);	
				}
			}else if(mAdList.size()>0&&dataList.size()<(intervalAd+1)){
				if(position==dataList.size()){
					Log.e(TAG,"这里显示广告"+position);
					showAd(position,holder);
				}else{
					showGrowthList(position,holder);
				}
			}
		}else{
			showGrowthList(position,holder);
		}
		return convertView;
	}
	/**
	 * Inflates a diary row and fills a new holder; it sets the holder field as a side effect,
	 * which getView then attaches as the tag. The picture area is made a square as wide as the
	 * window.
	 */
	private View getGdXml(View convertView,int position){
		convertView=inflater.inflate(R.layout.row_growing_list,null);
		holder=new ViewHolder();
		holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.name_relative);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.shareAndTime = (TextView) convertView
				.findViewById(R.id.share_and_time);
		holder.description = (TextView) convertView.findViewById(R.id.description);
		holder.gridView = (ExpandGridView) convertView.findViewById(R.id.multi_pic_grid);
		holder.pic_layout = (RelativeLayout) convertView.findViewById(R.id.pic_layout);
		holder.siglePicLayout = (RelativeLayout) convertView.findViewById(R.id.sigle_pic_layout);
		holder.sigleContentImg = (ImageView) convertView.findViewById(R.id.content_pic);
		holder.play_time_layout = (LinearLayout) convertView.findViewById(R.id.play_time_layout);
		holder.play_time_txt = (TextView) convertView.findViewById(R.id.play_time_txt);
		holder.playAudioBtn = (ImageView) convertView.findViewById(R.id.play_audio_btn);
		holder.deleteBtn = (ImageView) convertView.findViewById(R.id.delete_btn);
		holder.supportBtn = (ImageView) convertView.findViewById(R.id.like_btn);
		holder.shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);
		holder.agreeCount=(TextView) convertView.findViewById(R.id.like_count);
		holder.pic_layout.setLayoutParams(new RelativeLayout.LayoutParams(width, width));
		lmap.put(position,convertView);
		return convertView;
	}
	/**
	 * Ad rows reuse the holder type but fill only the header, text, single image and like/share
	 * fields, with the ad layout's pic_layout stored in siglePicLayout. Grid, audio and delete
	 * fields stay null, so these views are bound only by showAd. The image starts two thirds of
	 * the window width high; showAd later sets three quarters.
	 */
	private View getAdXml(View convertView,int position){
		convertView=inflater.inflate(R.layout.ad_in_gd,null);
		holder=new ViewHolder();
		holder.nameLayout = (RelativeLayout) convertView.findViewById(R.id.name_relative);
		holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
		holder.name = (TextView) convertView.findViewById(R.id.name);
		holder.shareAndTime = (TextView) convertView
				.findViewById(R.id.share_and_time);
		holder.description = (TextView) convertView.findViewById(R.id.description);
		holder.siglePicLayout = (RelativeLayout) convertView
				.findViewById(R.id.pic_layout);
		holder.sigleContentImg = (ImageView) convertView.findViewById(R.id.content_pic);
		holder.supportBtn = (ImageView) convertView.findViewById(R.id.like_btn);
		holder.shareBtn = (ImageView) convertView.findViewById(R.id.share_btn);
		holder.sigleContentImg.setLayoutParams(new RelativeLayout.LayoutParams(width, (int) (width*0.66)));
		holder.agreeCount=(TextView) convertView.findViewById(R.id.like_count);
		lmap.put(position,convertView);
		return convertView;
	}
	
	private void showGrowthList(int position,ViewHolder holder ){
		// Converts the adapter position to a dataList index: with ads present, positions past the
		// ad slot shift back by one, e.g. adapter position 7 shows diary 6. Each helper called
		// below receives this index, not the adapter position.
		position=(mAdList!=null&&mAdList.size()>0&&position>intervalAd)?(position-1):position;
		GrowItem item = dataList.get(position);
		try {
			String diaryId = item.getDiaryId();
			String memberId = item.getMemberId();
			String iconPho = item.getIconPhoto();
			String realName = item.getRealName();
			String createDate = item.getCreateDate();
			String shareCount=item.getTranspondCount();
			String diaryContent = item.getDiaryMsg();
			isAgree = item.isAgree();
			String readCount=item.getReadCount();
			String playTimes=item.getPlayCount();
			boolean deleteable=item.isDeleteable();
			boolean isTransfered=item.isTransponded();
			JSONArray picArr = item.getImages();
			String amrUrl = item.getAmrUrl();
			String agreeCount=item.getAgreeCount();
			// 行按位置缓存，删去一篇后同一位置会显示别的日记，所以三种状态都要重新设置
			if(deleteable){
				holder.deleteBtn.setVisibility(View.VISIBLE);
			}else{
				holder.deleteBtn.setVisibility(View.GONE);
			}
			if(isAgree){
				holder.supportBtn.setImageResource(R.drawable.grow_list_like_blue);
			}else{
				holder.supportBtn.setImageResource(R.drawable.grow_list_like);
			}
			if(isTransfered){
				holder.shareBtn.setImageResource(R.drawable.grow_friend_circle_color);
			}else{
				holder.shareBtn.setImageResource(R.drawable.grow_friend_circle_white);
			}
			// Picture count picks the layout: two to eight images go into a DisplayPics layout
			// built for that count, nine into a three-column grid, one into the single image view,
			// and a null array hides the picture area. Audio is only wired up when an image array
			// exists.
			if (picArr != null) {
				int len = picArr.length();
				if (len > 1) {
					Log.e(TAG+"不止一张图片==>", "位置"+position+"长度"+len);
					holder.siglePicLayout.setVisibility(View.VISIBLE);
					holder.sigleContentImg.setVisibility(View.GONE);
					DisplayPics dp = new DisplayPics(mContext, len);
					View view = dp.getLayout();
					switch (len) {
					case 2:
						ImageView img2_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img2_2 = (ImageView) view.findViewById(R.id.pic2);
						showImg(picArr.getString(0), img2_1);
						showImg(picArr.getString(1), img2_2);
						break;
					case 3:
						ImageView img3_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img3_2 = (ImageView) view.findViewById(R.id.pic2);
						ImageView img3_3 = (ImageView) view.findViewById(R.id.pic3);
						showImg(picArr.getString(0), img3_1);
						showImg(picArr.getString(1), img3_2);
						showImg(picArr.getString(2), img3_3);
						break;
					case 4:
						ImageView img4_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img4_2 = (ImageView) view.findViewById(R.id.pic2);
						ImageView img4_3 = (ImageView) view.findViewById(R.id.pic3);
						ImageView img4_4 = (ImageView) view.findViewById(R.id.pic4);
						showImg(picArr.getString(0), img4_1);
						showImg(picArr.getString(1), img4_2);
						showImg(picArr.getString(2), img4_3);
						showImg(picArr.getString(3), img4_4);
						break;
					case 5:
						ImageView img5_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img5_2 = (ImageView) view.findViewById(R.id.pic2);
						ImageView img5_3 = (ImageView) view.findViewById(R.id.pic3);
						ImageView img5_4 = (ImageView) view.findViewById(R.id.pic4);
						ImageView img5_5 = (ImageView) view.findViewById(R.id.pic5);
						showImg(picArr.getString(0), img5_1);
						showImg(picArr.getString(1), img5_2);
						showImg(picArr.getString(2), img5_3);
						showImg(picArr.getString(3), img5_4);
						showImg(picArr.getString(4), img5_5);
						break;
					case 6:
						ImageView img6_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img6_2 = (ImageView) view.findViewById(R.id.pic2);
						ImageView img6_3 = (ImageView) view.findViewById(R.id.pic3);
						ImageView img6_4 = (ImageView) view.findViewById(R.id.pic4);
						ImageView img6_5 = (ImageView) view.findViewById(R.id.pic5);
						ImageView img6_6 = (ImageView) view.findViewById(R.id.pic6);
						showImg(picArr.getString(0), img6_1);
						showImg(picArr.getString(1), img6_2);
						showImg(picArr.getString(2), img6_3);
						showImg(picArr.getString(3), img6_4);
						showImg(picArr.getString(4), img6_5);
						showImg(picArr.getString(5), img6_6);
						break;
					case 7:
						ImageView img7_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img7_2 = (ImageView) view.findViewById(R.id.pic2);
						ImageView img7_3 = (ImageView) view.findViewById(R.id.pic3);
						ImageView img7_4 = (ImageView) view.findViewById(R.id.pic4);
						ImageView img7_5 = (ImageView) view.findViewById(R.id.pic5);
						ImageView img7_6 = (ImageView) view.findViewById(R.id.pic6);
						ImageView img7_7 = (ImageView) view.findViewById(R.id.pic7);
						showImg(picArr.getString(0), img7_1);
						showImg(picArr.getString(1), img7_2);
						showImg(picArr.getString(2), img7_3);
						showImg(picArr.getString(3), img7_4);
						showImg(picArr.getString(4), img7_5);
						showImg(picArr.getString(5), img7_6);
						showImg(picArr.getString(6), img7_7);

						break;
					case 8:
						ImageView img8_1 = (ImageView) view.findViewById(R.id.pic1);
						ImageView img8_2 = (ImageView) view.findViewById(R.id.pic2);
						ImageView img8_3 = (ImageView) view.findViewById(R.id.pic3);
						ImageView img8_4 = (ImageView) view.findViewById(R.id.pic4);
						ImageView img8_5 = (ImageView) view.findViewById(R.id.pic5);
						ImageView img8_6 = (ImageView) view.findViewById(R.id.pic6);
						ImageView img8_7 = (ImageView) view.findViewById(R.id.pic7);
						ImageView img8_8 = (ImageView) view.findViewById(R.id.pic8);
						showImg(picArr.getString(0), img8_1);
						showImg(picArr.getString(1), img8_2);
						showImg(picArr.getString(2), img8_3);
						showImg(picArr.getString(3), img8_4);
						showImg(picArr.getString(4), img8_5);
						showImg(picArr.getString(5), img8_6);
						showImg(picArr.getString(6), img8_7);
						showImg(picArr.getString(7), img8_8);
						break;
					// Each grid cell is a third of the window width, e.g. a 1080 px window gives
					// 360 x 360 cells.
					case 9:
						colums = 3;
						w = width / colums;
						h = w;
						holder.gridView.setNumColumns(colums);
						holder.siglePicLayout.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.VISIBLE);
						holder.gridView.setAdapter(new mulityPicGridViewAdapter(picArr));
						break;
					}
					// The tag holds the DisplayPics view added on this cached row's previous bind;
					// removing it first keeps layouts from piling up when the row is rebound.
					if(holder.siglePicLayout.getTag()!=null)
						holder.siglePicLayout.removeView((View) holder.siglePicLayout.getTag());
					holder.siglePicLayout.addView(view);
					holder.siglePicLayout.setTag(view);
				} else if (picArr.length() == 1) {
					Log.e(TAG, "仅有一张图片");
					holder.sigleContentImg.setVisibility(View.VISIBLE);
					showImg(picArr.getString(0), holder.sigleContentImg);
				}
				// The play-count text is parsed as an int; the count layout is shown only after
				// the audio has been played at least once.
				if (amrUrl != null&&!amrUrl.equalsIgnoreCase("")) {
					 holder.play_time_txt.setText(playTimes);
					 if(Integer.parseInt(playTimes)>0)
						 holder.play_time_layout.setVisibility(View.VISIBLE);
					holder.playAudioBtn.setVisibility(View.VISIBLE);
					playAudioClick(holder.playAudioBtn,holder.play_time_layout,holder.play_time_txt, amrUrl,diaryId,memberId,position);
				}
				
			}else{
				holder.pic_layout.setVisibility(View.GONE);
			}
			showImg(iconPho,holder.avatar);
			holder.name.setText(realName);
			// Builds the shares|time|reads line that changeReadCount and changeTransferedCount
			// later split on '|', e.g. "2个分享|3天前|12次阅读"; zero shares gives the no-shares text,
			// which contains no digits.
			if(Integer.parseInt(shareCount)==0){
				shareCount="暂无分享";
			}else{
				shareCount+="个分享";
			}
			holder.shareAndTime.setText(shareCount+"|"+
					GrowthDiaryDetailActivity.timeInterval(createDate)
					+"|"+readCount+"次阅读");
			// The like count is shown as "+N" only when nonzero; the like handler reads it back
			// from this text through getAgreeCountS and treats an empty text as zero.
			if(agreeCount!=null&&agreeCount.length()>0&&Integer.parseInt(agreeCount)!=0){
				holder.agreeCount.setText(String.format("+"+agreeCount));
			}
			if (diaryContent != null&&!diaryContent.equalsIgnoreCase("")) {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(diaryContent.trim());
			}
			// Listeners are rebound on each bind so their captured index and ids match the diary
			// now shown at this position.
			if(canShowOwn)
				showDiaryHistory(holder.avatar,position,memberId,iconPho,realName);
			showGrowContentDetailClick(holder.pic_layout,holder.nameLayout,holder.gridView,holder.shareAndTime,position,memberId,diaryId);
			showSupportClick(holder.supportBtn,diaryId,position,holder.agreeCount,agreeCount);
			deleteGrowContent(holder.deleteBtn,diaryId,position);
			shareClick(holder.shareBtn,holder.shareAndTime,position);
		} catch (JSONException e) {
			// JSON errors come from reading picture URLs out of picArr; they are logged and sent
			// to the analytics error report, and the rest of the row stays unbound.
			e.printStackTrace();
			//错误异常捕捉
			MobclickAgent.reportError(LauncherApplication.getInstance(), e);
		}
	}
	
	private void showAd(int position, ViewHolder holder) {
		// Picks ad index max(position/5 - 1, 0). With the positions getView passes (5, or a diary
		// count of at most five) this is 0: position 5 gives 5/5 - 1 = 0 and position 3 gives
		// max(-1, 0) = 0, so the first ad is the one shown.
		int i=Math.max((position/intervalAd)-1,0);
		if(i<mAdList.size()){
			holder.sigleContentImg.setVisibility(View.VISIBLE);
			final Advertisement  advertisement=mAdList.get(i);
			String adName=advertisement.getAdName();
			String content=advertisement.getContent();
			holder.avatar.setImageResource(R.drawable.icon_app);
			if (adName != null) {
				holder.name.setText(adName);
			}
			if(content!=null){
				holder.description.setText(content);
			}
			// The shares/time/reads line of an ad is fixed text, not data.
			holder.shareAndTime.setText("3个分享|3天前|12次阅读");
			String adImg=advertisement.getAdImage();
			final String adType=advertisement.getType();
			RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(width*0.75));
			holder.sigleContentImg.setLayoutParams(rl);
			showImg(adImg,holder.sigleContentImg);
			// The click target depends on the ad type: "app" passes the package URL, any other
			// type passes the site as "data" and marks the type "website".
			holder.sigleContentImg.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(mContext,AdDetailActivity.class);
					String adName=advertisement.getAdName();
					if(adType.equalsIgnoreCase("app")){
						String adPackageUrl=advertisement.getAdPackageUrl();
						intent.putExtra("adPackageUrl", adPackageUrl).putExtra(AdvertisementDao.Properties.AdName.columnName, adName).
						putExtra("type", "app");	
					}else{
						String adSite=advertisement.getAdSite();
						intent.putExtra("data",adSite ).
						putExtra(AdvertisementDao.Properties.AdName.columnName, adName).
						putExtra("type", "website");
						
					}
					mContext.startActivity(intent);
				}
			});
		}
		
	}

	/**
	 * Loads asynchronously through the shared ImageLoader with the options from ImageUtils; the
	 * false flag tells ImageViewAware not to check the view's actual measured size.
	 */
	private void showImg(String imgStr, ImageView imgView) {
		ImageAware imageAware = new ImageViewAware(imgView, false);
		ImageLoader.getInstance().displayImage(imgStr, imageAware, options);
	}
	
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	private LinearLayout getPlayTimesLayout(String text){
		LinearLayout linearLayout=new LinearLayout(mContext);
		linearLayout.setPadding(0, 5, 0, 5);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.corner_play_time));
		linearLayout.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams lP1=new LinearLayout.LayoutParams(DisplayUtils.dip2px(mContext, 25), DisplayUtils.dip2px(mContext, 25));
		LinearLayout.LayoutParams lP2=new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(mContext, 20));
		lP1.leftMargin=DisplayUtils.dip2px(mContext,3);
		lP2.leftMargin=DisplayUtils.dip2px(mContext, 5);
		lP2.rightMargin=DisplayUtils.dip2px(mContext,3);
		RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rParams.leftMargin=DisplayUtils.dip2px(mContext, 20);
		rParams.bottomMargin=DisplayUtils.dip2px(mContext, 10);
		lP1.gravity=Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(rParams);
		linearLayout.setAlpha(0.4f);
		ImageView img=new ImageView(mContext);
		img.setImageResource(R.drawable.earphone);
		img.setLayoutParams(lP1);
		TextView textView=new TextView(mContext);
		textView.setLayoutParams(lP2);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setText(text);
		linearLayout.addView(img);
		linearLayout.addView(textView);
		return linearLayout;
	}
	
	/**
	 * Inflates the play-count badge layout and applies the same bottom-left RelativeLayout
	 * placement as getPlayTimesLayout.
	 */
	private View addPlayTime(String text){
		RelativeLayout.LayoutParams rParams=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rParams.leftMargin=DisplayUtils.dip2px(mContext, 20);
		rParams.bottomMargin=DisplayUtils.dip2px(mContext, 10);
		View view=mContext.getLayoutInflater().inflate(R.layout.icon_play_times, null);
		TextView textView=(TextView) view.findViewById(R.id.times);
		textView.setText(text);
		view.setLayoutParams(rParams);
		return view;
	}
	
	//点击查看个人历史日记
	private void showDiaryHistory(ImageView avatar, final int position, final String memberId, final String iconPho, final String realName) {
		// Uses request code 1, distinct from the 0 that goDetail uses, so the activity's result
		// handling can tell the two screens apart.
		avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Log.e(TAG, "可以查看某个人圈子");
				mContext.startActivityForResult(new Intent(mContext, GrowthHistoryActivity.class).putExtra("memberId", memberId)
						.putExtra("avatar", iconPho).putExtra("realName", realName), 1);
			}
		});
		
	}
	
	/**
	 * Without network it only shows a toast and binds none of the three listeners, so a cached row
	 * keeps the listeners from its earlier bind. Otherwise the header, the picture area and the
	 * grid cells each record this row in the shared fields and call goDetail.
	 */
	private void showGrowContentDetailClick(RelativeLayout layout,RelativeLayout layout2,ExpandGridView gridView,
			final TextView readTxt,final int position,final String memberId,final String diaryId){
		if(!NetWorkUtil.isNetworkAvailable(mContext)){
			Toast.makeText(mContext, "请检查网络",1000).show();
		}else{
			// The data extra is overwritten again in goDetail, because the row bound last is the
			// one that wrote it here.
			String itemString=dataList.get(position).toString();
			showGrowDetailIntent=new Intent(mContext, GrowthDiaryDetailActivity.class).putExtra("data", itemString);
			if(canShowOwn){
				showGrowDetailIntent.putExtra("shouldUpdate", true);
			}else{
				showGrowDetailIntent.putExtra("shouldUpdate", false);
			}
			layout2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					cDiaryId=diaryId;
					cShare_time_ReadTxt=readTxt;
					cMemberId=memberId;
					mPosition = position;
					goDetail();
					
				}

			});
			layout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				cDiaryId=diaryId;
				cShare_time_ReadTxt=readTxt;
				cMemberId=memberId;
				mPosition = position;
				goDetail();
				
			}
			});
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
					cDiaryId=diaryId;
					cMemberId=memberId;
					cShare_time_ReadTxt=readTxt;
					mPosition = position;
					goDetail();
				}
			});
		}
		
	}
	
	/**
	 * Needs mPosition, cDiaryId, cMemberId and cShare_time_ReadTxt set by the caller. Audio that
	 * is playing is stopped first so it does not continue behind the detail screen, and the read
	 * count in the row text is raised before the screen opens, with no server reply involved.
	 */
	private void goDetail(){
		if (player!=null&&player.isPlaying()) {
			player.stop();
			player.release();
			player=null;
			currentPlayBtn.setImageResource(R.drawable.grow_list_play);
		}
		showGrowDetailIntent.putExtra("data", dataList.get(mPosition).toString());
		cShare_time_ReadTxt.setText(changeReadCount(cShare_time_ReadTxt.getText().toString()));
		showGrowDetailIntent.putExtra("diaryId", cDiaryId).putExtra("position", mPosition);
		mContext.startActivityForResult(showGrowDetailIntent, 0);
	}
	
	/**
	 * Returns the text unchanged when the signed-in member wrote the diary, so authors do not
	 * count their own reads; otherwise keeps everything up to and including the last '|' and
	 * appends the new read count.
	 */
	private String changeReadCount(String readText){
		String result;
		if(sPrefernce.getMemberId().equalsIgnoreCase(cMemberId)){
			return readText;
		}else{
			int newCount=0;
			String prefix;
			// With canShowOwn the count is the stored value plus one, written to the fragment's
			// static list and the database; if reading or parsing the stored value fails, newCount
			// stays 0.
			if(canShowOwn){
				prefix=readText.substring(0, readText.lastIndexOf("|")+1);
				try {
					newCount=Integer.parseInt(dao.getOneGrowthItem(cDiaryId).getReadCount())+1;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GrowthDiaryFragment.dataList.get(mPosition).setReadCount(String.valueOf(newCount));
				dao.updateOneGrowthItem(cDiaryId, "readCount", ""+newCount);
			}else{
				// Otherwise the digits of the last segment are incremented: "暂无分享|3天前|12次阅读"
				// yields "12", then 13, and the result ends in "13次阅读".
				String countText=readText.substring(readText.lastIndexOf("|")+1);
				prefix=readText.substring(0, readText.lastIndexOf("|")+1);
				String regEx="[^0-9]"; 
				Pattern p = Pattern.compile(regEx); 
				newCount=Integer.parseInt(p.matcher(countText).replaceAll("").trim())+1;
			}
			dataList.get(mPosition).setReadCount(String.valueOf(newCount));
			result=prefix+newCount+"次阅读";
		}
		return result;
	}
	
	/**
	 * Splits at the first '|': the shares text before it and the rest, kept with its '|'. The
	 * count starts at 1, so a first share or a failed lookup yields 1.
	 */
	private String changeTransferedCount(String text){
		Log.e(TAG,"增加分享次数");
		String transpondText=text.substring(0,text.indexOf("|"));
		String timeText=text.substring(text.indexOf("|"));
		int newCount=1;
		if(canShowOwn){
			try {
				newCount=Integer.parseInt(dao.getOneGrowthItem(cDiaryId).getTranspondCount())+1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GrowthDiaryFragment.dataList.get(mPosition).setTranspondCount(String.valueOf(newCount));
			dao.updateOneGrowthItem(cDiaryId, "transpondCount", ""+newCount);
		}else{
			// Without canShowOwn the digits of the shares text are incremented, e.g. "2个分享" gives
			// 3; the no-shares text has no digits, so the count stays 1 and the text becomes
			// "1个分享".
			String regEx="[^0-9]"; 
			Pattern p = Pattern.compile(regEx); 
			Matcher m=p.matcher(transpondText);
			if(hasDigit(transpondText))
				newCount=Integer.parseInt(m.replaceAll("").trim())+1;	
		}
		// Written to the adapter's list in both branches, and to the fragment list and database as
		// well when canShowOwn.
		dataList.get(mPosition).setTranspondCount(String.valueOf(newCount));
		return newCount+"个分享"+timeText;
	}
	
	/**
	 * Returns the new play count as text: with canShowOwn the stored value plus one (0 if that
	 * read fails), otherwise the row text plus one, e.g. "4" gives "5". It writes nothing itself;
	 * the play-count handler stores the result.
	 */
	private String changePlayCount(String playText){
		int newCount=0;
		if(canShowOwn){
			try {
				newCount=Integer.parseInt(dao.getOneGrowthItem(cDiaryId).getPlayCount())+1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			newCount=Integer.parseInt(playText)+1;			
		}
		return ""+newCount;
	}
	
	/**
	 * True when the text contains at least one digit; because '.' does not match line terminators,
	 * text containing a line break fails the whole-string match even if it has digits.
	 */
	public boolean hasDigit(String content) {
        boolean flag = false; 
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        if (m.matches())
            flag = true;
        return flag;
	}
	
	/**
	 * Drives the shared MediaPlayer from any row's play button. With no player a new one is
	 * prepared asynchronously and started in onPrepared; while playing a click pauses; otherwise
	 * another row re-prepares with its URL and the same row resumes.
	 */
	private void playAudioClick(final ImageView view,final LinearLayout playLayout,final TextView playTxt,final String amrUrl,
			final String id,final String memberId,final int position){
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查网络",1000).show();
				}else{
					Log.e(TAG, "点击了播放录音==>"+amrUrl);
					cPlayTxt=playTxt;
					currentLayout=playLayout;
					boolean startPlay=false;
					// Detail, like, delete and share clicks also move mPosition, so after one of
					// them on another row the next play click here counts as a new row and the
					// existing player is released.
					if(mPosition!=position){
						if(currentPlayBtn!=null&&player!=null){
							currentPlayBtn.setImageResource(R.drawable.grow_list_play);
							player.stop();
							player.release();
							player=null;
							
						}
						mPosition=position;
						startPlay=true;
					}
					
					cDiaryId=id;
					cMemberId=memberId;
					currentPlayBtn=view;
					if (player==null) {
						// Plays by the diary's author are not counted; for others a play-count
						// request is sent, and its reply raises the row's count.
						if(!sPrefernce.getMemberId().equalsIgnoreCase(cMemberId)){
							audioPlayCount(cDiaryId);
						}
						Log.e(TAG, "这里初始化播放器");
						player=new MediaPlayer();
						try {
							Log.e(TAG,amrUrl);
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(amrUrl);
							player.prepareAsync();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
							audioError(view);
							return;
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
							audioError(view);
							return;
						}
					} else if(player.isPlaying()){//音频正在播放的时候
						Log.e(TAG, "这里是正在播放的时候点击了");
						view.setImageResource(R.drawable.grow_list_play);
						player.pause();
					}else{//音频不在播放的时候
						Log.e(TAG, "这里是不在播放的时候点击了");
						// startPlay here means a player object still exists for another diary, so
						// it is reset and loaded with this row's URL; without startPlay the paused
						// player resumes.
						if(startPlay){
							player.reset();
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							try {
								player.setDataSource(amrUrl);
								player.prepareAsync();
							} catch (IllegalArgumentException e) {
								e.printStackTrace();
								audioError(view);
								return;
							} catch (SecurityException e) {
								e.printStackTrace();
							} catch (IllegalStateException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
								audioError(view);
								return;
							}
						}else{
							player.start();
						}
						if(startPlay&&!sPrefernce.getMemberId().equalsIgnoreCase(cMemberId)){
							audioPlayCount(dataList.get(mPosition).getDiaryId());
						}
						view.setImageResource(R.drawable.grow_list_stop);
					}
					// Listeners are reattached on each click so the captured view is this row's
					// button. Prepared starts playback and shows the stop icon, completion
					// releases the player and restores the play icon, and errors go to audioError;
					// returning true marks the error handled, so the completion callback does not
					// also run.
					player.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.e(TAG, "这里是准备好了");
							player.start();
							view.setImageResource(R.drawable.grow_list_stop);
						}
					});
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.e(TAG, "这里是网络流媒体播放结束点击");
							player.stop();
							player.release();
							player=null;
							view.setImageResource(R.drawable.grow_list_play);
						}
					});
					player.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							audioError(view);
							return true;
						}
					});
				}
			}
		});
	}
	
	/**
	 * Releases and clears the shared player so the next click builds a fresh one.
	 */
	private void audioError(ImageView view){
		if(player!=null){
			player.release();
			player=null;
		}
		view.setImageResource(R.drawable.grow_list_play);
		Toast.makeText(mContext, "音频播放失败", Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Posts the diary id and signed-in member id on a new thread and forwards the raw reply to the
	 * handler as message 4, which acts only when the reply is non-null.
	 */
	public void audioPlayCount(final String id){
		new Thread(new Runnable() {
							
			@Override
			public void run() {
				JSONObject jsonObject=new JSONObject();
				try {
					jsonObject.put("growthDiaryId", id);
					jsonObject.put("memberId", sPrefernce.getMemberId());
					HttpUitls httpUitls=new HttpUitls("http://www.app-host.example/rest/growthDiary/v1/playCount", "POST", jsonObject);
					String response=httpUitls.postToHttp();
					Message msg=new Message();
					msg.what=4;
					Bundle bundle=new Bundle();
					bundle.putString("result", response);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
										
			}
		}).start();
	}
	
	
	/**
	 * Shows mPopupWindow under the view, shifted 280 px left and 75 px up; mPopupWindow exists
	 * only after initPopupWindow, so that must run first.
	 */
	private void moreClick(final View view,String diaryId){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查网络",1000).show();
				}else{
					Log.e(TAG, "点击了更多");	
					if(!mPopupWindow.isShowing()){
						int width=mPopupWindow.getWidth();
						int height=mPopupWindow.getHeight();
						Log.e(TAG, width+"");
						Log.e(TAG, height+"");
						mPopupWindow.showAsDropDown(view, -280, -75);
					}
				}
			}
		});
	}
	
	/**
	 * Sends the delete request on a new thread and hands the reply to the handler as message 3,
	 * carrying the diary id and the dataList index in arg1, so the handler does not read the
	 * shared fields that a later click may change.
	 */
	private  void deleteGrowContent(final ImageView view,final String diaryId,final int position){
		view.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查网络",1000).show();
				}else{	
					mPosition=position;
					cDiaryId=diaryId;
					url="http://www.app-host.example/rest/growthDiary/v1/delete/"+diaryId;
					final String delUrl=url;
					runnable=new Runnable() {
						
						@Override
						public void run() {
							HttpUitls httpUitls=new HttpUitls();
							String response=httpUitls.getHttp(delUrl,null);
							Message msg=new Message();
							Bundle bundle=new Bundle();
							bundle.putString("result", response);
							bundle.putString("diaryId", diaryId);
							msg.arg1=position;
							msg.setData(bundle);
							msg.what=3;
							handler.sendMessage(msg);
						}
					};		
					new Thread(runnable).start();
				}
			}
		});
	}
	
	/**
	 * One request toggles the like; the server's result message tells whether it was a like or an
	 * unlike. The handler (message 2) updates the icon, the "+N" text and the stored record
	 * through currentBtn, currentAgreeText and cDiaryId saved here.
	 */
	private  void showSupportClick(final ImageView supportBtn,final String diaryId,final int position,final TextView agreeText,final String agreeCount){
		supportBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查网络",1000).show();
				}else{
					currentBtn=supportBtn;
					currentAgreeText=agreeText;
					mPosition=position;
					cDiaryId=diaryId;
					url="http://www.app-host.example/rest/growthDiary/v1/agree/"+sPrefernce.getMemberId()+"/"+dataList.get(mPosition).getDiaryId();
					final String agreeUrl=url;
					runnable=new Runnable() {
						
						@Override
						public void run() {
							HttpUitls httpUitls=new HttpUitls();
							String response=httpUitls.getHttp(agreeUrl,null);
							Message msg=new Message();
							Bundle bundle=new Bundle();
							bundle.putString("result", response);
							msg.setData(bundle);
							msg.what=2;
							handler.sendMessage(msg);
						}
					};		
					new Thread(runnable).start();
				}
			}
		});
	}
	
	/**
	 * Only the first picture is shared, and with several pictures a dialog asks for confirmation
	 * first. The picture is downloaded as share.jpeg and sent by sendToWX; the share is recorded
	 * later, when ShareWXBrodcast gets the success broadcast and uses the cDiaryId, mPosition and
	 * cShare_time_ReadTxt saved here.
	 */
	public void shareClick(final ImageView shareBtn,final TextView shareText,final int position){
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!NetWorkUtil.isNetworkAvailable(mContext)){
					Toast.makeText(mContext, "请检查网络",1000).show();
				}else{
					mPosition=position;
					currentBtn=shareBtn;
					cShare_time_ReadTxt=shareText;
					GrowItem growItem=dataList.get(position);
					try {
						cDiaryId=growItem.getDiaryId();
						JSONArray images=growItem.getImages();
						// An empty image array makes get(0) throw the JSONException caught below,
						// and nothing is shared.
						final String imgUrl=(String) images.get(0);
						if(images.length()>1){
							QuickDialog quickDialog=new QuickDialog(mContext, "只能发送第一张图，继续请点确认");
							quickDialog.show();
							quickDialog.setOnDialogClickListener(new OnDialogClickListener() {
								@Override
								public void setOnDialogClickListener() {
									Log.e(TAG, "多张图确实要分享");
									HttpUitls.downLoadPic(imgUrl, "share.jpeg", new DownloadSucceedListener() {
										@Override
										public void downloadSucceed() {
											Log.e(TAG, "下载已完成");
											sendToWX("share.jpeg");
											
										}
									});
								}
							});
						}else{
							Log.e(TAG, "只有一张图分享");
							HttpUitls.downLoadPic(imgUrl, "share.jpeg", new DownloadSucceedListener() {
								@Override
								public void downloadSucceed() {
									Log.e(TAG, "下载已完成");
									sendToWX("share.jpeg");
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	/**
	 * Sets Constant.shareType to "list"; the receiver below ignores share broadcasts unless it
	 * holds this value.
	 */
	public void sendToWX(String fileName){
		Constant.shareType="list";
		final String path=Environment.getExternalStorageDirectory().getAbsolutePath()+"/xiaoshutong/"+fileName;
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// 设置缩略图
		Bitmap bmp = BitmapFactory.decodeFile(path);
		if(bmp!=null){
			// The thumbnail is scaled to 100 x 100 and the full image goes by file path, so the
			// decoded original is recycled right after scaling.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
			// 发送给朋友圈
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction =YearBookActivity .buildTransaction("img");
			req.message = msg;
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}	
	}

	/**
	 * Views of one row; diary rows fill it in getGdXml and ad rows in getAdXml, which leaves
	 * several fields null.
	 */
	public class ViewHolder {
		RelativeLayout nameLayout;
		ImageView avatar;
		TextView name;
		TextView shareAndTime;
		TextView description;
		ExpandGridView gridView;
		RelativeLayout pic_layout;
		RelativeLayout siglePicLayout;
		ImageView sigleContentImg;
		LinearLayout play_time_layout;
		TextView play_time_txt;
		ImageView playAudioBtn;
		ImageView moreBtn;
		TextView playTimes;
		TextView listernTimes;
		LinearLayout playTimesLayout;
		ImageView deleteBtn;
		ImageView supportBtn;		
		ImageView shareBtn;	
		TextView agreeCount;
	}

	/**
	 * Backs the nine-picture grid; inflates a fresh cell on each getView without reusing
	 * convertView, and sizes each image to the outer w x h set just before this adapter was
	 * created.
	 */
	public class mulityPicGridViewAdapter extends BaseAdapter {
		private JSONArray imgUrlList;

		public mulityPicGridViewAdapter(JSONArray jsonArray) {
			this.imgUrlList = jsonArray;
		}

		@Override
		public int getCount() {
			return imgUrlList.length();
		}

		@Override
		public Object getItem(int position) {
			// Returns null when the index is out of range, after logging the JSONException.
			Object item = null;
			try {
				item = imgUrlList.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return item;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_pic_grid_view, parent, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			ImageAware imageAware = new ImageViewAware(imageView, false);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(w,h));
			try {
				ImageLoader.getInstance().displayImage(
						imgUrlList.getString(position), imageAware, options);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return view;
		}
	}
	
	/**
	 * Builds the popup from the given layout and finds its two buttons; with a background
	 * drawable, outside touches and focus, a tap outside dismisses it.
	 */
	private void initPopupWindow(int resID) {
		view = LayoutInflater.from(mContext).inflate(resID, null);
		mPopupWindow = new PopupWindow(view,LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.common_tab_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		shareButton = (LinearLayout) view.findViewById(R.id.btn_0);
		supportButton = (LinearLayout) view.findViewById(R.id.btn_1);
	}
	
	/**
	 * Created with the no-argument constructor while the adapter is built, so messages run on that
	 * thread's looper, where the view updates below happen. Codes: 2 like, 3 delete, 4 play count,
	 * 5 share. Cases 2, 4 and 5 read the shared current-row fields as they are when the reply
	 * arrives.
	 */
	Handler handler=new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4:
				// A non-null reply counts as success: the row text, the dataList item and the
				// stored record all receive the incremented play count.
				String remResult=msg.getData().getString("result");
				if(remResult!=null){
					Log.e(TAG, remResult);
					String time=changePlayCount(cPlayTxt.getText().toString());
					cPlayTxt.setText(time);
					currentLayout.setVisibility(View.VISIBLE);
					dataList.get(mPosition).setPlayCount(time);
					dao.updateOneGrowthItem(cDiaryId, "playCount", time);
				}
				break;
			case 5:
				String removeResult=msg.getData().getString("result");
				if(removeResult!=null){
					Log.e(TAG, removeResult);
					try {
						JSONObject jsonObject=new JSONObject(removeResult);
						// On resultCode "0" the share count in the saved text is raised, e.g.
						// "暂无分享|3天前|12次阅读" becomes "1个分享|3天前|12次阅读", and the share icon turns
						// colored.
						if(jsonObject.getString("resultCode").equalsIgnoreCase("0")){
							String newShare= changeTransferedCount(cShare_time_ReadTxt.getText().toString());
							cShare_time_ReadTxt.setText(newShare);
							currentBtn.setImageResource(R.drawable.grow_friend_circle_color);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 3:
				String delResult=msg.getData().getString("result");
				if(delResult!=null){
						JSONObject jsonObject=null;
					try {
						jsonObject = new JSONObject(delResult);
						// On success the record is deleted from the database, while removing it
						// from dataList is left to the DeleteListener, which gets the index
						// carried in arg1.
						if(jsonObject.getString("resultCode").equalsIgnoreCase("0")){
							Toast.makeText(mContext, jsonObject.getString("resultMessage"), 1000).show();
							dao.deleteOneGrowthItem(msg.getData().getString("diaryId"));
							if(deleteListen!=null)
								deleteListen.delete(dataList, msg.arg1);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case 2:
				String agreeResult=msg.getData().getString("result");
				if(agreeResult!=null){
					Log.e(TAG, agreeResult);
					try {
						JSONObject jsonObject=new JSONObject(agreeResult);
						if(jsonObject.getString("resultCode").equalsIgnoreCase("0")){
							String resultMsg=jsonObject.getString("resultMessage");
							Integer currentAgreeCount=0;
							String oldAgreeCount="0";
							// The old count comes from the "+N" text, e.g. "+3" gives 3; a text of
							// one character or less counts as 0.
							String agreeText=currentAgreeText.getText().toString();
							if(agreeText.length()>1){
								oldAgreeCount=getAgreeCountS(agreeText);
							}
							Log.e(TAG, resultMsg);
							// This exact message marks an unlike: the count drops by one but not
							// below 0, and an empty text replaces "+0", e.g. "+1" becomes "". Any
							// other success message is a like: "+3" becomes "+4".
							if(resultMsg.equalsIgnoreCase("取消点赞操作成功")){
								currentBtn.setImageResource(R.drawable.grow_list_like);
								if(oldAgreeCount!=null){
									Integer agreeCount=Integer.parseInt(oldAgreeCount);
									if(agreeCount>0)
										currentAgreeCount=agreeCount-1;	
									if(currentAgreeCount>0)
										currentAgreeText.setText("+"+currentAgreeCount.toString());
									else{
										currentAgreeText.setText("");
									}
									dao.updateAgreeItem(cDiaryId, "isAgree", "false", "agreeCount", currentAgreeCount.toString());
								}else{
									dao.updateOneGrowthItem(cDiaryId, "isAgree", "false");
								}
							}else{
								currentBtn.setImageResource(R.drawable.grow_list_like_blue);
								if(oldAgreeCount!=null){
									Integer agreeCount=Integer.parseInt(oldAgreeCount);
									if(agreeCount>=0){
										currentAgreeCount=agreeCount+1;
										currentAgreeText.setText("+"+currentAgreeCount.toString());
									}
									dao.updateAgreeItem(cDiaryId, "isAgree", "true", "agreeCount", currentAgreeCount.toString());
								}
								else{
									dao.updateOneGrowthItem(cDiaryId, "isAgree", "true");
								}
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}
				break;
			}
		}
	};
	
	/**
	 * Returns the digits of the last "+N" in the text, or an empty string when there is none.
	 */
	private String getAgreeCountS(String countText){
		String result="";
		Pattern pattern=Pattern.compile("\\+(\\d+)");
		Matcher matcher=pattern.matcher(countText);
		while(matcher.find()) {
            result=matcher.group(1);
		}
		return result;
	}
	
	/**
	 * Reacts to the share-success action only when Constant.shareType is "list" and the success
	 * extra is true; it then records the share for cDiaryId on a new thread and passes the reply
	 * to the handler as message 5.
	 */
	public class ShareWXBrodcast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getAction().equalsIgnoreCase("share_gorwth_succeed")){
				if(Constant.shareType.equalsIgnoreCase("list")){
					boolean succeed=intent.getBooleanExtra("share_gorwth_succeed", false);
					if(succeed){
						new Thread(new Runnable() {
							@Override
							public void run() {
								JSONObject jsonObject=new JSONObject();
								try {
									jsonObject.put("memberId", sPrefernce.getMemberId());
									jsonObject.put("growthDiaryId", cDiaryId);
									jsonObject.put("shared", "weixin");
									HttpUitls httpUitls=new HttpUitls("http://www.app-host.example/rest/growthDiary/v1/share", "POST", jsonObject);
									String response=httpUitls.postToHttp();
									Bundle bundle=new Bundle();
									bundle.putString("result", response);
									Message msg=new Message();
									msg.what=5;
									msg.setData(bundle);
									handler.sendMessage(msg);
								} catch (JSONException e) {
									e.printStackTrace();
								}	
							}
						}).start();
					}
				}
			}
		}	
	}
	/**
	 * Called from the constructor; the registration lasts until myOnDestroy unregisters it.
	 */
	public void registBrodcast(){
		mBrodcast=new ShareWXBrodcast();
		IntentFilter intentFilter=new IntentFilter("share_gorwth_succeed");
		mContext.registerReceiver(mBrodcast, intentFilter);
	}
	
	/**
	 * The owner calls this when it is destroyed: stops and releases the player and unregisters the
	 * receiver, ignoring the exception thrown when it is not registered.
	 */
	public void myOnDestroy(){
		if(player!=null){
			player.stop();
			player.release();
			player=null;
		}
		try{
			mContext.unregisterReceiver(mBrodcast);
		}catch(Exception e){
			
		}
	}
}
