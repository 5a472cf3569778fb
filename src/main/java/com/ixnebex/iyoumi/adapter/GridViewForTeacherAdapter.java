/*
 * Backs a teacher's grid of app icons, one cell per AppIcon. Each cell shows the app's name, a
 * remotely loaded image, an unread count for the notify app and, in delete mode, a minus badge. A
 * single isDelete flag shared by all cells is set by long-pressing an icon whose appCode doesn't
 * start with "android". The next tap then deletes that app via getdeleteApp, or just ends the mode
 * on an "android" icon. Outside delete mode a tap opens the app manager for the "more" entry, the
 * activity listed in appconfig.txt for "android" codes, or a downloaded H5 app.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixnebex.iyoumi.Constant;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.AppManagerActiviity;
import com.ixnebex.iyoumi.activity.H5AppContainerActivity;
import com.ixnebex.iyoumi.domain.AppIcon;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.FileUtil;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.ToastIos;

import java.io.File;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridViewForTeacherAdapter extends BaseAdapter {
	private final String TAG = GridViewForTeacherAdapter.class.getSimpleName();

	private Context mContext;
	public int[] imgs;
	private String[] img_text;
	private SaveDataToSharePrefernce toSharePrefernce;
	private int unReadCount = 0;
	/**
	 * Delete-mode flag shared by every cell. Each change is followed by notifyDataSetChanged so
	 * the minus badges redraw.
	 */
	boolean isDelete = false;
	private DisplayImageOptions options;
	/**
	 * The caller's list; getdeleteApp removes entries from it directly.
	 */
	private List<AppIcon> appIcons;
	String resultMemberType;
	String returnMemberType;

	public GridViewForTeacherAdapter(Context view, int unReadCount,
			List<AppIcon> appIcons) {
		super();
		this.mContext = view;
		this.unReadCount = unReadCount;
		this.appIcons = appIcons;

		img_text = Constant.teacher_imgText;
		imgs = Constant.teacher_imgs;
		// Initialises the global ImageLoader, which getView's displayImage calls depend on.
		initImgLoaderOptions();

		toSharePrefernce = new SaveDataToSharePrefernce(mContext);

	}

	@Override
	public int getCount() {
		return appIcons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the AppIcon.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one cell, reusing the ViewHolder stored in a recycled view's tag. Visibilities and
	 * listeners are set on every path because a recycled view keeps the state its last position
	 * left. appCode must be non-null and at least seven characters, since its first seven
	 * characters are compared with "android".
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppIcon appIcon = new AppIcon();
		appIcon = appIcons.get(position);
		ViewHolder viewHolder = new ViewHolder();
		FileUtil fileUtil = new FileUtil(mContext);
		// Read on every bind and captured by the click handler, which parses it only for "android"
		// apps.
		String app = FileUtil.getJson("appconfig.txt");
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item, null);
			viewHolder.appIcon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			viewHolder.appText = (TextView) convertView
					.findViewById(R.id.app_text);
			viewHolder.unReadNum = (TextView) convertView
					.findViewById(R.id.unread_infrom_number);
			viewHolder.appDelete = (ImageView) convertView
					.findViewById(R.id.icon_minus);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the notify app shows a count: unReadCount 5 shows "5", while 0 hides the badge.
		if (appIcon.getAppCode() != null
				&& appIcon.getAppCode().equalsIgnoreCase(
						"android.teacher.notify")) {
			// 未读消息画面显示
			if (unReadCount > 0) {
				viewHolder.unReadNum.setVisibility(View.VISIBLE);
				viewHolder.unReadNum.setText(String.valueOf(unReadCount));
			} else {
				viewHolder.unReadNum.setVisibility(View.INVISIBLE);
			}
		} else {
			// Hidden so a recycled cell that once held the notify app loses its stale count.
			viewHolder.unReadNum.setVisibility(View.INVISIBLE);
		}

		if (appIcons.get(position).getAppName().equalsIgnoreCase("更多")) {
			viewHolder.appDelete.setVisibility(View.INVISIBLE);
			// The "more" entry uses a fixed drawable and never shows a minus badge or loads a
			// remote image.
			viewHolder.appIcon.setBackgroundResource(R.drawable.icon_more);
		} else {
			String str = appIcons.get(position).getAppCode();
			// appCode不以"android"开头且处于删除状态时显示“-”删除按钮
			if (!str.substring(0, 7).equalsIgnoreCase("android")) {
				if (isDelete) {
					viewHolder.appDelete.setVisibility(View.VISIBLE);
				} else {
					viewHolder.appDelete.setVisibility(View.INVISIBLE);
				}
			} else {
				viewHolder.appDelete.setVisibility(View.INVISIBLE);
			}
			// With a path, picture_fail shows while loading and on failure; a null path leaves the
			// view's current image.
			if (appIcons.get(position).getAppIconPath() != null) {
				ImageLoader.getInstance().displayImage(
						appIcons.get(position).getAppIconPath(),
						viewHolder.appIcon, options);
			}
		}
		viewHolder.appText.setText(appIcon.getAppName());
		// Only non-"android" apps can enter delete mode; the listener is cleared otherwise because
		// views are recycled.
		if (!appIcons.get(position).getAppCode().substring(0, 7)
				.equalsIgnoreCase("android")) {
			viewHolder.appIcon
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Returning true consumes the long press so no click follows it.
							isDelete = true;
							notifyDataSetChanged();
							return true;
						}
					});
		} else {
			viewHolder.appIcon.setOnLongClickListener(null);
		}

		viewHolder.appIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Outside delete mode the tap opens the app. In delete mode, an "android" icon
				// only ends the mode, and any other icon is deleted.
				if (!isDelete
						|| appIcons.get(position).getAppCode().substring(0, 7)
								.equalsIgnoreCase("android")) {
					if (!isDelete) {
						Intent intent = new Intent();
						JSONObject json1 = null;
						// The "more" entry is matched by name, not appCode, and opens
						// AppManagerActiviity.
						if (appIcons.get(position).getAppName()
								.equalsIgnoreCase("更多")) {
							intent.setClass(mContext,
									AppManagerActiviity.class);
							mContext.startActivity(intent);
						} else {
							String url = appIcons.get(position).getAppCode();
							// 拼装H5应用路径
							File file = new File(Constant.H5_App_Path + "/"
									+ url + "/");
							// 如果appCode不是android开头则走加载本地H5应用内页
							if (!url.substring(0, 7).equalsIgnoreCase("android")) {// 加载本地H5应用内页
								// 判断文件夹是否存在，若存在则进入应用内页，若不存在则显示请先下载应用
								if (existDir(file)) {
									intent.putExtra("appCode", url);
									intent.setClass(mContext,
											H5AppContainerActivity.class);
									mContext.startActivity(intent);
								} else {
									CustomToast.showToast(mContext, "请先下载应用",0);
								}

							} else {// 如果是“android”开头则走本地应用页面模块
								String str;
								try {
									// Each config entry pairs an "appcode" with a fully qualified
									// "activity" class name, matched case-insensitively.
									JSONArray json = new JSONArray(app);
									// json1 is set only on the matching entry and stays null
									// when there is no match.
									for (int i = 0; i < json.length(); i++) {
										JSONObject item = json.getJSONObject(i);
										str = item.getString("appcode");
										if (url.equalsIgnoreCase(str)) {
											json1 = item;
											break;
										}
									}
									if (json1 == null) {
										return;
									}
									// A positive value lets any matched app open. Otherwise these
									// six class-bound teacher apps show a "not in any class"
									// dialog.
									if (toSharePrefernce.getBooleanNull() > 0) {
										Class<?> obtain = Class
												.forName(json1
														.getString("activity"));
										intent.setClass(mContext, obtain);
										mContext.startActivity(intent);
									} else {
										if (url.equals("android.teacher.attendence")
												|| url.equals("android.teacher.weekPlan")
												|| url.equals("android.teacher.classPhoto")
												|| url.equals("android.teacher.growthDiary")
												|| url.equals("android.teacher.course")
												|| url.equals("android.teacher.batchClock")) {
											ToastIos.showDialog(mContext,
													"对不起，你没有加入任何班级!", 2);
										} else {
											Class<?> obtain = Class
													.forName(json1
															.getString("activity"));
											intent.setClass(mContext, obtain);
											mContext.startActivity(intent);
										}
									}

								} catch (ClassNotFoundException e) {
									// A missing class or malformed config is only logged, so the
									// tap does nothing visible.
									e.printStackTrace();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

						}
					} else {
						isDelete = false;
						notifyDataSetChanged();
					}
				} else {
					// Delete mode ends whether or not the server confirmed the deletion.
					getdeleteApp(position);
					isDelete = false;
					notifyDataSetChanged();
				}

			}
		});
		return convertView;
	}

	public class ViewHolder {
		private ImageView appIcon;
		private ImageView appDelete;
		private TextView appText, unReadNum;
	}

	public void initImgLoaderOptions() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration
				.createDefault(mContext);
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.picture_fail)
				.showImageOnFail(R.drawable.picture_fail).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	// 删除图标
	public void getdeleteApp(int postion) {
		// The app id and stored member id become path segments of the delete request.
		String url = "http://www.school-app.example/rest/appUser/v1/deleteUserApp/"
				+ appIcons.get(postion).getAppId() +"/" + toSharePrefernce.getMemberId();
		HttpUitls http = new HttpUitls();
		String result = http.getHttp(url, null);
		if (result != null) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				String appIcon = json.getString("resultCode");
				// On resultCode "0" the local H5 folder is removed and the entry dropped, shifting
				// later positions down by one. Any other reply leaves everything unchanged.
				if (appIcon.equals("0")) {
					CustomToast.showToast(mContext, "删除成功",0);
					File file = new File(Constant.H5_App_Path + "/"
							+ appIcons.get(postion).getAppCode() + "/");
					deleteDir(file);
					appIcons.remove(postion);
					GridViewForTeacherAdapter.this.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 递归删除H5应用的所有文件
	private boolean deleteDir(File dir) {
		// Depth-first, since File.delete only removes empty directories. The first failure stops
		// the walk and returns false.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// Deletes a plain file directly, or a directory once it has been emptied.
		return dir.delete();
	}

	private boolean existDir(File dir) {
		return dir.exists();
	}
}
