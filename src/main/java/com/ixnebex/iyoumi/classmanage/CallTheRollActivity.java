/*
 * Lets a user pick one of the classes stored in shared preferences, loads that class's children
 * from the attendance server, lists them with checkboxes and submits a roll call for the checked
 * ones. Class data flows from initParam or the popup into getChildInfosOfClass. That method parses
 * the reply, moves same-name duplicates into mFilterChildList and binds the rest to
 * SelectStudentAdapter. signinClick turns the checked rows, plus their hidden duplicates, into
 * jsonArray and starts GetAddBatch. In the background, GetAddBatch calls
 * callTheRollForChooseChilds to obtain batchid, then generatePresenceRecord to set isSignSuccess,
 * which onPostExecute reports as a toast.
 */
package com.ixnebex.iyoumi.classmanage;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.activity.BaseActivity;
import com.ixnebex.iyoumi.adapter.base.CommonAdapter;
import com.ixnebex.iyoumi.domain.ClassInfoBean;
import com.ixnebex.iyoumi.domain.ClockChildBean;
import com.ixnebex.iyoumi.domain.PageBean;
import com.ixnebex.iyoumi.utils.CustomToast;
import com.ixnebex.iyoumi.utils.HttpSubThreadUtils;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.ObjectParser;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields below are shared between UI callbacks and GetAddBatch's background work, so
 * signinClick must fill jsonArray and reset isSignSuccess before the task starts.
 */
public class CallTheRollActivity extends BaseActivity {
	String TAG = getClass().getSimpleName();
	// Anchor of the class selection popup
	private Button chooseClassBt;
	private ListView mAllChildListView;
	private ImageView chooseClassTip;
	private TextView chooseClassName;

	private PopupWindow classListView;
	private View layoutDropView;
	private ListView classDropList;

	private SaveDataToSharePrefernce sharePrefernce;

	/**
	 * Parsed from preferences in initParam. The popup rows are built from this same list, so the
	 * clicked position in onItemClick indexes straight into it.
	 */
	private List<ClassInfoBean> mClassInfoBeans;

	// Children of the currently selected class, without same-name duplicates
	private List<ClockChildBean> mChildList;

	// Same-name duplicates removed from mChildList
	private List<ClockChildBean> mFilterChildList = new ArrayList<ClockChildBean>();

	/**
	 * Recreated on each class load. It holds the same list object as mChildList, so checkbox
	 * changes update the very beans that signinClick later reads.
	 */
	private SelectStudentAdapter selectPeopleAdapter;
	// Ids of all children selected for the roll call
	private List<Integer> choosedChildList = new ArrayList<Integer>();

	// Ids of the selected children sent to the server
	private JSONArray jsonArray = new JSONArray();

	// Id of the batch created by the server
	private String batchid = "";

	/**
	 * Stays 0 until the first children reply arrives. It is set only in the reply, while the label
	 * changes at once, so it can lag behind the label while a reload is pending.
	 */
	private int currChooseClassId;

	// Whether the roll call succeeded
	private boolean isSignSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_manage);

		sharePrefernce = new SaveDataToSharePrefernce(this);

		chooseClassBt = (Button) findViewById(R.id.classChoose);
		chooseClassName = (TextView) findViewById(R.id.classChooseName);

		chooseClassTip = (ImageView) findViewById(R.id.classChooseImageTip);

		mAllChildListView = (ListView) findViewById(R.id.childInfoList);

		// The class list comes from preferences as a JSON string, and initParam reads index 0, so
		// it needs at least one class.
		initParam(sharePrefernce.getClassInfos());
	}

	private void initParam(String jsonString) {
		mClassInfoBeans = new ObjectParser<ClassInfoBean>().getList(jsonString, ClassInfoBean.class);

		// The first class is selected initially
		getChildInfosOfClass(mClassInfoBeans.get(0).getId());
		chooseClassName.setText(mClassInfoBeans.get(0).getName());
	}

	/**
	 * Loads and shows the children of the given class.
	 * 
	 * @param classId
	 *            class id
	 */
	private void getChildInfosOfClass(final int classId) {
		// Each call starts an independent request. The listener replaces mChildList and the
		// adapter wholesale, so checked states from the previous class do not carry over.
		HttpSubThreadUtils<ClockChildBean> _http = new HttpSubThreadUtils<ClockChildBean>();
		_http.getHttp("http://www.attendance.example/rest/attendance/v1/students/" + classId,
				new HttpSubThreadUtils.OnRequestListener<ClockChildBean>() {

			@Override
			public void requestSucceed(String string, PageBean pageBean) {
				mChildList = new ObjectParser<ClockChildBean>().getList(string, ClockChildBean.class);
				filterChildList();

				selectPeopleAdapter = new SelectStudentAdapter(CallTheRollActivity.this, mChildList);
				mAllChildListView.setAdapter(selectPeopleAdapter);
				// Stored together with the children it belongs to, so a submission always sends the
				// class id of the children shown.
				currChooseClassId = classId;
			}

			@Override
			public void requestFailed(String failMsg) {
			}
		});
	}

	/**
	 * Moves children whose name already occurs earlier in mChildList into
	 * mFilterChildList.
	 */
	private void filterChildList() {
		// Cleared first so duplicates from a previously shown class cannot add extra ids to this
		// class's submission, because signinClick matches on name against this list.
		mFilterChildList.clear();
		// Only the first child with a given name stays in mChildList. Example with names A, B, A,
		// A: at i=0 the match at j=2 steps j back to 1, moves that A and leaves A, B, A. j returns
		// to 2 and matches again, giving A, B, with two A entries in mFilterChildList.
		for (int i = 0; i < mChildList.size(); i++) {
			ClockChildBean child = mChildList.get(i);
			for (int j = i + 1; j < mChildList.size(); j++) {
				ClockChildBean insideChild = mChildList.get(j);
				if (child.studentName.equals(insideChild.studentName)) {
					// Step back so the element shifted into index j is checked too
					j--;
					mFilterChildList.add(insideChild);
					mChildList.remove(insideChild);
				}
			}
		}
	}

	/**
	 * Submits the roll call for the checked children and their same-name
	 * duplicates.
	 * 
	 * @param view
	 */
	public void signinClick(View view) {
		// Rebuilt from scratch on every tap so earlier submissions leave no ids behind.
		choosedChildList.clear();
		jsonArray = null;
		jsonArray = new JSONArray();
		// The null check covers a tap before the first children reply. The loop then adds nothing
		// and the toast below appears.
		for (int i = 0; selectPeopleAdapter != null && i < selectPeopleAdapter.getstudents().size(); i++) {
			if (selectPeopleAdapter.getstudents().get(i).isChecked) {
				choosedChildList.add(selectPeopleAdapter.getstudents().get(i).id);
				// Each checked child pulls in every filtered duplicate with the same name, so one
				// checkbox covers all same-name records. Example: a checked A with id 5 and
				// filtered A entries 7 and 9 give ids 5, 7, 9.
				for (int j = 0; j < mFilterChildList.size(); j++) {
					ClockChildBean child = mFilterChildList.get(j);
					if (selectPeopleAdapter.getstudents().get(i).studentName.equals(child.studentName)) {
						choosedChildList.add(child.id);
					}
				}
			}
		}

		if (choosedChildList.size() > 0) {
			for (int i = 0; i < choosedChildList.size(); i++) {
				// Ids are sent as JSON strings, so the example above becomes ["5","7","9"].
				jsonArray.put("" + String.valueOf(choosedChildList.get(i)));
			}
			// Reset before the task starts, because only generatePresenceRecord sets it to true
			// and onPostExecute reads it afterwards.
			isSignSuccess = false;
			GetAddBatch getAddBatch = new GetAddBatch();
			getAddBatch.execute();
		} else {
			// Nothing checked, so only a short toast is shown and no request is made.
			CustomToast.showToast(CallTheRollActivity.this, "\u8bf7\u9009\u62e9\u5b66\u751f", Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Shows or hides the class selection popup.
	 * 
	 * @param v
	 */
	public void popClassChooseView(View v) {
		// The same tap toggles the popup. An open popup is closed; otherwise a new popup, list and
		// adapter are built each time it opens.
		if (classListView != null && classListView.isShowing()) {
			classListView.dismiss();
			chooseClassTip.setImageResource(R.drawable.down_arrow_little);
		} else {
			layoutDropView = getLayoutInflater().inflate(R.layout.drop_downlist, null);
			classDropList = (ListView) layoutDropView.findViewById(R.id.menulist);
			classDropList.setAdapter(new CommonAdapter<ClassInfoBean>(CallTheRollActivity.this, mClassInfoBeans,
					R.layout.drop_downlist_item) {

				@Override
				public void convert(com.ixnebex.iyoumi.adapter.base.ViewHolder helper, ClassInfoBean item,
						int position) {
					helper.setText(R.id.menuitem, item.getName());
				}
			});

			// Choosing a row updates the label and reloads the children for that class, then
			// closes the popup and returns the arrow icon to its down state.
			classDropList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
					String strItem = mClassInfoBeans.get(arg2).getName();
					chooseClassName.setText(strItem);

					getChildInfosOfClass(mClassInfoBeans.get(arg2).getId());

					if (classListView != null && classListView.isShowing()) {
						classListView.dismiss();
					}
					chooseClassTip.setImageResource(R.drawable.down_arrow_little);

				}
			});
			// Width follows the anchor button so the list lines up under it, and height wraps the
			// rows.
			classListView = new PopupWindow(layoutDropView, chooseClassBt.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			// Transparent background so touches outside dismiss the popup
			ColorDrawable cd = new ColorDrawable(0x00000000);
			classListView.setBackgroundDrawable(cd);
			classListView.update();
			classListView.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
			classListView.setTouchable(true);
			classListView.setOutsideTouchable(true);
			classListView.setFocusable(true);
			classListView.showAsDropDown(chooseClassBt, 0, 0);
			chooseClassTip.setImageResource(R.drawable.up_arrow_little);

			// Touches outside the popup close it and consume the event. Any other touch keeps the
			// up arrow and is passed on to the list.
			classListView.setTouchInterceptor(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
						classListView.dismiss();
						chooseClassTip.setImageResource(R.drawable.down_arrow_little);
						return true;
					}
					chooseClassTip.setImageResource(R.drawable.up_arrow_little);
					return false;
				}
			});
		}
	}

	/**
	 * Creates a roll call batch for the selected children and stores its id.
	 */
	private void callTheRollForChooseChilds() {

		// Cleared first so a failed or rejected request leaves batchid empty, which GetAddBatch
		// treats as no batch.
		batchid = "";
		JSONObject jsonObject = new JSONObject();
		try {
			// The class id is sent as a string, and dictStudentIds carries the array built in
			// signinClick.
			jsonObject.put("dictClassId", "" + currChooseClassId);
			jsonObject.put("memberId", sharePrefernce.getMemberId());
			jsonObject.put("dictStudentIds", jsonArray);

			HttpUitls httpUitls = new HttpUitls("http://www.attendance.example/rest/attendance/v1/addBatch", "POST",
					jsonObject);

			// Synchronous request. This method is called only from GetAddBatch.doInBackground, so
			// it runs off the UI thread.
			String resultString = httpUitls.postToHttp();
			if (resultString != null) {
				JSONObject resultJsonObject = new JSONObject(resultString);
				// batchid is set only when resultCode is "0".
				if (resultJsonObject.getString("resultCode").equals("0")) {
					JSONObject rowsObject = resultJsonObject.getJSONObject("rows");
					batchid = rowsObject.getString("id");
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Asks the server to record attendance for a batch. The path carries the batch id, member id,
	 * the literal platform name and the stored card number. isSignSuccess becomes true only when
	 * resultCode is "0"; any other reply or a parse error leaves it false.
	 */
	private void generatePresenceRecord(String batchId) {
		HttpUitls httpUitls = new HttpUitls();
		String resultsString = httpUitls
				.getHttp("http://www.attendance.example/rest/attendance/v1/addBatchAttendance/" + batchId + "/"
						+ sharePrefernce.getMemberId() + "/" + "Android" + "/" + sharePrefernce.getCardNumber(), null);

		Log.i(TAG, "ExchangeTask==>" + resultsString);
		if (!resultsString.equals("")) {
			try {
				if (new JSONObject(resultsString).getString("resultCode").equals("0")) {
					isSignSuccess = true;
				}
			} catch (JSONException e) {
			}
		}
	}

	/**
	 * List adapter over the children of one class. Each row shows the name, an avatar loaded
	 * through ImageLoader and a checkbox whose state is written back to the bean's isChecked.
	 */
	class SelectStudentAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private List<ClockChildBean> studentslList;
		private DisplayImageOptions options;
		private Context context;

		public SelectStudentAdapter(Context context, List<ClockChildBean> users) {
			this.context = context;
			layoutInflater = layoutInflater.from(context);
			this.studentslList = users;
			this.options = new SaveDataToSharePrefernce(context).initImgLoaderOptions();

			// Record for All Check Box isSelect
			booleanCheck = new boolean[users.size()];
		}

		@Override
		public int getCount() {
			return studentslList.size();
		}

		@Override
		public ClockChildBean getItem(int position) {
			return studentslList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		public List<ClockChildBean> getstudents() {
			return studentslList;
		}

		/**
		 * Per-position check states, sized once from the list given to the constructor. getView
		 * mirrors each bean's isChecked into it.
		 */
		private boolean[] booleanCheck;

		/**
		 * @param position
		 * @param convertView
		 * @param parent
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder = new ViewHolder();
			if (convertView == null) {
				convertView = layoutInflater.inflate(R.layout.row_contact_with_checkbox, null);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.headerImg = (ImageView) convertView.findViewById(R.id.avatar);
				viewHolder.checkbox = (CheckBox) convertView.findViewById(R.id.checkbox);
				viewHolder.row_ll = (LinearLayout) convertView.findViewById(R.id.row_ll);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			String imageUrl = studentslList.get(position).iconPhoto;
			String name = studentslList.get(position).studentName;

			viewHolder.name.setText(name);
			ImageLoader.getInstance().displayImage(imageUrl, viewHolder.headerImg, options);

			viewHolder.checkbox.setButtonDrawable(R.drawable.checkbox_bg_selector);

			// The bean's isChecked is the source of truth, and the array is refreshed from it on
			// every bind.
			if (this.studentslList.get(position).isChecked) {
				booleanCheck[position] = true;
			} else {
				booleanCheck[position] = false;
			}

			// The listener is set before setChecked so that a recycled row's old listener, bound
			// to another position, does not receive this change. The new listener just writes the
			// same value back.
			viewHolder.checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					booleanCheck[position] = isChecked;
					studentslList.get(position).isChecked = isChecked;
				}

			});
			viewHolder.checkbox.setChecked(booleanCheck[position]);
			return convertView;
		}

		public class ViewHolder {

			ImageView headerImg;
			LinearLayout row_ll;
			TextView name;
			CheckBox checkbox;
		}
	}

	/**
	 * Runs the two network calls in order on a background thread and reports the result on the UI
	 * thread. No parameters or progress values are used.
	 */
	class GetAddBatch extends AsyncTask<Integer, Integer, String> {

		@Override
		protected String doInBackground(Integer... params) {

			callTheRollForChooseChilds();

			// The attendance record is created only when a batch was created and a card number is
			// stored. Otherwise isSignSuccess stays false and the failure message is shown.
			if (batchid.length() != 0 && sharePrefernce.getCardNumber().length() != 0) {
				generatePresenceRecord(batchid);
			}
			return null;
		}

		/**
		 * Runs on the UI thread, where the toast can be shown. The outcome comes only from
		 * isSignSuccess, so a missing batch or card number also ends in the failure message.
		 */
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if (isSignSuccess) {
				CustomToast.showToast(CallTheRollActivity.this, "\u70b9\u540d\u6210\u529f", Toast.LENGTH_SHORT);
			} else {
				CustomToast.showToast(CallTheRollActivity.this,
						"\u70b9\u540d\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u70b9\u540d", Toast.LENGTH_SHORT);
			}
		}
	}

}
