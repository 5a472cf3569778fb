/*
 * Shows a searchable list of either teachers or class members, grouped by a letter index, and lets
 * the user pick one. In teacher mode it fetches the logged-in member's friend list over HTTP
 * through PosterSyncTask, drops the current user, sorts the rest and binds the adapter in
 * onPostExecute. In any other mode it parses the JSON array passed in the classMembers extra and
 * binds the adapter at once. Each entry gets a one-letter header from setUserHearder that
 * ContactAdapter and the Sidebar use for grouping, and the search box filters the adapter. Tapping
 * an entry returns its id and username to the caller when launched with askforleave, and otherwise
 * opens a chat.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ContactAdapter;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.video.util.AsyncTask;
import com.ixnebex.iyoumi.widget.LoadingDilalog;
import com.ixnebex.iyoumi.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class TeacherListInContactList extends Activity {
	private ListView listView;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;
	/**
	 * Holds the rows shown in either mode; the adapter is built over this same list, so it must be
	 * filled and sorted before setAdapter runs.
	 */
	private List<User> teacherList;
	private List<User> contactList;
	private List<User> testForDBsString;
	private ContactAdapter adapter;
	private boolean hidden;

	private RelativeLayout headerLayout;
	private TextView titleTextView;
	private String memberType = "";
	public RelativeLayout teacherLayout;
	EditText query;
	ImageButton clearSearch;
	private String type;

	/**
	 * Raw response of the friends request, written by getTeacherData and read by getContactList;
	 * it is left null when the request or parsing fails, and doInBackground reports that as
	 * failure.
	 */
	public String contactListResultString;
	public Handler getContactListHandler;
	public Runnable getContactListRun;

	/**
	 * Created only in teacher mode, before the task starts, because getTeacherData and
	 * getContactList read the member id and login name from it.
	 */
	public SaveDataToSharePrefernce toSharePrefernce;
	/**
	 * Holds the askforleave extra; when it equals askforleave, a tap returns the chosen person to
	 * the caller instead of opening a chat.
	 */
	private String askforleveString = "";
	private LoadingDilalog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_teacher_list_in_contact_list);
		titleTextView = ((TextView) findViewById(R.id.title));
		// The launching intent must carry a type extra. Only teacher mode shows the loading
		// dialog, and onPostExecute dismisses it under the same check.
		if (getIntent().getStringExtra("type").equalsIgnoreCase("teacher")) {
			titleTextView.setText("教师列表");
			pDialog = new LoadingDilalog(TeacherListInContactList.this);
			pDialog.show();
		} else {
			titleTextView.setText("家长列表");

		}
		askforleveString = getIntent().getStringExtra("askforleave");

		testForDBsString = new ArrayList<User>();
		type = getIntent().getStringExtra("type");
		initView();
		teacherList = new ArrayList<User>();
		// 获取老师信息
		if (type.equalsIgnoreCase("teacher")) {
			toSharePrefernce = new SaveDataToSharePrefernce(
					TeacherListInContactList.this);
			PosterSyncTask posterSyncTask = new PosterSyncTask();
			posterSyncTask.execute();
		} else {
			// Parent mode: the class members arrive as a JSON array string, and every null field
			// becomes an empty string so later getters never return null.
			String classNamesString = getIntent().getStringExtra("classMembers");
			JSONArray classMemberArray;
			try {
				classMemberArray = new JSONArray(classNamesString);
				for (int i = 0; i < classMemberArray.length(); i++) {
					JSONObject userObject = classMemberArray.getJSONObject(i);
					User user = new User();
					user.setUserId(userObject.isNull("id") ? "" : userObject
							.getString("id"));
					user.setUsername(userObject.isNull("mobile") ? ""
							: userObject.getString("mobile"));
					user.setMoblie(userObject.isNull("mobile") ? ""
							: userObject.getString("mobile"));
					user.setAvatar(userObject.isNull("iconPhoto") ? ""
							: userObject.getString("iconPhoto"));
					user.setNick(userObject.isNull("realName") ? ""
							: userObject.getString("realName"));
					user.setIdentity(userObject.isNull("identity") ? ""
							: userObject.getString("identity"));
					// 设置header
					setUserHearder(userObject.getString("realName"), user);
					teacherList.add(user);

				}
				// 排序
				Collections.sort(teacherList, new Comparator<User>() {
					@Override
					public int compare(User lhs, User rhs) {
						String preHeader = HanziToPinyin.getInstance()
								.get(lhs.getNick().trim().substring(0, 1))
								.get(0).target.substring(0, 1).toUpperCase()
								+ lhs.getNick().trim().substring(0, 1);
						String nextHeader = HanziToPinyin.getInstance()
								.get(rhs.getNick().trim().substring(0, 1))
								.get(0).target.substring(0, 1).toUpperCase()
								+ rhs.getNick().trim().substring(0, 1);
						return preHeader.compareTo(nextHeader);
					}
				});
				// Bound synchronously here since no request is involved; a malformed array jumps
				// to the catch and leaves the list unbound.
				setAdapter();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 初始化组件
	 */
	public void initView() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		headerLayout = (RelativeLayout) findViewById(R.id.teacher_list_navigation);
		memberType = new SaveDataToSharePrefernce(TeacherListInContactList.this)
				.getMemberType();
		// Only members whose stored type is teacher get the teacher-coloured navigation bar.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		listView = (ListView) findViewById(R.id.list);
		sidebar = (Sidebar) findViewById(R.id.sidebar);
		sidebar.setListView(listView);
		// 搜索框
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		query.clearFocus();
		clearSearch = (ImageButton) findViewById(R.id.search_clear);
		query.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				try {
					// Filtering is delegated to ContactAdapter. The catch swallows the exception
					// thrown while the adapter is still null, as in teacher mode before the
					// request returns.
					adapter.getFilter().filter(s);
					if (s.length() > 0) {
						clearSearch.setVisibility(View.VISIBLE);
					} else {
						clearSearch.setVisibility(View.INVISIBLE);
					}
				} catch (Exception e) {
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		clearSearch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged again, which resets the filter and hides
				// this button.
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

	}

	/**
	 * 设置适配器同时设定监听
	 */
	public void setAdapter() {
		// Re-creates the adapter over teacherList each time this is called and registers the click
		// and touch listeners again.
		adapter = new ContactAdapter(TeacherListInContactList.this,
				R.layout.row_contact, teacherList);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String username = adapter.getItem(position).getUsername();
				String realName = adapter.getItem(position).getNick();
				String memberId = adapter.getItem(position).getUserId();
				// Pick mode hands back memberId and username with RESULT_OK and resets the flag
				// before finishing. Otherwise ChatActivity opens with the username, which holds
				// the mobile number, passed as userId.
				if (askforleveString != null
						&& askforleveString.equals("askforleave")) {
					Intent intent = new Intent();
					intent.putExtra("memberId", memberId);
					intent.putExtra("username", username);
					setResult(RESULT_OK, intent);
					askforleveString = "";
					finish();
				} else
					startActivity(new Intent().setClass(
							TeacherListInContactList.this, ChatActivity.class)
							.putExtra("realName", realName)
							.putExtra("userId",
									adapter.getItem(position).getUsername())
							.putExtra("from", "newDialog"));

			}
		});
		listView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.i("TeacherListIContactList", "隐藏软键盘");
				// Touching the list hides the keyboard unless the window is already in the hidden
				// state; flag 2 is HIDE_NOT_ALWAYS.
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null) {
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(), 2);
					}
				}
				// Returning false leaves the touch unconsumed, so scrolling and item clicks still
				// work.
				return false;
			}
		});
	}

	/**
	 * 获取联系人列表，过滤掉当前登录用户并排序
	 */
	public void getContactList() throws JSONException {
		// Expects rows[0].friends in the response. A missing key throws JSONException, which
		// getTeacherData handles by clearing the list.
		JSONObject jsonObject = new JSONObject(contactListResultString);
		JSONArray jsonArray = jsonObject.getJSONArray("rows").getJSONObject(0)
				.getJSONArray("friends");
		for (int i = 0; i < jsonArray.length(); i++) {
			User teacherUser = new User();
			JSONObject teacherObject = jsonArray.getJSONObject(i);
			// Skips the entry whose mobile matches the logged-in username, so users never appear
			// in their own list.
			if (toSharePrefernce.getLoginUserName().equals(
					teacherObject.getString("mobile").toString())) {
				continue;
			} else {
				teacherUser
						.setUserId(teacherObject.isNull("id") ? "" : teacherObject
								.getString("id"));
				teacherUser.setUsername(teacherObject.isNull("mobile") ? ""
						: teacherObject.getString("mobile"));
				teacherUser.setMoblie(teacherObject.isNull("mobile") ? ""
						: teacherObject.getString("mobile"));
				teacherUser.setAvatar(teacherObject.isNull("iconPhoto") ? ""
						: teacherObject.getString("iconPhoto"));
				teacherUser.setNick(teacherObject.isNull("realName") ? ""
						: teacherObject.getString("realName"));
				setUserHearder(teacherObject.getString("realName"), teacherUser);
				teacherList.add(teacherUser);
			}

		}
		// 排序
		Collections.sort(teacherList, new Comparator<User>() {
			@Override
			public int compare(User lhs, User rhs) {
				String preHeader = HanziToPinyin.getInstance()
						.get(lhs.getNick().trim().substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase()
						+ lhs.getNick().trim().substring(0, 1);
				String nextHeader = HanziToPinyin.getInstance()
						.get(rhs.getNick().trim().substring(0, 1)).get(0).target
						.substring(0, 1).toUpperCase()
						+ rhs.getNick().trim().substring(0, 1);
				return preHeader.compareTo(nextHeader);
			}
		});
	}

	/**
	 * Same conditional hide as the list's touch listener, called after the search text is cleared.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null) {
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(), 2);
			}
		}
	}

	public void back(View view) {
		finish();
	}

	/**
	 * 设置hearder属性，方便通讯中对联系人按header分类显示，以及通过右侧ABCD...快速定位联系人
	 * 
	 * @param username
	 * @param user
	 */
	protected void setUserHearder(String username, User user) {
		// The header always comes from the trimmed nick.
		String headerName = null;
		if (!TextUtils.isEmpty(user.getNick())) {
			headerName = user.getNick().trim();
		} else {
			headerName = user.getNick().trim();
		}
		// Takes the first letter of the pinyin target of the nick's first character, uppercased.
		// For example, a nick starting with 李 whose target starts with L gets header L.
		user.setHeader((HanziToPinyin.getInstance()
				.get(headerName.substring(0, 1)).get(0).target.substring(0, 1))
				.toUpperCase());
		char header = user.getHeader().toUpperCase().charAt(0);
		// Anything outside A–Z, such as a token starting with a digit, is grouped under #.
		if (header < 'A' || header > 'Z') {
			user.setHeader("#");
		}
	}

	public void showUserDetailClick(View view) {

	}

	/**
	 * 测试缓存所用
	 */
	private void test4DB() {
		// Rebuilds testForDBsString from the values of the application's cached contact map,
		// discarding earlier contents.
		testForDBsString.clear();
		Map<String, User> users = LauncherApplication.getInstance()
				.getContactList();
		Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
		while (iterator.hasNext()) {
			Map.Entry<String, User> entry = iterator.next();
			testForDBsString.add(entry.getValue());
		}
	}

	/**
	 * 获取老师数据
	 */
	private void getTeacherData() {
		// The member id stored in shared preferences selects whose friend list is fetched.
		String url = "http://www.school-app.example/rest/friends/v1/list/" + toSharePrefernce.getMemberId();
		HttpUitls httpUitls = new HttpUitls();
		contactListResultString = httpUitls.getHttp(url, null);
		// A null response means the request failed. Returning here leaves contactListResultString
		// null, so doInBackground reports false.
		if (contactListResultString == null) {
			return;
		}
		try {
			getContactList();
		} catch (JSONException e) {
			e.printStackTrace();
			// On bad JSON, rows already added are dropped and the response is nulled, so the user
			// sees an empty list and a failure toast.
			teacherList.clear();
			contactListResultString = null;
		}
	}

	/**
	 * 获取老师数据异步方法
	 * 
	 */
	public class PosterSyncTask extends AsyncTask<String, Integer, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			getTeacherData();
			// Success is judged only by whether a response string survived parsing.
			return contactListResultString != null;
		}

		@Override
		protected void onPreExecute() {

		}

		/**
		 * 请求结束，设置适配器
		 */
		@Override
		protected void onPostExecute(Boolean result) {
			// The adapter is bound even on failure, so the list and search box still work, just
			// empty.
			setAdapter();
			if (result == null || !result) {
				Toast.makeText(TeacherListInContactList.this, "获取教师列表失败",
						Toast.LENGTH_SHORT).show();
			}
			if (getIntent().getStringExtra("type").equalsIgnoreCase("teacher")) {
				pDialog.dismiss();
			}

		}
	}
}
