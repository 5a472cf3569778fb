/*
 * Shows one grid cell for choosing a leave approver, backed by a list of usernames. When the list
 * is empty, the cell is an add button. Otherwise it shows the first user's real name and avatar,
 * both looked up through FriendsDao. Tapping either state starts TeacherListInContactList for a
 * result, and the result returns to the Activity passed in as the Context. On a filled cell the
 * tap first removes that username from the list, saves the list through SaveDataToSharePrefernce
 * and refreshes the adapter, so the cell falls back to the add button.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.TeacherListInContactList;
import com.ixnebex.iyoumi.db.FriendsDao;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.List;

public class ASkGridAdapter extends ArrayAdapter<String> {
	/**
	 * Kept by reference and changed in place by the delete step, so the caller's list and
	 * ArrayAdapter's own items see each removal.
	 */
	private List<String> objects;
	/**
	 * The hosting Activity's onActivityResult receives this value back with the picked result.
	 */
	private int REQUEST_CODE_ADD_USER = 4;
	private SaveDataToSharePrefernce dataToSharePrefernce;
	Context context;
	private int res;
	private DisplayImageOptions options;

	public ASkGridAdapter(Context context, int textViewResourceId,
			List<String> objects) {
		super(context, textViewResourceId, objects);
		this.objects = objects;
		this.context = context;
		this.res = textViewResourceId;
	}

	/**
	 * Fixed at 1, so the grid draws a single cell whatever the list size, and only position 0 (the
	 * first username) is ever shown.
	 */
	@Override
	public int getCount() {
		return 1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rebuilt on every getView. The delete callback later saves through this field, so it uses
		// whichever instance was assigned last.
		dataToSharePrefernce = new SaveDataToSharePrefernce(context);
		options = this.dataToSharePrefernce.initImgLoaderOptions();
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(res, null);
			holder.imageView = (ImageView) convertView
					.findViewById(R.id.iv_avatar);
			holder.textView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.badgeDeleteView = (ImageView) convertView
					.findViewById(R.id.badge_delete);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Looked up on every call instead of being held in ViewHolder, because the click listener
		// must be reattached to whichever view is being reused.
		LinearLayout button = (LinearLayout) convertView
				.findViewById(R.id.button_avatar);
		// An empty list is the add-button state: the name is blank and the grid_add drawable
		// replaces the avatar.
		if (objects.size() == 0) { // 设置添加按钮
			holder.textView.setText("");
			holder.imageView.setImageResource(R.drawable.grid_add);
			convertView.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.badge_delete).setVisibility(
					View.INVISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(ASkGridAdapter.this.getCount()>1)
					{
						CustomToast.showToast(context, "审批人只能选择一人", Toast.LENGTH_SHORT);
					}else {
						Intent intent = new Intent(context,
								TeacherListInContactList.class);
						// The filled-cell click sends the same two extras, so the picker opens the
						// same way from both states.
						intent.putExtra("type", "teacher");
						intent.putExtra("askforleave", "askforleave");
						((Activity) getContext()).startActivityForResult(intent,
								REQUEST_CODE_ADD_USER);
					}
				}
			});
		} else {
			// Position is always 0 here, so this is the first username in the list.
			final String username = getItem(position);
			convertView.setVisibility(View.VISIBLE);
			button.setVisibility(View.VISIBLE);
			String nameString = new FriendsDao(context)
					.serachUserRealName(username);
			// A user with no stored real name is shown as "保密".
			if (nameString.isEmpty()) {
				holder.textView.setText("保密");
			} else {
				holder.textView.setText(nameString);
			}
			// Any failure in the avatar lookup or display is swallowed. The reused view then keeps
			// whatever image it showed before.
			try {
				String avatar = new FriendsDao(context)
						.serachUserAvatar(username);
				// 教师头像显示
				ImageAware imageAware = new ImageViewAware(holder.imageView, false);
				ImageLoader.getInstance().displayImage(avatar, imageAware,
						options);
			} catch (Exception e) {
			}
			convertView.findViewById(R.id.badge_delete).setVisibility(
					View.INVISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Removal is posted to the UI thread, so it may not have finished when the
					// picker starts.
					deleteLeadersFromList(username);
					Intent intent = new Intent(context,
							TeacherListInContactList.class);
					intent.putExtra("type", "teacher");
					intent.putExtra("askforleave", "askforleave");
					((Activity) getContext()).startActivityForResult(intent,
							REQUEST_CODE_ADD_USER);
				}
				private void deleteLeadersFromList(final String username) {
					new Thread(new Runnable() {
						public void run() {
							// 更新界面
							((Activity) context).runOnUiThread(new Runnable() {
								public void run() {
									// Walks backwards, so removing an index does not shift entries
									// that are still to be checked. Every entry equal to the
									// username is removed, not just the first.
									for (int i = objects.size() - 1; i >= 0; i--) {
										if (objects.get(i).equals(username)) {
											objects.remove(i);
										}
									}
									notifyDataSetChanged();
									// Saves the list in List.toString form, e.g. "[u1, u2]", or
									// "[]" once the last name is removed.
									dataToSharePrefernce.saveLeaderList(objects.toString());
								}
							});

						}
					}).start();
				}
			});
		}
		return convertView;
	}

	/**
	 * Caches the cell's avatar, name and badge views so that reused cells skip findViewById.
	 */
	private static class ViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView badgeDeleteView;
	}
}
