/*
 * Lets a user pick students of one class and hands their ids to BatchAttendanceQrCodeActivity.
 * onCreate reads the class id from the intent and starts GetClassStudentsTask. That task fetches
 * the class roster on a worker thread, turns each row into a User in studentslist, and then builds
 * SelectStudentAdapter over that same list. Row checkboxes and the select-all checkbox both change
 * the checked flag on those User objects, and the next button collects the ids of the checked
 * ones. The raw rows stay in jsonArray so that select-all can rebuild the list without another
 * request.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("InflateParams")
public class BatchAttendanceStudentsActivity extends Activity {
	private static String TAG = BatchAttendanceStudentsActivity.class.getSimpleName();
	private RelativeLayout headerLayout;
	private TextView person_data;
	private ListView selectClassList;
	private String memberType = "", meemberId = "";
	private CheckBox checkbox;
	private TextView selectNum;
	private TextView nextTextView;
	private SaveDataToSharePrefernce toDataToSharePrefernce;
	private SelectStudentAdapter selectPeopleAdapter;
	private String classidString;
	private List<User> studentslist = new ArrayList<User>();
	private JSONArray studentsjsonArray = new JSONArray();
	private List<String> studentNumList = new ArrayList<String>();
	/**
	 * Set only when the roster reply has resultCode "0"; while it is null the select-all click
	 * does nothing.
	 */
	private JSONArray jsonArray;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_batchattend);
		toDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		headerLayout = (RelativeLayout) findViewById(R.id.batchattend_navigation);
		memberType = toDataToSharePrefernce.getMemberType();
		meemberId = toDataToSharePrefernce.getMemberId();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		initView();
		Intent intent = getIntent();
		classidString = intent.getStringExtra("classid");
		GetClassStudentsTask getcTask = new GetClassStudentsTask();
		getcTask.execute();
	}

	public void back(View view) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Cleared on each resume because the next button appends to this list; without it,
		// returning from the QR screen and pressing next again would send each id twice.
		studentNumList.clear();
	}

	private void initView() {
		person_data = (TextView) findViewById(R.id.person_data);
		person_data.setText("学生选择");
		checkbox = (CheckBox) findViewById(R.id.checkbox);
		selectClassList = (ListView) findViewById(R.id.provinceList);
		selectNum = (TextView) findViewById(R.id.selectNum);
		nextTextView = (TextView) findViewById(R.id.next);
		nextTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Null until the roster task finishes, so clicks made before then are ignored.
				if (selectPeopleAdapter == null) {
					return;
				}
				// Reads the adapter's list, which is the same object as studentslist, so changes
				// made by select-all are seen here too.
				for (int i = 0; i < selectPeopleAdapter.getstudents().size(); i++) {
					if (selectPeopleAdapter.getstudents().get(i).isChecked()) {
						studentNumList.add(selectPeopleAdapter.getstudents()
								.get(i).getEid());
					}
				}
				// Nothing is started when no row is checked; a toast asks the user to choose
				// students instead.
				if (studentNumList.size() > 0) {
					Intent intent = new Intent();
					intent.putExtra("classidString", classidString);
					intent.putStringArrayListExtra("studentsList",
							(ArrayList<String>) studentNumList);
					intent.setClass(BatchAttendanceStudentsActivity.this,
							BatchAttendanceQrCodeActivity.class);
					startActivity(intent);
					Log.e(TAG, "studentNumList==>" + studentNumList.size());
				} else {
					CustomToast.showToast(BatchAttendanceStudentsActivity.this,
							"请选择学生", Toast.LENGTH_SHORT);
				}
			}

		});
		checkbox.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (selectPeopleAdapter == null || jsonArray == null) {
					return;
				}
				if (checkbox.isChecked()) {
					checkbox.setChecked(true);
					// Rebuilt in place rather than replaced, because the adapter keeps a reference
					// to this same list object. Rebuilding from jsonArray gives as many entries as
					// the first load, which matches the length of the adapter's booleanCheck
					// array.
					studentslist.clear();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							User student = new User();
							student.setEid(jsonArray.getJSONObject(i).has("id") ? jsonArray
									.getJSONObject(i).getString("id") : " ");
							student.setRealName(jsonArray.getJSONObject(i)
									.has("studentName") ? jsonArray
									.getJSONObject(i).getString("studentName")
									: " ");
							student.setAvatar(jsonArray.getJSONObject(i).has(
									"iconPhoto") ? jsonArray.getJSONObject(i)
									.getString("iconPhoto") : " ");
							student.setCheck(true);
							studentslist.add(student);
						}
						// The redraw calls setChecked on each visible row; a state change runs
						// that row's listener, which recounts the checked users and updates
						// selectNum.
						selectPeopleAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else if (!checkbox.isChecked()) {
					checkbox.setChecked(false);
					studentslist.clear();
					try {
						for (int i = 0; i < jsonArray.length(); i++) {
							User student = new User();
							student.setEid(jsonArray.getJSONObject(i).has("id") ? jsonArray
									.getJSONObject(i).getString("id") : " ");
							student.setRealName(jsonArray.getJSONObject(i)
									.has("studentName") ? jsonArray
									.getJSONObject(i).getString("studentName")
									: " ");
							student.setAvatar(jsonArray.getJSONObject(i).has(
									"iconPhoto") ? jsonArray.getJSONObject(i)
									.getString("iconPhoto") : " ");
							student.setCheck(false);
							studentslist.add(student);
						}
						selectPeopleAdapter.notifyDataSetChanged();
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void getClassStudentList() {
		// The class id becomes the last path segment; a null id is appended as the text "null".
		String url = "https://www.attendance-service.example/rest/attendance/v1/students/" + classidString;
		// Runs on the AsyncTask worker thread; a null reply leaves studentslist empty and
		// jsonArray null.
		String studentslistsString = new HttpUitls().getHttp(url, null);
		if (studentslistsString != null) {
			try {
				JSONObject jsonObject = new JSONObject(studentslistsString);
				if (jsonObject.getString("resultCode").equals("0")) {
					// Kept in the field so that select-all can rebuild the users from these rows.
					jsonArray = jsonObject.getJSONArray("rows");
					for (int i = 0; i < jsonArray.length(); i++) {
						User student = new User();
						student.setEid(jsonArray.getJSONObject(i).has("id") ? jsonArray
								.getJSONObject(i).getString("id") : " ");
						student.setRealName(jsonArray.getJSONObject(i).has(
								"studentName") ? jsonArray.getJSONObject(i)
								.getString("studentName") : " ");
						student.setAvatar(jsonArray.getJSONObject(i).has(
								"iconPhoto") ? jsonArray.getJSONObject(i)
								.getString("iconPhoto") : " ");
						// Every student starts unchecked after loading.
						student.setCheck(false);
						studentslist.add(student);
					}
					Log.e(TAG, "studentMap==>" + studentslist.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	class GetClassStudentsTask extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {
			getClassStudentList();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Built even when loading failed, in which case the list shows no rows.
			selectPeopleAdapter = new SelectStudentAdapter(
					BatchAttendanceStudentsActivity.this, studentslist);
			selectClassList.setAdapter(selectPeopleAdapter);
		}

	}

	class SelectStudentAdapter extends BaseAdapter {

		private List<User> studentslList;
		private Context context;
		private LayoutInflater layoutInflater;
		private DisplayImageOptions options;
		/**
		 * One flag per position, sized when the adapter is made; it mirrors each User's checked
		 * flag and is what the row checkbox is set from.
		 */
		private boolean[] booleanCheck;

		public SelectStudentAdapter(Context context, List<User> users) {
			layoutInflater = layoutInflater.from(context);
			this.context = context;
			this.studentslList = users;
			options = new SaveDataToSharePrefernce(context)
					.initImgLoaderOptions();
			booleanCheck = new boolean[users.size()];
		}

		@Override
		public int getCount() {
			return studentslList.size();
		}

		@Override
		public User getItem(int position) {
			return studentslList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, 0.
			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// This fresh holder is replaced by the stored one when the row view is recycled.
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = layoutInflater.inflate(
						R.layout.row_contact_with_checkbox, null);
				viewHolder.name = (TextView) convertView
						.findViewById(R.id.name);
				viewHolder.headerImg = (ImageView) convertView
						.findViewById(R.id.avatar);
				viewHolder.checkbox = (CheckBox) convertView
						.findViewById(R.id.checkbox);
				viewHolder.row_ll = (LinearLayout) convertView
						.findViewById(R.id.row_ll);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final String imageUrl = studentslList.get(position).getAvatar();
			final String name = studentslList.get(position).getRealName();
			viewHolder.name.setText(name);
			ImageLoader.getInstance().displayImage(imageUrl,
					viewHolder.headerImg, options);
			viewHolder.checkbox
					.setButtonDrawable(R.drawable.checkbox_bg_selector);
			if (studentslList.get(position).isChecked()) {
				booleanCheck[position] = true;

			} else {
				booleanCheck[position] = false;
			}
			// The listener is attached before the setChecked call below, so a recycled checkbox
			// whose state changes runs this listener for the current position, not the position it
			// showed before.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {

					booleanCheck[position] = isChecked;
					studentslList.get(position).setCheck(isChecked);
					// Recounts the whole list on every change; for example, three of five users
					// checked shows "3".
					int count = 0;
					for (int i = 0; i < studentslList.size(); i++) {
						if (studentslList.get(i).isChecked()) {
							count++;
						}
					}
					selectNum.setText("" + count);
					// Unchecking any row also clears the select-all box, while checking every row
					// by hand does not tick it.
					if (isChecked == false) {
						checkbox.setChecked(false);
					}
				}
			});
			viewHolder.checkbox.setChecked(booleanCheck[position]);
			return convertView;
		}

		public List<User> getstudents() {
			return this.studentslList;
		}

		public class ViewHolder {
			TextView name;
			ImageView headerImg;
			CheckBox checkbox;
			LinearLayout row_ll;

		}
	}
}
