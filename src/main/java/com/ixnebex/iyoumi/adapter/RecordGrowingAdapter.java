/*
 * Binds a list of growth-diary items to list rows, inserting at most one advertisement row, and
 * wires each row's buttons to network actions. getView takes a cached row view for the position or
 * inflates one, then fills it through showGrowthList or showAd. Each row's click listeners record
 * the clicked row's index, diary id and target views in shared fields and start a background
 * request. The Handler reads those same fields when the reply arrives, updating the row text, the
 * in-memory item and the GrowthRecordDao copy. All rows share one MediaPlayer, and a share-result
 * receiver registered in the constructor stays registered until myOnDestroy is called.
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
import android.graphics.drawable.Drawable;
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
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
import com.ixnebex.iyoumi.activity.growth.GrowthDiaryActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthDiaryDetailActivity;
import com.ixnebex.iyoumi.activity.growth.GrowthHistoryActivity;
import com.ixnebex.iyoumi.db.GrowthRecordDao;
import com.ixnebex.iyoumi.domain.GrowItem;
import com.ixnebex.iyoumi.model.Advertisement;
import com.ixnebex.iyoumi.model.AdvertisementDao;
import com.ixnebex.iyoumi.utils.DisplayPics;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.NetWorkUtil;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.utils.Util;
import com.ixnebex.iyoumi.widget.ExpandGridView;
import com.ixnebex.iyoumi.widget.QuickDialog;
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
 * Extends BaseAdapter, so the host list drives getCount and getView and refreshes through
 * notifyDataSetChanged; the Activity passed in also launches the detail screen (request code 0)
 * and the history screen (request code 1).
 */
public class RecordGrowingAdapter extends BaseAdapter {
	String TAG = getClass().getSimpleName();
	// 保存头像、详情、分享图标等
	private ViewHolder holder;
	// 保存接口所传来的数据对象
	private List<GrowItem> dataList;
	// 广告列表
	private List<Advertisement> mAdList;

	/** 上下文 */
	private Activity mContext;

	// 加载视图资源
	private LayoutInflater inflater;
	/**
	 * Its getMemberId is compared with an item's member id to decide whether reads and plays are
	 * counted, and is sent as memberId in the play-count, like and share requests.
	 */
	public SaveDataToSharePrefernce sPrefernce;
	/**
	 * Display options shared by every ImageLoader call here, including the cells of the nine-image
	 * grid.
	 */
	private DisplayImageOptions options;
	/**
	 * Set by the like and delete clicks just before a worker thread starts; the thread reads url
	 * when it runs.
	 */
	private String url;
	private Runnable runnable;
	/**
	 * One Intent reused for every row: rebuilt each time a row is bound, and goDetail overwrites
	 * its data, diaryId and position extras from the clicked row before launching.
	 */
	private Intent showGrowDetailIntent;
	/**
	 * Diary id of the row last acted on; the Handler and the share receiver use it for the DAO
	 * update and the share upload, so it must be set before the matching request starts.
	 */
	private String cDiaryId;
	/** 为了修改正确修改被点击条目阅读次数用 **/
	private String cMemberId;
	/**
	 * Play-count text of the row whose audio was last clicked; Handler case 4 increments it after
	 * the play upload returns.
	 */
	private TextView cPlayTxt;
	/**
	 * Share/time/read text of the row last opened or shared; changeReadCount and
	 * changeTransferedCount rewrite it in place.
	 */
	private TextView cShare_time_ReadTxt;
	// 切换背景色按钮
	private ImageView currentBtn;
	/**
	 * Container of the play-count badge for the last clicked audio row; case 4 makes it visible
	 * once a play is counted.
	 */
	private LinearLayout currentLayout;
	private PopupWindow mPopupWindow;
	private View view;
	private LinearLayout shareButton;
	private LinearLayout supportButton;
	/**
	 * Column count and square cell size for the nine-image grid, set in showGrowthList before the
	 * grid adapter is attached and read by mulityPicGridViewAdapter.getView.
	 */
	private int colums;
	private int w;
	private int h;
	/**
	 * WeChat API handle created in the constructor; sendToWX sends its image requests through it.
	 */
	private IWXAPI api;
	/**
	 * Edge length in pixels of the square thumbnail attached to each WeChat image message.
	 */
	private static final int THUMB_SIZE = 100;
	/** 用来标记需要修改的局部数据的position */
	private int mPosition = -1;
	/** 视图缓存 */
	private HashMap<Integer, View> lmap = new HashMap<Integer, View>();
	/**
	 * Play button of the row owning the shared player; its icon is reset to the play image when
	 * another row starts playing or the detail screen opens.
	 */
	private ImageView currentPlayBtn;
	/**
	 * Called from Handler case 3 after a successful server and DAO deletion; may be null, in which
	 * case nothing is notified.
	 */
	private DeleteListener deleteListen;
	/**
	 * When true, avatars open the member's history, and read, share and play counts come from the
	 * DAO copy and are mirrored into GrowthDiaryActivity.dataList.
	 */
	private boolean canShowOwn;
	/** 广告条目插入的位置 */
	private static final int intervalAd = 5;
	/** 微信分享结果广播接收者 **/
	private ShareWXBrodcast mBrodcast;
	/**
	 * Local copy of growth items; updated by field name and diary id after likes, reads, plays,
	 * shares and deletions.
	 */
	private GrowthRecordDao dao;
	private boolean isAgree;
	/**
	 * Screen width in pixels, used to size the square picture area, the ad image and the grid
	 * cells.
	 */
	private int width;

	/** 真正播放网络流媒体的播放器 */
	private MediaPlayer player;

	/*** 构造方法传参数 */
	public RecordGrowingAdapter(Activity context, List<GrowItem> list) {
		this.mContext = context;
		this.dataList = list;
		inflater = LayoutInflater.from(mContext);
		sPrefernce = new SaveDataToSharePrefernce(context);
		options = ImageUtils.initImgLoaderOptions(mContext);
		width = DisplayUtils.getWindowWidth(mContext);
		// Creates the WeChat API object with the app id given here; sendToWX sends through it.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID");
		dao = new GrowthRecordDao(mContext);
		// Registers the share receiver on the Activity; myOnDestroy must be called from the host's
		// teardown to unregister it and free the player.
		registBrodcast();
	}

	public void setAdList(List<Advertisement> adList) {
		// Does not notify; the ad row appears at the next refresh, and only when the list is
		// non-empty.
		mAdList = adList;
	}

	/**
	 * @param canShowOwn 是否可查看个人历史记录
	 */
	public void setType(boolean canShowOwn) {
		this.canShowOwn = canShowOwn;
	}

	/**
	 * @param 设置接口
	 */
	public void setDelListener(DeleteListener delListener) {
		deleteListen = delListener;
	}

	/** 修改数据后通知更新 **/
	public void updateView(List<GrowItem> listObjects) {
		dataList = listObjects;
		notifyDataSetChanged();
	}

	public void setDataList(List<GrowItem> list) {
		// Unlike updateView, does not call notifyDataSetChanged, so the caller must refresh the
		// list itself.
		this.dataList = list;
	}

	// 要显示的数据条数
	@Override
	public int getCount() {
		// 当有广告时增加一条
		int adCounts = 0;
		// At most one ad row is added however many ads are supplied, e.g. 8 items and 3 ads give 9
		// rows, and 3 items with any ads give 4.
		if (null != mAdList && mAdList.size() > 0) {
			adCounts = 1;
		}
		return dataList.size() + adCounts;
	}

	// 返回对应位置的数据
	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	// 生成View视图
	@SuppressLint({ "InflateParams" })
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// First pass chooses the layout each position needs and takes it from lmap or inflates it;
		// the second pass fills it. With 8 items and ads, position 5 is the ad and positions 0–4
		// and 6–8 are diary rows; with 3 items, position 3 is the ad.
		if (null != mAdList && mAdList.size() > 0) {
			if (mAdList.size() > 0 && dataList.size() > intervalAd) {
				// 在第5条的位置插入广告条目
				if (position != intervalAd) {
					if (lmap.get(position) == null) {
						convertView = getGdXml(convertView, position);
						// getGdXml and getAdXml assign the holder field; storing it as the tag
						// lets a cached view restore its holder on later calls.
						convertView.setTag(holder);
					} else {
						convertView = lmap.get(position);
						holder = (ViewHolder) convertView.getTag();
					}
				} else {
					if (lmap.get(position) == null) {
						convertView = getAdXml(convertView, position);
						convertView.setTag(holder);
					} else {
						convertView = lmap.get(position);
						holder = (ViewHolder) convertView.getTag();
					}
				}
			} else if (mAdList.size() > 0 && dataList.size() <= intervalAd) {
				// 条目不多于5，在最后插入一条广告
				if (position != dataList.size()) {
					if (lmap.get(position) == null) {
						convertView = getGdXml(convertView, position);
						convertView.setTag(holder);
					} else {
						convertView = lmap.get(position);
						holder = (ViewHolder) convertView.getTag();
					}
				} else if (position == dataList.size()) {
					if (lmap.get(position) == null) {
						convertView = getAdXml(convertView, position);
						convertView.setTag(holder);
					} else {
						convertView = lmap.get(position);
						holder = (ViewHolder) convertView.getTag();
					}
				}
			}
		} else {
			if (lmap.get(position) == null) {
				convertView = getGdXml(convertView, position);
				convertView.setTag(holder);
			} else {
				convertView = lmap.get(position);
				holder = (ViewHolder) convertView.getTag();
			}
		}

		// Repeats the placement test so the ad position gets showAd and every other position gets
		// showGrowthList with the holder resolved above.
		if (null != mAdList && mAdList.size() > 0) {
			if (mAdList.size() > 0 && dataList.size() > intervalAd) {
				// 在第5条的位置插入广告条目
				if (position == intervalAd) {
					Log.e(TAG, "这里显示广告" + position);
					showAd(position, holder);
				} else {
					showGrowthList(position, holder);
				}
			} else if (mAdList.size() > 0 && dataList.size() <= intervalAd) {
				// 条目不多于5，在最后插入一条广告
				if (position == dataList.size()) {
					Log.e(TAG, "这里显示广告" + position);
					showAd(position, holder);
				} else {
					showGrowthList(position, holder);
				}
			}
		} else {
			showGrowthList(position, holder);
		}
		return convertView;
	}

	@SuppressWarnings("deprecation")
	private View getGdXml(View convertView, final int position) {
		// Inflated without a parent and cached in lmap under its position, so convertView is not
		// used.
		View view = inflater.inflate(R.layout.row_growing_list, null);
		holder = new ViewHolder();
		holder.nameLayout = (RelativeLayout) view
				.findViewById(R.id.name_relative);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.shareAndTime = (TextView) view.findViewById(R.id.share_and_time);
		holder.description = (TextView) view.findViewById(R.id.description);
		holder.gridView = (ExpandGridView) view
				.findViewById(R.id.multi_pic_grid);
		// 多于一张图时
		holder.pic_layout = (RelativeLayout) view
				.findViewById(R.id.pic_layout);
		holder.siglePicLayout = (RelativeLayout) view
				.findViewById(R.id.sigle_pic_layout);
		holder.sigleContentImg = (ImageView) view
				.findViewById(R.id.content_pic);
		holder.play_time_layout = (LinearLayout) view.findViewById(R.id.play_time_layout);
		holder.play_time_txt = (TextView) view.findViewById(R.id.play_time_txt);
		holder.playAudioBtn = (ImageView) view.findViewById(R.id.play_audio_btn);
		holder.deleteBtn = (ImageView) view.findViewById(R.id.delete_btn);
		holder.supportBtn = (ImageView) view.findViewById(R.id.like_btn);
		holder.shareBtn = (ImageView) view.findViewById(R.id.share_btn);
		// Keeps the layout's original share icon in the tag so showGrowthList can restore it for
		// items not yet shared after the row showed the shared icon.
		holder.shareBtn.setTag(holder.shareBtn.getDrawable());
		// The picture area is a square one screen wide, e.g. 1080×1080 on a 1080-pixel-wide
		// screen.
		holder.pic_layout.setLayoutParams(new RelativeLayout.LayoutParams(
				width, width));
		lmap.put(position, view);
		return view;
	}

	private View getAdXml(View convertView, final int position) {
		View view = inflater.inflate(R.layout.ad_in_gd, null);
		holder = new ViewHolder();
		holder.nameLayout = (RelativeLayout) view
				.findViewById(R.id.name_relative);
		holder.avatar = (ImageView) view.findViewById(R.id.avatar);
		holder.name = (TextView) view.findViewById(R.id.name);
		holder.shareAndTime = (TextView) view.findViewById(R.id.share_and_time);
		holder.description = (TextView) view.findViewById(R.id.description);
		// 广告图片
		holder.siglePicLayout = (RelativeLayout) view
				.findViewById(R.id.pic_layout);
		holder.sigleContentImg = (ImageView) view
				.findViewById(R.id.content_pic);
		holder.supportBtn = (ImageView) view.findViewById(R.id.like_btn);
		holder.shareBtn = (ImageView) view.findViewById(R.id.share_btn);
		// Initial height is 66% of the width, e.g. 712 for a 1080-pixel screen; showAd later
		// replaces these params with full width and 75% height (810).
		holder.sigleContentImg.setLayoutParams(new RelativeLayout.LayoutParams(
				width, (int) (width * 0.66)));
		lmap.put(position, view);
		return view;
	}

	/** 显示成长内容 **/
	@SuppressWarnings("deprecation")
	private void showGrowthList(int position, final ViewHolder holder) {
		// 有广告出现时，跳过广告条目
		if (null != mAdList && position > intervalAd && mAdList.size() > 0) {
			// Positions after the ad row are shifted back by one to index dataList, e.g. position
			// 7 reads item 6; position 5 is the ad and never reaches here, and every listener
			// below receives the shifted index.
			position--;
		}

		GrowItem growthItem = dataList.get(position);
		try {
			// 成长记录
			String diaryId = growthItem.getDiaryId();
			// 成员ID
			final String memberId = growthItem.getMemberId();
			// 头像
			String iconPhoto = growthItem.getIconPhoto();
			String realName = growthItem.getRealName();
			String createDate = growthItem.getCreateDate();
			String transpondCount = growthItem.getTranspondCount();
			String diaryMsg = growthItem.getDiaryMsg();
			// Overwritten on every bind; the like button's state is taken from the item, not from
			// this field.
			isAgree = growthItem.isAgree();
			String readCount = growthItem.getReadCount();
			String playCount = growthItem.getPlayCount();
			boolean deleteable = growthItem.isDeleteable();
			boolean transponded = growthItem.isTransponded();
			// 图片地址列表
			JSONArray images = growthItem.getImages();
			String amrUrl = growthItem.getAmrUrl();

			// 当为自己的时候出现删除按钮
			if (deleteable)
				holder.deleteBtn.setVisibility(View.VISIBLE);
			else
				holder.deleteBtn.setVisibility(View.GONE);

			// 根据已点赞显示不同的图片内容按钮
			if (isAgree)
				holder.supportBtn
						.setImageResource(R.drawable.grow_list_like_blue);
			else
				holder.supportBtn.setImageResource(R.drawable.grow_list_like);

			// 根据已分享显示不同图片
			if (transponded)
				holder.shareBtn
						.setImageResource(R.drawable.grow_friend_circle_color);
			else
				holder.shareBtn.setImageDrawable((Drawable) holder.shareBtn.getTag());
			// Pictures and audio are only shown when the item has an images array; without one the
			// whole picture area is hidden and no play listener is attached.
			if (images != null) {
				int len = images.length();
				if (len == 1) {
					Log.e(TAG, "仅有一张图片");
					holder.sigleContentImg.setVisibility(View.VISIBLE);
					showImg(images.getString(0), holder.sigleContentImg);
					// 多张图片
				} else if (len > 1) {
					Log.e(TAG + "不止一张图片==>", "位置" + position + "长度" + len);
					holder.siglePicLayout.setVisibility(View.VISIBLE);
					holder.sigleContentImg.setVisibility(View.GONE);
					// DisplayPics builds a layout for len pictures; each case finds its ImageViews
					// by ids pic1 up to picN and fills them in array order.
					DisplayPics pics = new DisplayPics(mContext, len);
					View view = pics.getLayout();
					switch (len) {
					case 2:
						ImageView img2_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img2_2 = (ImageView) view
								.findViewById(R.id.pic2);
						showImg(images.getString(0), img2_1);
						showImg(images.getString(1), img2_2);
						break;
					case 3:
						ImageView img3_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img3_2 = (ImageView) view
								.findViewById(R.id.pic2);
						ImageView img3_3 = (ImageView) view
								.findViewById(R.id.pic3);
						showImg(images.getString(0), img3_1);
						showImg(images.getString(1), img3_2);
						showImg(images.getString(2), img3_3);
						break;
					case 4:
						ImageView img4_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img4_2 = (ImageView) view
								.findViewById(R.id.pic2);
						ImageView img4_3 = (ImageView) view
								.findViewById(R.id.pic3);
						ImageView img4_4 = (ImageView) view
								.findViewById(R.id.pic4);
						showImg(images.getString(0), img4_1);
						showImg(images.getString(1), img4_2);
						showImg(images.getString(2), img4_3);
						showImg(images.getString(3), img4_4);

						break;
					case 5:
						ImageView img5_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img5_2 = (ImageView) view
								.findViewById(R.id.pic2);
						ImageView img5_3 = (ImageView) view
								.findViewById(R.id.pic3);
						ImageView img5_4 = (ImageView) view
								.findViewById(R.id.pic4);
						ImageView img5_5 = (ImageView) view
								.findViewById(R.id.pic5);
						showImg(images.getString(0), img5_1);
						showImg(images.getString(1), img5_2);
						showImg(images.getString(2), img5_3);
						showImg(images.getString(3), img5_4);
						showImg(images.getString(4), img5_5);
						break;
					case 6:
						ImageView img6_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img6_2 = (ImageView) view
								.findViewById(R.id.pic2);
						ImageView img6_3 = (ImageView) view
								.findViewById(R.id.pic3);
						ImageView img6_4 = (ImageView) view
								.findViewById(R.id.pic4);
						ImageView img6_5 = (ImageView) view
								.findViewById(R.id.pic5);
						ImageView img6_6 = (ImageView) view
								.findViewById(R.id.pic6);
						showImg(images.getString(0), img6_1);
						showImg(images.getString(1), img6_2);
						showImg(images.getString(2), img6_3);
						showImg(images.getString(3), img6_4);
						showImg(images.getString(4), img6_5);
						showImg(images.getString(5), img6_6);

						break;
					case 7:
						ImageView img7_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img7_2 = (ImageView) view
								.findViewById(R.id.pic2);
						ImageView img7_3 = (ImageView) view
								.findViewById(R.id.pic3);
						ImageView img7_4 = (ImageView) view
								.findViewById(R.id.pic4);
						ImageView img7_5 = (ImageView) view
								.findViewById(R.id.pic5);
						ImageView img7_6 = (ImageView) view
								.findViewById(R.id.pic6);
						ImageView img7_7 = (ImageView) view
								.findViewById(R.id.pic7);
						showImg(images.getString(0), img7_1);
						showImg(images.getString(1), img7_2);
						showImg(images.getString(2), img7_3);
						showImg(images.getString(3), img7_4);
						showImg(images.getString(4), img7_5);
						showImg(images.getString(5), img7_6);
						showImg(images.getString(6), img7_7);
						break;
					case 8:
						ImageView img8_1 = (ImageView) view
								.findViewById(R.id.pic1);
						ImageView img8_2 = (ImageView) view
								.findViewById(R.id.pic2);
						ImageView img8_3 = (ImageView) view
								.findViewById(R.id.pic3);
						ImageView img8_4 = (ImageView) view
								.findViewById(R.id.pic4);
						ImageView img8_5 = (ImageView) view
								.findViewById(R.id.pic5);
						ImageView img8_6 = (ImageView) view
								.findViewById(R.id.pic6);
						ImageView img8_7 = (ImageView) view
								.findViewById(R.id.pic7);
						ImageView img8_8 = (ImageView) view
								.findViewById(R.id.pic8);
						showImg(images.getString(0), img8_1);
						showImg(images.getString(1), img8_2);
						showImg(images.getString(2), img8_3);
						showImg(images.getString(3), img8_4);
						showImg(images.getString(4), img8_5);
						showImg(images.getString(5), img8_6);
						showImg(images.getString(6), img8_7);
						showImg(images.getString(7), img8_8);
						break;
					case 9:
						// Nine images switch to a three-column grid of square cells width/3 wide,
						// e.g. 360 pixels on a 1080-wide screen, and the picture container is
						// hidden.
						colums = 3;
						w = width / colums;
						h = w;
						// 切换成GridView
						holder.gridView.setNumColumns(colums);
						holder.siglePicLayout.setVisibility(View.GONE);
						holder.gridView.setVisibility(View.VISIBLE);
						// 填充GridView内容
						holder.gridView.setAdapter(new mulityPicGridViewAdapter(
								images));
						break;
					}
					// The previously added picture layout is kept in the container's tag and
					// removed first, so rebinding a row replaces its pictures instead of stacking
					// them.
					Object oldPics = holder.siglePicLayout.getTag();
					if (oldPics instanceof View)
						holder.siglePicLayout.removeView((View) oldPics);
					holder.siglePicLayout.setTag(view);
					holder.siglePicLayout.addView(view);
				}

				// Only items with a non-empty amrUrl get a play button; playCount must parse as an
				// integer, and the count badge is shown only when it is above zero.
				if (null != amrUrl && !amrUrl.equalsIgnoreCase("")) {
					holder.play_time_txt.setText(playCount);
					if (Integer.parseInt(playCount) > 0)
						holder.play_time_layout.setVisibility(View.VISIBLE);
					holder.playAudioBtn.setVisibility(View.VISIBLE);
					playAudioClick(holder.playAudioBtn, holder.play_time_layout, holder.play_time_txt, amrUrl, diaryId,
							memberId, position);
				}
			} else {
				holder.pic_layout.setVisibility(View.GONE);
			}

			showImg(iconPhoto, holder.avatar);
			holder.name.setText(realName);
			// transpondCount must be a decimal string; zero becomes the no-share text, other
			// values get the share suffix. The line is three parts split by '|': shares, elapsed
			// time, reads, and the count-changing methods rely on that layout.
			if (Integer.parseInt(transpondCount) == 0) {
				transpondCount = "暂无分享";
			} else {
				transpondCount += "个分享";
			}
			String timing = GrowthDiaryDetailActivity
					.timeInterval(createDate);
			holder.shareAndTime.setText(transpondCount + "|" + timing + "|"
					+ readCount + "次阅读");
			// 添加文字描述
			if (diaryMsg != null && !diaryMsg.equalsIgnoreCase("")) {
				holder.description.setVisibility(View.VISIBLE);
				holder.description.setText(diaryMsg.trim());
			}
			// 当成长记录通过方式显示时可点击去查看自己的历史记录
			if (canShowOwn)
				showDiaryHistory(holder.avatar, position, memberId, iconPhoto,
						realName);

			// 点击跳转到详情
			showGrowContentDetailClick(holder.pic_layout, holder.nameLayout, holder.gridView,
					holder.shareAndTime, position, memberId, diaryId);

			// 点赞
			showSupportClick(holder.supportBtn, diaryId, position);
			// 删除成长内容
			deleteGrowContent(holder.deleteBtn, diaryId, position);

			// 分享
			shareClick(holder.shareBtn, holder.shareAndTime, position);
		} catch (JSONException e) {
			// A JSONException, e.g. from images.getString, stops binding this row at that point;
			// it is printed and reported through MobclickAgent.
			e.printStackTrace();
			MobclickAgent.reportError(LauncherApplication.getInstance(), e);
		}
	}

	/** 显示广告条目 **/
	private void showAd(final int position, ViewHolder holder) {
		// Position 5 gives 5/5-1 = 0, and the short-list placement (positions 0–5) is clamped to
		// 0, so both placements show the first ad in mAdList.
		int i = Math.max(position / intervalAd - 1, 0);
		if (i < mAdList.size()) {
			holder.sigleContentImg.setVisibility(View.VISIBLE);
			final Advertisement advertisement = mAdList.get(i);
			String adName = advertisement.getAdName();
			String content = advertisement.getContent();
			holder.avatar.setImageResource(R.drawable.icon_app);
			if (null != adName)
				holder.name.setText(adName);
			if (null != content)
				holder.description.setText(content);
			// The share/time/read line for ads is the fixed text set here, not data taken from the
			// advertisement.
			holder.shareAndTime.setText("3个分享|3天前|12次阅读");
			String adImg = advertisement.getAdImage();
			final String adType = advertisement.getType();
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, (int) (width * 0.75));
			holder.sigleContentImg.setLayoutParams(rl);
			showImg(adImg, holder.sigleContentImg);
			// App ads pass the package url with type app; any other type passes the site as data
			// with type website; both pass the ad name under the DAO column-name key.
			holder.sigleContentImg.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 点击去官网下载
					Intent intent = new Intent(mContext, AdDetailActivity.class);
					String adName = advertisement.getAdName();
					if (adType.equalsIgnoreCase("app")) {
						String adPackageUrl = advertisement.getAdPackageUrl();
						intent.putExtra("adPackageUrl", adPackageUrl)
								.putExtra(AdvertisementDao.Properties.AdName.columnName,
										adName).putExtra("type", "app");
					} else {
						String adSite = advertisement.getAdSite();
						intent.putExtra("data", adSite)
								.putExtra(AdvertisementDao.Properties.AdName.columnName,
										adName).putExtra("type", "website");
					}
					mContext.startActivity(intent);
				}
			});
		}
	}

	/**
	 * 用UniversalImageLoader将控件与图片绑定，交给框架加载。
	 */
	private void showImg(String imgStr, ImageView imgView) {
		ImageAware imageAware = new ImageViewAware(imgView, false);
		// Loading is asynchronous; the image appears when the loader delivers it, using the shared
		// options.
		ImageLoader.getInstance().displayImage(imgStr, imageAware, options);
	}

	@SuppressLint("NewApi")
	private LinearLayout getPlayTimesLayout(String string) {
		LinearLayout linearLayout = new LinearLayout(mContext);
		linearLayout.setPadding(0, 5, 0, 5);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackground(mContext.getResources().getDrawable(R.drawable.corner_play_time));
		linearLayout.setBackgroundColor(Color.BLACK);
		LayoutParams lP1 = new LayoutParams(
				DisplayUtils.dip2px(mContext, 25), DisplayUtils.dip2px(mContext, 25));
		LayoutParams lP2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, DisplayUtils.dip2px(mContext, 20));
		lP1.leftMargin = DisplayUtils.dip2px(mContext, 3);
		lP2.leftMargin = DisplayUtils.dip2px(mContext, 5);
		lP2.rightMargin = DisplayUtils.dip2px(mContext, 3);
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rParams.leftMargin = DisplayUtils.dip2px(mContext, 20);
		rParams.bottomMargin = DisplayUtils.dip2px(mContext, 10);
		lP1.gravity = Gravity.CENTER_VERTICAL;
		linearLayout.setLayoutParams(rParams);
		linearLayout.setAlpha(0.4f);
		ImageView img = new ImageView(mContext);
		img.setImageResource(R.drawable.earphone);
		img.setLayoutParams(lP1);
		TextView textView = new TextView(mContext);
		textView.setLayoutParams(lP2);
		textView.setTextColor(Color.WHITE);
		textView.setGravity(Gravity.CENTER);
		textView.setText(string);
		linearLayout.addView(img);
		linearLayout.addView(textView);
		return linearLayout;
	}

	private View addPlayTime(String string) {
		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		rParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rParams.leftMargin = DisplayUtils.dip2px(mContext, 20);
		rParams.bottomMargin = DisplayUtils.dip2px(mContext, 10);
		View view = mContext.getLayoutInflater().inflate(R.layout.icon_play_times, null);
		TextView textView = (TextView) view.findViewById(R.id.times);
		textView.setText(string);
		view.setLayoutParams(rParams);
		return view;
	}

	/** 展示成长分享日记 **/
	@SuppressWarnings("unused")
	private void showDiaryHistory(final ImageView avatar, final int position,
			final String memberId, final String iconPho, final String realName) {
		// 头像点击跳转到个人历史记录详情
		avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e(TAG, "可以查看某个人圈子");
				// Request code 1 lets the Activity tell a history result apart from the detail
				// screen's request code 0.
				mContext.startActivityForResult(new Intent(mContext,
						GrowthHistoryActivity.class)
						.putExtra("memberId", memberId)
						.putExtra("avatar", iconPho)
						.putExtra("realName", realName), 1);

			}
		});
	}

	/** 点击查看成长详情 **/
	private void showGrowContentDetailClick(RelativeLayout mPicLayout, RelativeLayout nameLayout,
			ExpandGridView gridView, final TextView readTxt,
			final int position, final String memberId,
			final String diaryId) {

		{
			// The data extra set here is the item as it was at binding; goDetail replaces it with
			// the clicked item's current string before launching.
			final String string = dataList.get(position).toString();
			showGrowDetailIntent = new Intent(mContext,
					GrowthDiaryDetailActivity.class).putExtra("data", string);
			if (canShowOwn) {
				showGrowDetailIntent.putExtra("shouldUpdate", true);
			} else {
				showGrowDetailIntent.putExtra("shouldUpdate", false);
			}
			// All three click targets record the same row context in the shared fields before
			// goDetail, which reads it from there rather than from parameters.
			nameLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cDiaryId = diaryId;
					cShare_time_ReadTxt = readTxt;
					cMemberId = memberId;
					mPosition = position;
					goDetail();
				}
			});

			mPicLayout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					cDiaryId = diaryId;
					cShare_time_ReadTxt = readTxt;
					cMemberId = memberId;
					mPosition = position;
					goDetail();
				}
			});

			gridView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int index, long id) {
					cDiaryId = diaryId;
					cMemberId = memberId;
					cShare_time_ReadTxt = readTxt;
					mPosition = position;
					goDetail();
				}
			});
		}
	}

	private void goDetail() {
		// Without a network the screen is not opened and the read count is not changed, though the
		// row context fields were already set by the click.
		if (!NetWorkUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext, "请检查网络", 1000).show();
			return;
		}
		showGrowDetailIntent.putExtra("data", dataList.get(mPosition).toString());
		// Audio that is playing is stopped and freed before the detail screen opens; a paused
		// player is not playing and stays loaded.
		if (null != player && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
			currentPlayBtn.setImageResource(R.drawable.grow_list_play);
		}
		// The row's read count is bumped before launching, so the row already shows the new value
		// when the user comes back.
		cShare_time_ReadTxt.setText(changeReadCount(cShare_time_ReadTxt
				.getText().toString()));
		showGrowDetailIntent.putExtra("diaryId", cDiaryId).putExtra("position",
				mPosition);
		mContext.startActivityForResult(showGrowDetailIntent, 0);
	}

	/** 修改阅读次数 **/
	private String changeReadCount(String string) {
		String s = "";
		int newCount = 0;
		// Reads of the current member's own diary leave the text unchanged and store nothing.
		if (sPrefernce.getMemberId().equalsIgnoreCase(cMemberId)) {
			s = string;
		} else {
			if (canShowOwn) {
				// The prefix keeps everything up to and including the last '|'; the next count is
				// the DAO copy plus one, and if parsing or the JSON lookup fails, newCount stays 0
				// and 0 is written to both lists and the DAO.
				s = string.substring(0, string.lastIndexOf("|") + 1);
				try {
					newCount = Integer.parseInt(dao.getOneGrowthItem(cDiaryId)
							.getReadCount())
							+ 1;
				} catch (NumberFormatException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				GrowthDiaryActivity.dataList.get(mPosition).setReadCount(
						String.valueOf(newCount));
				// 修改本地数据库
				dao.updateOneGrowthItem(cDiaryId, "readCount",
						"" + newCount);
			} else {
				// The count is taken from the last part by stripping non-digits: '3个分享|2天前|12次阅读'
				// gives '12', then 13, and the result is '3个分享|2天前|13次阅读'.
				String string2 = string.substring(string.lastIndexOf("|") + 1);
				s = string.substring(0, string.lastIndexOf("|") + 1);
				String regEx = "[^0-9]";
				Pattern p = Pattern.compile(regEx);
				newCount = Integer
						.parseInt(p.matcher(string2).replaceAll("").trim()) + 1;
			}
			// Both branches also store the new count on this adapter's item at mPosition.
			dataList.get(mPosition).setReadCount(String.valueOf(newCount));
			s = s + newCount + "次阅读";
		}
		return s;
	}

	/** 修改分享次数 **/
	private String changeTransferedCount(String string) {
		Log.e(TAG, "增加分享次数");
		// string2 is the share part before the first '|'; s keeps the rest, starting with that
		// bar.
		String string2 = string.substring(0, string.indexOf("|"));
		String s = string.substring(string.indexOf("|"));
		// Starts at 1 so a row showing the no-share text, which has no digit, becomes one share.
		int newCount = 1;
		if (canShowOwn) {
			try {
				newCount = Integer.parseInt(dao.getOneGrowthItem(cDiaryId)
						.getTranspondCount()) + 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			GrowthDiaryActivity.dataList.get(mPosition).setTranspondCount(
					String.valueOf(newCount));
			dao.updateOneGrowthItem(cDiaryId,
					"transpondCount", "" + newCount);
		} else {
			// Non-digits are stripped from the share part, e.g. '3个分享' gives 3 and then 4; the
			// returned text is the new count, the share suffix and the unchanged rest.
			String regEx = "[^0-9]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher(string2);
			if (hasDigit(string2))
				newCount = Integer.parseInt(m.replaceAll("").trim()) + 1;
		}
		dataList.get(mPosition).setTranspondCount(String.valueOf(newCount));
		return newCount + "个分享" + s;
	}

	/** 成长内容播放次数 **/
	private String changePlayCount(String string) {
		// Own mode reads the DAO copy plus one and returns '0' if that lookup fails; otherwise the
		// shown text must be a plain integer, e.g. '4' becomes '5'.
		int newCount = 0;
		if (canShowOwn) {
			try {
				newCount = Integer.parseInt(dao.getOneGrowthItem(cDiaryId)
						.getPlayCount()) + 1;
			} catch (NumberFormatException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			newCount = Integer.parseInt(string) + 1;
		}
		return "" + newCount;
	}

	public boolean hasDigit(String content) {
		boolean flag = false;
		// matches() must cover the whole string, so the leading and trailing .* make it true when
		// a single-line text contains at least one digit.
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(content);
		if (m.matches())
			flag = true;
		return flag;
	}

	/** 播放音频 **/
	private void playAudioClick(final ImageView view,
			final LinearLayout playLayout, final TextView playTxt,
			final String amrUrl, final String id, final String memberId, final int position) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查网络", 1000).show();
				} else {
					Log.e(TAG, "点击了播放录音==>" + amrUrl);
					// These two fields tell Handler case 4 which row's counter and badge to update
					// after the play upload.
					cPlayTxt = playTxt;
					currentLayout = playLayout;
					boolean startPlay = false;
					// A click on a row other than mPosition frees any loaded player, resets the
					// previous button and sets startPlay; mPosition is also written by the detail,
					// like, delete and share clicks.
					if (mPosition != position) {
						if (null != currentPlayBtn) {
							if (null != player){
								currentPlayBtn.setImageResource(R.drawable.grow_list_play);
								player.stop();
								player.release();
								player = null;
							}
						}
						// 这里修改播放启动标志位
						mPosition = position;
						startPlay = true;
					}
					cDiaryId = id;
					cMemberId = memberId;
					currentPlayBtn = view;
					// Records that this click created the player, so onPrepared uploads a play
					// only for a fresh start and not for a later resume.
					final boolean newPlayer = player == null;
					if (player == null) {
						Log.e(TAG, "这里初始化播放器");
						player = new MediaPlayer();
						boolean failed = true;
						try {
							Log.e(TAG, amrUrl);
							player.setAudioStreamType(AudioManager.STREAM_MUSIC);
							player.setDataSource(amrUrl);
							// prepareAsync returns at once; playback starts in the onPrepared
							// listener attached below.
							player.prepareAsync();
							failed = false;
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (IllegalStateException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// A setup failure frees the player and restores the play icon, returning
						// before any listener is attached.
						if (failed) {
							releaseFailedPlayer(view);
							return;
						}
					} else {
						// Pausing keeps the position, so the next click on the same row takes the
						// start() branch and resumes.
						if (player.isPlaying()) {
							Log.e(TAG, "这里是正在播放的时候点击了");
							view.setImageResource(R.drawable.grow_list_play);
							player.pause();
						} else {
							Log.e(TAG, "这里是不在播放的时候点击了");
							// startPlay with an existing player reloads the source with a
							// synchronous prepare(); without startPlay the paused player simply
							// resumes.
							if(startPlay){
								player.reset();
								player.setAudioStreamType(AudioManager.STREAM_MUSIC);
								try {
									player.setDataSource(amrUrl);
									player.prepare();
								} catch (IllegalArgumentException e) {
									e.printStackTrace();
								} catch (SecurityException e) {
									e.printStackTrace();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}else{
								player.start();
							}
							// 不在自己的圈子里需要统计播放次数
							if (startPlay && !sPrefernce.getMemberId().equalsIgnoreCase(
									cMemberId)) {
								// 统计次数上传
								audioPlayCount(dataList.get(mPosition).getDiaryId());
							}
							view.setImageResource(R.drawable.grow_list_stop);
						}
						
					}
					
					// Listeners are attached on every click so they use this click's button, diary
					// id and member id.
					player.setOnPreparedListener(new OnPreparedListener() {
						@Override
						public void onPrepared(MediaPlayer mp) {
							Log.e(TAG, "这里是准备好了");
							// 播放初始化完成
							player.start();
							view.setImageResource(R.drawable.grow_list_stop);
							// 不在自己的圈子里需要统计播放次数
							if (newPlayer && !sPrefernce.getMemberId().equalsIgnoreCase(
									memberId)) {
								// 统计次数上传
								audioPlayCount(id);
							}
						}
					});

					// Returning true marks the error as handled, so the completion listener is not
					// called for it.
					player.setOnErrorListener(new OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							releaseFailedPlayer(view);
							return true;
						}
					});

					// On completion the player is freed, so the next click on any row builds a new
					// one through the player == null branch.
					player.setOnCompletionListener(new OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							Log.e(TAG, "这里是网络流媒体播放结束点击");
							player.stop();
							player.release();
							player = null;
							view.setImageResource(R.drawable.grow_list_play);
						}
					});
				}
			}
		});
	}

	private void releaseFailedPlayer(ImageView btn) {
		if (null != player) {
			player.release();
			player = null;
		}
		btn.setImageResource(R.drawable.grow_list_play);
	}

	/** 播放次数上传 **/
	public void audioPlayCount(final String id) {
		// Runs the POST off the calling thread; the raw reply goes to the Handler as what 4, and a
		// null reply leaves every count unchanged.
		new Thread(new Runnable() {
			@Override
			public void run() {
				JSONObject jsonObject = new JSONObject();
				try {
					jsonObject.put("growthDiaryId", id);
					jsonObject.put("memberId", sPrefernce.getMemberId());
					HttpUitls httpUitls = new HttpUitls(
							"http://api.growth.example/rest/growthDiary/v1/playCount",
							"POST", jsonObject);
					String string = httpUitls.postToHttp();
					Message msg = new Message();
					msg.what = 4;
					Bundle bundle = new Bundle();
					bundle.putString("result", string);
					msg.setData(bundle);
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// 依次显示图片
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
			try {
				// Returns null when the index cannot be read from the array.
				return imgUrlList.get(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a new cell on every call without reusing convertView; the cell size comes
			// from the outer w and h fields set before this adapter was attached.
			View view = LayoutInflater.from(mContext).inflate(
					R.layout.item_pic_grid_view, parent, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.img);
			ImageAware imageAware = new ImageViewAware(imageView, false);
			imageView.setLayoutParams(new LinearLayout.LayoutParams(w, h));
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
	 * 点击更多
	 * 
	 * @param diaryId
	 */
	private void moreClick(final View view, final String diaryId) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查网络", 1000).show();
				} else {
					Log.e(TAG, "点击了更多");
					if (!mPopupWindow.isShowing()) {
						int width = mPopupWindow.getWidth();
						int height = mPopupWindow.getHeight();

						Log.e(TAG, "" + width);
						Log.e(TAG, "" + height);

						mPopupWindow.showAsDropDown(view, -280, -75);
					}
				}
			}
		});
	}

	/**
	 * 成长内容删除接口
	 * 
	 * @param diaryId
	 */
	private void deleteGrowContent(ImageView view, final String diaryId, final int position) {
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查网络", 1000).show();
				} else {
					// Records the row context for Handler case 3; the diary id is carried in the
					// path of the GET request.
					mPosition = position;
					cDiaryId = diaryId;
					url = "http://api.growth.example/rest/growthDiary/v1/delete/" + diaryId;
					runnable = new Runnable() {
						@Override
						public void run() {
							HttpUitls httpUitls = new HttpUitls();
							String string = httpUitls.getHttp(url, null);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("result", string);
							msg.setData(bundle);
							msg.what = 3;
							handler.sendMessage(msg);
						}
					};
					new Thread(runnable).start();
				}
			}
		});
	}

	/**
	 * 成长内容点赞接口
	 * 
	 * @param diaryId
	 */
	private void showSupportClick(ImageView supportBtn,
			final String diaryId, final int position) {
		supportBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查网络", 1000).show();
				} else {
					currentBtn = (ImageView) v;
					mPosition = position;
					cDiaryId = diaryId;
					// The same request is sent whether liking or withdrawing; Handler case 2
					// decides from the reply which state resulted.
					url = "http://api.growth.example/rest/growthDiary/v1/agree/"
							+ sPrefernce.getMemberId()
							+ "/"
							+ dataList.get(mPosition).getDiaryId();
					runnable = new Runnable() {
						@Override
						public void run() {
							HttpUitls httpUitls = new HttpUitls();
							String string = httpUitls.getHttp(url, null);
							Message msg = new Message();
							Bundle bundle = new Bundle();
							bundle.putString("result", string);
							msg.setData(bundle);
							msg.what = 2;
							handler.sendMessage(msg);
						}
					};
					new Thread(runnable).start();
				}
			}
		});
	}

	/**
	 * 成长内容分享
	 * 
	 * @param shareBtn
	 * @param shareText
	 * @param position
	 */
	public void shareClick(ImageView shareBtn,
			final TextView shareText, final int position) {
		shareBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!NetWorkUtil.isNetworkAvailable(mContext)) {
					Toast.makeText(mContext, "请检查网络", 1000).show();
				} else {
					mPosition = position;
					currentBtn = (ImageView) v;
					cShare_time_ReadTxt = shareText;
					// position is already a dataList index, so no ad shift is applied here.
					GrowItem growItem = dataList.get(position);
					JSONArray images;
					try {
						cDiaryId = growItem.getDiaryId();
						images = growItem.getImages();
						// Items without images cannot be shared; an empty array makes
						// images.get(0) throw a JSONException, caught below.
						if (images == null)
							return;
						final String imgUrl = (String) images.get(0);
						// With several images a confirmation dialog comes first, and only the
						// first image is sent either way.
						if (images.length() > 1) {
							final QuickDialog quickDialog = new QuickDialog(
									mContext, "只能发送第一张图，继续请点确认");
							quickDialog.show();
							quickDialog
									.setOnDialogClickListener(new QuickDialog.OnDialogClickListener() {
										@Override
										public void setOnDialogClickListener() {
											Log.e(TAG, "多张图确实要分享");
											// The first image is downloaded under the file name
											// share.jpeg, and sendToWX runs only once the download
											// callback fires.
											HttpUitls.downLoadPic(imgUrl,
													"share.jpeg",
													new HttpUitls.DownloadSucceedListener() {
														@Override
														public void downloadSucceed() {
															Log.e(TAG,
																	"下载已完成");
															sendToWX("share.jpeg");
														}
													});
										}
									});
						} else {
							Log.e(TAG, "只有一张图分享");
							HttpUitls.downLoadPic(imgUrl, "share.jpeg",
									new HttpUitls.DownloadSucceedListener() {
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
	 * 发送到微信
	 * 
	 * @param imgUrl
	 */
	public void sendToWX(String imgUrl) {
		// Marks the pending share as coming from this list; ShareWXBrodcast only uploads the share
		// when this value is 'list'.
		Constant.shareType = "list";
		// The file is read from the external storage root plus the fixed folder given here, so the
		// download must have written it to that same path.
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/xiaoshutong/"
				+ imgUrl;
		WXImageObject imgObj = new WXImageObject();
		imgObj.setImagePath(path);

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;

		Bitmap bmp = BitmapFactory.decodeFile(path);

		// If the file cannot be decoded, nothing is sent.
		if (bmp != null) {
			// Scales to 100×100 regardless of aspect ratio, then recycles the full bitmap, which
			// is no longer needed once the message refers to the file path.
			Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp,
					THUMB_SIZE, THUMB_SIZE, true);
			bmp.recycle();
			msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = YearBookActivity
					.buildTransaction("img");
			req.message = msg;
			// Posts to the WeChat timeline; the share result comes back later as the
			// share_gorwth_succeed broadcast.
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
			api.sendReq(req);
		}
	}

	/**
	 * 初始化PopupWindow
	 * 
	 * @param resId
	 */
	private void initPopupWindow(int resId) {

		view = LayoutInflater.from(mContext).inflate(resId, null);
		mPopupWindow = new PopupWindow(view,
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setBackgroundDrawable(mContext.getResources().getDrawable(
				R.drawable.common_tab_bg));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(android.R.style.Animation_Dialog);
		mPopupWindow.update();
		mPopupWindow.setTouchable(true);
		mPopupWindow.setFocusable(true);
		shareButton = (LinearLayout) view.findViewById(R.id.btn_0);
		supportButton = (LinearLayout) view.findViewById(R.id.btn_1);

	}

	/**
	 * 阅读次数变化回调接口
	 */
	public interface ReadcountChangeListener {
		void changeReadCount(List<GrowItem> dataList, int position);
	}

	/**
	 * Created without a Looper argument, so it runs on the looper of the thread that constructs
	 * the adapter; every case reads the shared row context fields as they stand when the reply
	 * arrives.
	 */
	Handler handler = new Handler() {
		@SuppressWarnings("deprecation")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				String string2 = msg.getData().getString("result");
				if (string2 != null) {
					Log.e(TAG, string2);
					try {
						JSONObject jsonObject = new JSONObject(string2);
						String resultCode = jsonObject.getString("resultCode");
						// Only resultCode '0' changes anything; a null reply or another code
						// leaves the icon and stored state as they were.
						if (resultCode.equalsIgnoreCase("0")) {
							String resultMsg = jsonObject
									.getString("resultMessage");
							Log.e(TAG, resultMsg);
							// When the message equals this fixed text, the button reverts to the
							// plain like icon and isAgree is stored false; any other success
							// message sets it to liked.
							if (resultMsg.equalsIgnoreCase("取消点赞操作成功")) {
								currentBtn
										.setImageResource(R.drawable.grow_list_like);
								dataList.get(mPosition).setAgree(false);
								dao.updateOneGrowthItem(cDiaryId,
										"isAgree", "false");
							} else {
								currentBtn
										.setImageResource(R.drawable.grow_list_like_blue);
								dataList.get(mPosition).setAgree(true);
								dao.updateOneGrowthItem(cDiaryId,
										"isAgree", "true");
							}
						}
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
				}

				break;

			case 3:
				String string3 = msg.getData().getString("result");

				if (string3 != null) {
					try {
						JSONObject jsonObject = new JSONObject(string3);
						String resultCode = jsonObject.getString("resultCode");
						if (resultCode.equalsIgnoreCase("0")) {
							Toast.makeText(
									mContext,
									jsonObject.getString("resultMessage"),
									1000).show();
							dao.deleteOneGrowthItem(cDiaryId);
							// The adapter does not remove the item itself; removal and refresh are
							// left to the listener.
							if (deleteListen != null)
								deleteListen.delete(dataList, mPosition);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;

			case 4:
				// 次数上传成功
				String string4 = msg.getData().getString("result");
				// Any non-null reply counts as success; the body is only logged, not parsed.
				if (string4 != null) {
					Log.e(TAG, string4);
					String time = changePlayCount(cPlayTxt.getText().toString());
					cPlayTxt.setText(time);
					currentLayout.setVisibility(View.VISIBLE);
					dataList.get(mPosition).setPlayCount(time);
					dao.updateOneGrowthItem(cDiaryId,
							"playCount", time);
				}
				break;
				
			// Reply to the share upload started by ShareWXBrodcast.
			case 5:
				String string5 = msg.getData().getString("result");
				if (string5 != null) {
					Log.e(TAG, string5);
					try {
						JSONObject json = new JSONObject(string5);
						String jsonCode = json.getString("resultCode");
						if (jsonCode.equalsIgnoreCase("0")) {
							// Rewrites the first part of the row text and marks the item as shared
							// so later binds show the coloured share icon.
							String newShare = changeTransferedCount(cShare_time_ReadTxt
									.getText().toString());
							cShare_time_ReadTxt.setText(newShare);
							dataList.get(mPosition).setTransponded(true);
							currentBtn
									.setImageResource(R.drawable.grow_friend_circle_color);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			}
		}
	};

	/** 删除接口 **/
	public interface DeleteListener {
		/**
		 * Receives the adapter's list and the dataList index of the deleted item after the server
		 * and DAO deletion succeed.
		 */
		void delete(List<GrowItem> dataList, int position);
	}

	/** 注册微信分享成功结果广播 **/
	public void registBrodcast() {
		mBrodcast = new ShareWXBrodcast();
		// The action string must match the one used by whoever broadcasts the share result, and
		// also the check in ShareWXBrodcast.onReceive.
		IntentFilter intentFilter = new IntentFilter("share_gorwth_succeed");
		mContext.registerReceiver(mBrodcast, intentFilter);
	}

	/** 内部类 接收分享结果广播 上传分享次数 **/
	public class ShareWXBrodcast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Acts only when the share came from this list (Constant.shareType is 'list') and the
			// broadcast's boolean extra reports success.
			if (intent.getAction().equalsIgnoreCase("share_gorwth_succeed")
					&& Constant.shareType.equalsIgnoreCase("list")) {

				boolean microfilmResult = intent.getBooleanExtra(
						"share_gorwth_succeed", false);
				if (microfilmResult) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							JSONObject jsonObject = new JSONObject();
							try {
								jsonObject.put("memberId",
										sPrefernce.getMemberId());
								// cDiaryId was set by the share click, so the upload names the
								// diary that was shared.
								jsonObject.put("growthDiaryId", cDiaryId);
								jsonObject.put("shared", "weixin");

								HttpUitls httpUitls = new HttpUitls(
										"http://api.growth.example/rest/growthDiary/v1/share", "POST",
										jsonObject);

								String string = httpUitls.postToHttp();

								Bundle bundle = new Bundle();
								bundle.putString("result", string);
								Message msg = new Message();
								msg.what = 5;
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

	/**
	 * Call from the host Activity's teardown: frees the shared player and unregisters the share
	 * receiver.
	 */
	public void myOnDestroy() {
		if (null != player){
			player.stop();
			player.release();
			player = null;
		}
		try {
			// unregisterReceiver throws when the receiver is not registered, e.g. on a second
			// call; that exception is swallowed.
			mContext.unregisterReceiver(mBrodcast);
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * 列表条目的控件缓存
	 */
	public class ViewHolder {
		/**
		 * Ad rows fill only avatar, name, nameLayout, shareAndTime, description, siglePicLayout,
		 * sigleContentImg, supportBtn and shareBtn; the other fields stay null.
		 */
		ImageView avatar;
		TextView name;
		RelativeLayout nameLayout;
		TextView shareAndTime;
		TextView description;
		ExpandGridView gridView;
		ImageView sigleContentImg;
		RelativeLayout pic_layout;
		RelativeLayout siglePicLayout;
		LinearLayout play_time_layout;
		TextView play_time_txt;
		ImageView playAudioBtn;
		ImageView deleteBtn;
		ImageView supportBtn;
		ImageView shareBtn;
		ImageView moreBtn;
		LinearLayout playTimesLayout;
		TextView playTimes;
		TextView listernTimes;
	}
}
