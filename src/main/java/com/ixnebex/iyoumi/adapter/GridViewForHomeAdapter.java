/*
 * Backs a home-screen grid of app icons, one cell per AppIcon in the supplied list. Each cell
 * shows the app's name, a remotely loaded image, an unread badge for the notify app and, in delete
 * mode, a minus badge. A single isDelete flag is shared by every cell. A long press on an icon
 * whose appCode doesn't start with "android" turns it on and redraws the grid; the next tap either
 * removes that app through getdeleteApp or, on an "android" icon, turns the mode off. Otherwise a
 * tap opens the yearbook for a student from jsonArray, the activity named in appconfig.txt, or a
 * downloaded H5 app.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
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
import com.ixnebex.iyoumi.activity.H5AppContainerActivity;
import com.ixnebex.iyoumi.activity.YearBookActivity;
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

public class GridViewForHomeAdapter extends BaseAdapter {
	private final String TAG = GridViewForHomeAdapter.class.getSimpleName();

	private Context mContext;
	public int[] imgs;
	private String[] img_text;
	private SaveDataToSharePrefernce toSharePrefernce;
	private int unReadCount = 0;
	/**
	 * Delete-mode flag read by every cell's getView and click handler. Each change is followed by
	 * notifyDataSetChanged so the minus badges redraw.
	 */
	boolean isDelete = false;
	private DisplayImageOptions options;
	private List<AppIcon> appIcons;
	String resultMemberType;
	String returnMemberType;
	/**
	 * Student records, each read for "dictStudentId" and, when there are several, "studentName".
	 * If it is null or empty, the yearbook tap shows an error dialog instead.
	 */
	private JSONArray jsonArray;
	//家长多个孩子是否毕业
	private String[] studentNo;
	/**
	 * Student id picked in the choice dialog. It is preset to the first entry, so confirming
	 * without a tap opens the first student's yearbook.
	 */
	private String selectedNo;

	/**
	 * The context is cast to Activity for startActivityForResult, so it must be an Activity.
	 * appIcons is the caller's list, and getdeleteApp removes entries from it directly.
	 */
	public GridViewForHomeAdapter(Context view, int unReadCount,
			List<AppIcon> appIcons, JSONArray jsonArray) {
		super();
		this.mContext = view;
		this.unReadCount = unReadCount;
		this.appIcons = appIcons;
		this.jsonArray = jsonArray;

		img_text = Constant.teacher_imgText;
		imgs = Constant.teacher_imgs;
		// Also initialises the global ImageLoader, which has to be done before getView calls
		// displayImage.
		initImgLoaderOptions();

		toSharePrefernce = new SaveDataToSharePrefernce(mContext);

	}

	@Override
	public int getCount() {
		return appIcons.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the AppIcon; callers needing the item must read
		// appIcons.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one cell, reusing convertView's ViewHolder when the grid recycles a view. Every
	 * visibility and listener is set on both branches because a recycled view keeps whatever its
	 * previous position left on it. appCode must be non-null and at least seven characters long,
	 * since its first seven characters are compared with "android".
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		AppIcon appIcon = new AppIcon();
		appIcon = appIcons.get(position);
		ViewHolder viewHolder = new ViewHolder();
		FileUtil fileUtil = new FileUtil(mContext);
		// Read on every bind and captured by the click handler, which parses it only when an
		// "android" app is tapped.
		String app = FileUtil.getJson("appconfig.txt");
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.grid_item_for_home, null);
			viewHolder.appIcon = (ImageView) convertView
					.findViewById(R.id.app_icon);
			viewHolder.appText = (TextView) convertView
					.findViewById(R.id.app_text);
			viewHolder.unReadNum = (TextView) convertView
					.findViewById(R.id.unread_infrom_number);
			viewHolder.appDelete = (ImageView) convertView
					.findViewById(R.id.icon_minus);

			// Stored so later calls with this recycled view skip the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only the notify app shows a count: unReadCount 3 shows "3", while 0 hides the badge.
		if (appIcon.getAppCode() != null
				&& appIcon.getAppCode().equalsIgnoreCase(
						"android.teacher.notify")) {
			//未读消息画面显示
			if (unReadCount > 0) {
				viewHolder.unReadNum.setVisibility(View.VISIBLE);
				viewHolder.unReadNum.setText(String.valueOf(unReadCount));
			} else {
				viewHolder.unReadNum.setVisibility(View.INVISIBLE);
			}
		} else {
			// Hidden rather than left alone, so a recycled cell that once held the notify app
			// drops its stale count.
			viewHolder.unReadNum.setVisibility(View.INVISIBLE);
		}

		if (appIcons.get(position).getAppName().equalsIgnoreCase("更多")) {
			viewHolder.appDelete.setVisibility(View.INVISIBLE);
			// The "more" entry uses a fixed drawable and never loads a remote image or shows a
			// minus badge.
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
			// A null path keeps whatever image the view already had. With a path, picture_fail
			// shows while loading and on failure.
			if (appIcons.get(position).getAppIconPath() != null) {
				ImageLoader.getInstance().displayImage(
						appIcons.get(position).getAppIconPath(),
						viewHolder.appIcon, options);
			}
		}
		viewHolder.appText.setText(appIcon.getAppName());
		// Only non-"android" apps can start delete mode. The listener is cleared otherwise because
		// the view may be recycled from a deletable app.
		if (!appIcons.get(position).getAppCode().substring(0, 7)
				.equalsIgnoreCase("android")) {
			viewHolder.appIcon
					.setOnLongClickListener(new View.OnLongClickListener() {

						@Override
						public boolean onLongClick(View v) {
							// Returning true consumes the long press so a normal click does not
							// also fire.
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
				// There are three outcomes. Outside delete mode the tap opens the app. In delete
				// mode, tapping an "android" icon only leaves the mode, and tapping any other icon
				// deletes it.
				if (!isDelete
						|| appIcons.get(position).getAppCode().substring(0, 7)
								.equalsIgnoreCase("android")) {
					if (!isDelete) {
						Intent intent = new Intent();
						JSONObject json1 = null;
						if (appIcons.get(position).getAppCode()
								.equalsIgnoreCase("android.patriarch.yearbook")) {
							if (jsonArray == null || jsonArray.length() <= 0) {
								ToastIos.showDialog(mContext, "学生信息错误", 2);
							} else {
								try {
									// Several students need a choice first; exactly one goes
									// straight to YearBookActivity with request code 0.
									if (jsonArray.length() > 1) {
										showGraduatedDialog(jsonArray);
									} else {
										JSONObject json = jsonArray
												.getJSONObject(0);
										String dictStudentId = json
												.getString("dictStudentId");
										Intent it = new Intent();
										it.setClass(mContext,
												YearBookActivity.class).putExtra("dictStudentId",
												dictStudentId);
										((Activity) mContext).startActivityForResult(it,
												0);
									}
								} catch (JSONException e) {
								}
							}
						} else {
							String url = appIcons.get(position).getAppCode();
							// 拼装H5应用路径
							File file = new File(Constant.H5_App_Path + "/"
									+ url + "/");
							// 如果appCode不是android开头则走加载本地H5应用内页
							if (!url.substring(0, 7).equalsIgnoreCase("android")) {// 加载本地H5应用内页
								// Downloaded H5 apps live in a folder named after their appCode
								// under Constant.H5_App_Path. Without that folder the user is told
								// to download the app first.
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
									// appconfig.txt holds an array of entries with an "appcode"
									// and a fully qualified "activity" class name. The loop stops
									// at the first case-insensitive match.
									JSONArray json = new JSONArray(app);
									for (int i = 0; i < json.length(); i++) {
										json1 = json.getJSONObject(i);
										str = json1.getString("appcode");
										if (url.equalsIgnoreCase(str)) {
											break;
										}
									}
									// A positive value lets any matched app open. Otherwise these
									// four parent apps show a "not in any class" dialog, and the
									// rest still open.
									if (toSharePrefernce.getBooleanNull() > 0) {
										Class<?> obtain = Class
												.forName(json1
														.getString("activity"));
										intent.setClass(mContext, obtain);
										mContext.startActivity(intent);
									} else {
										if (url.equals("android.patriarch.weekPlan")
												|| url.equals("android.patriarch.classPhoto")
												|| url.equals("android.patriarch.growthDiary")
												|| url.equals("android.patriarch.course")) {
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
									// A missing activity class or malformed config is only logged,
									// so the tap does nothing visible.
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
					// Delete mode ends after the request whether or not the server confirmed the
					// deletion.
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
		// The app's id and the stored member id are appended as path segments of the delete
		// request.
		String url = "http://www.school-app.example/rest/appUser/v1/deleteUserApp/"
				+ appIcons.get(postion).getAppId() +"/" + toSharePrefernce.getMemberId();
		HttpUitls http = new HttpUitls();
		String result = http.getHttp(url, null);
		if (result != null) {
			JSONObject json;
			try {
				json = new JSONObject(result);
				String appIcon = json.getString("resultCode");
				// Only resultCode "0" counts as success. The app's local H5 folder is then removed
				// and its entry dropped from the shared list, shifting later positions down:
				// removing position 2 of 5 makes the old position 3 the new 2. A null reply or any
				// other code leaves the list and files as they were.
				if (appIcon.equals("0")) {
					CustomToast.showToast(mContext, "删除成功",0);
					File file = new File(Constant.H5_App_Path + "/"
							+ appIcons.get(postion).getAppCode() + "/");
					deleteDir(file);
					appIcons.remove(postion);
					GridViewForHomeAdapter.this.notifyDataSetChanged();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	// 递归删除H5应用的所有文件
	private boolean deleteDir(File dir) {
		// Children are removed depth-first because File.delete only removes empty directories. The
		// first failure stops the walk and returns false, leaving the remaining files in place.
		if (dir.isDirectory()) {
			String[] children = dir.list();
			for (int i = 0; i < children.length; i++) {
				boolean success = deleteDir(new File(dir, children[i]));
				if (!success) {
					return false;
				}
			}
		}
		// For a plain file this is the only step; for a directory it runs after its contents are
		// gone.
		return dir.delete();
	}

	private boolean existDir(File dir) {
		return dir.exists();
	}

	/**
	 * Fills name and studentNo in parallel, so a choice index maps to the same student in both:
	 * with two students, choosing the second sets selectedNo to studentNo[1]. Choosing only
	 * records the pick; YearBookActivity starts when the positive button is pressed.
	 */
	public void showGraduatedDialog(JSONArray jsonArray) throws JSONException {
		String[] name = new String[jsonArray.length()];
		studentNo = new String[jsonArray.length()];
		for (int i = 0; i < jsonArray.length(); i++) {
			name[i] = jsonArray.getJSONObject(i).getString("studentName");
			studentNo[i] = jsonArray.getJSONObject(i).getString("dictStudentId");
		}
		// Matches the initial check at index 0 passed to setSingleChoiceItems.
		selectedNo = studentNo[0];
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("请选择您的学生");
		builder.setSingleChoiceItems(name, 0,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						selectedNo = studentNo[which];
					}
				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				if (selectedNo != null) {
					Intent it = new Intent(mContext, YearBookActivity.class);
					it.putExtra("dictStudentId", selectedNo);
					((Activity) mContext).startActivityForResult(it, 0);
				}
			}
		});
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling only logs; no activity starts.
						Log.e("showDialog", "您点击了取消");
					}
				});
		builder.show();
	}
}
