/*
 * Shows the address book for the logged-in member and adapts its layout and data to the stored
 * member type. onCreate wires the views, and initView starts ContactlistTask. That task downloads
 * the contacts JSON on a background thread, and loadClassInfo parses it into teacherList,
 * classMemberList/classMap or partrichList. setAdapter then runs on the UI thread and decides
 * which list, adapter and click handler the ListView uses. The search box filters whichever
 * adapter setAdapter installed. Item clicks open ChatActivity or TeacherListInContactList.
 * Deleting a contact clears it from the chat server, the local database, the application's contact
 * map and the adapter.
 */
package com.ixnebex.iyoumi.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.ContextMenu.ContextMenuInfo;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.AdapterContextMenuInfo;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactManager;
import com.easemob.util.HanziToPinyin;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ClassMemberAdapter;
import com.ixnebex.iyoumi.adapter.ClassNameInAddressBookAdapter;
import com.ixnebex.iyoumi.adapter.ContactAdapter;
import com.ixnebex.iyoumi.db.InviteMessgeDao;
import com.ixnebex.iyoumi.db.UserDao;
import com.ixnebex.iyoumi.domain.OneClass;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.ixnebex.iyoumi.widget.Sidebar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ClickableViewAccessibility")
public class ContactlistActivity extends Activity {

	private static String TAG = ContactlistActivity.class.getSimpleName();
	/**
	 * Set only by setAdapter, so it stays null until the download task has finished; it backs the
	 * teacher list for parents and the single-class parent list for teachers.
	 */
	private ContactAdapter adapter; // 老师或家长列表
	/**
	 * teacherList is filled from row 0 of the response, classMemberList holds one entry per class
	 * when there are several classes, and partrichList holds the parents of a single class.
	 */
	private List<User> contactList, teacherList, classMemberList, partrichList;// 家长联系人，老师联系人列表,班级成员列表，家长
	public List<OneClass> classList;
	private ListView listView;
	private boolean hidden;
	private Sidebar sidebar;
	private InputMethodManager inputMethodManager;
	private List<String> blackList;
	private TextView classListHint;
	ImageButton clearSearch;
	EditText query;
	public Handler getContactListHandler;
	public Runnable getContactListRun;
	public SaveDataToSharePrefernce toSharePrefernce;
	String currentUsername;
	String lowerCaseMd5Pwd;
	public String contactListResultString;
	private JSONObject contactJsonObject;
	private JSONArray contactData;

	private RelativeLayout headerLayout;
	public RelativeLayout teacherLayout, groupChatLayout;

	public String[] classNamesStrings;
	/**
	 * True when the response has more than two rows, that is, at least two classes; it decides
	 * both the adapter and the filter target.
	 */
	public boolean moreThanOneClass;

	/**
	 * Maps each class name to that class's raw "friends" array, so a tapped class can be handed on
	 * as a JSON string.
	 */
	private Map<String, JSONArray> classMap;

	private String memberType = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_contact_list);
		// Views are wired and data loaded only on a fresh start or when the saved state lacks the
		// isConflict flag; otherwise only the layout is set.
		if (savedInstanceState == null
				|| !savedInstanceState.getBoolean("isConflict", false)) {
			toSharePrefernce = new SaveDataToSharePrefernce(this);
			headerLayout = (RelativeLayout) findViewById(R.id.contact_navigation);
			memberType = new SaveDataToSharePrefernce(this).getMemberType();
			classListHint = (TextView) findViewById(R.id.class_list_hint);

			teacherLayout = (RelativeLayout) findViewById(R.id.teacher_list_relative);

			groupChatLayout = (RelativeLayout) findViewById(R.id.group_list_relative);

			listView = (ListView) findViewById(R.id.list);
			sidebar = (Sidebar) findViewById(R.id.sidebar);
			sidebar.setListView(listView);

			// Teachers get the coloured header and the teacher-list and group-chat rows, with no
			// sidebar; every other member type hides those rows and uses the alphabet sidebar.
			if (memberType.equalsIgnoreCase("teacher")) {
				headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
				sidebar.setVisibility(View.GONE);
				teacherLayout.setOnClickListener(showTeacherListClick);
				groupChatLayout.setOnClickListener(showGroupChatClick);
			} else {
				teacherLayout.setVisibility(View.GONE);
				classListHint.setVisibility(View.GONE);
				groupChatLayout.setVisibility(View.GONE);
				sidebar.setVisibility(View.VISIBLE);
			}

			inputMethodManager = (InputMethodManager) getSystemService(ContactlistActivity.this.INPUT_METHOD_SERVICE);

			contactList = new ArrayList<User>();
			teacherList = new ArrayList<User>();
			classMemberList = new ArrayList<User>();
			partrichList = new ArrayList<User>();
			classList = new ArrayList<OneClass>();

			initView();
		}
	}

	public void initView() {
		query = (EditText) findViewById(R.id.query);
		query.setHint(R.string.search);
		clearSearch = (ImageButton) findViewById(R.id.search_clear);

		// Filtering targets the same adapter that setAdapter chose for the member type. Exceptions
		// are swallowed, so typing before the adapter exists does nothing.
		query.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {
				// Member types other than "patriarch" and "teacher" get no filtering.
				if (memberType.equalsIgnoreCase("patriarch")) {
					try {
						adapter.getFilter().filter(s);
						if (s.length() > 0) {
							clearSearch.setVisibility(View.VISIBLE);
						} else {
							clearSearch.setVisibility(View.INVISIBLE);
						}
					} catch (Exception e) {
					}
				} else if (memberType.equalsIgnoreCase("teacher")) {
					try {
						if (moreThanOneClass) {
							classMemberAdapter.getFilter().filter(s);
							if (s.length() > 0) {
								clearSearch.setVisibility(View.VISIBLE);
							} else {
								clearSearch.setVisibility(View.INVISIBLE);
							}
						} else {
							adapter.getFilter().filter(s);
							if (s.length() > 0) {
								clearSearch.setVisibility(View.VISIBLE);
							} else {
								clearSearch.setVisibility(View.INVISIBLE);
							}
						}
					} catch (Exception e) {
					}
				}

			}

			public void beforeTextChanged(CharSequence s, int arg1, int arg2,
					int arg3) {

			}

			public void afterTextChanged(Editable arg0) {

			}
		});
		clearSearch.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				query.getText().clear();
				hideSoftKeyboard();
			}
		});

		// Returning false lets the list still scroll and receive clicks after the keyboard is
		// hidden.
		listView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
					if (getCurrentFocus() != null)
						inputMethodManager.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

		// Loading starts only after the list and search listeners are in place, because
		// onPostExecute immediately fills the list.
		ContactlistTask contactlistTask = new ContactlistTask();
		contactlistTask.execute();

	}

	/**
	 * Parents see the sorted teacherList. Teachers with several classes see class names, which
	 * open member lists. A teacher with one class sees that class's parents, which open a chat.
	 */
	public void setAdapter() {
		
		if (memberType.equalsIgnoreCase("patriarch")) {
			adapter = new ContactAdapter(this, R.layout.row_contact, teacherList);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(goChatClick);

		} else {

			if (moreThanOneClass) {
				classListHint.setVisibility(View.VISIBLE);
				classMemberAdapter = new ClassMemberAdapter(this,
						R.layout.row_contact, classMemberList);
				listView.setAdapter(classMemberAdapter);
				listView.setOnItemClickListener(showClassMembersClick);
			} else {
				adapter = new ContactAdapter(this, R.layout.row_contact,
						partrichList);
				listView.setAdapter(adapter);
				listView.setOnItemClickListener(goChatClick);
			}

		}
	}

	/**
	 * A classMemberList entry's nick is the class name, which is also its classMap key, so the
	 * tapped row's friends array can be forwarded as the "classMembers" extra.
	 */
	private AdapterView.OnItemClickListener showClassMembersClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			Intent intent = new Intent(ContactlistActivity.this,
					TeacherListInContactList.class);

			String key = classMemberAdapter.getItem(position).getNick();
			Log.i("classmemberadapterkey", key);
			String classMemberString = classMap.get(key).toString();
			intent.putExtra("type", "class").putExtra("classMembers",
					classMemberString);
			startActivity(intent);

		}
	};

	private ClassMemberAdapter classMemberAdapter;
	private ClassNameInAddressBookAdapter classNameInAddressBookAdapter;

	/**
	 * Expects a "rows" array: row 0 carries the teachers in "friends", and each later row is a
	 * class with "name" and "friends". Example: with 3 rows, moreThanOneClass is true and
	 * classNamesStrings has 2 names; with 2 rows, row 1's friends become partrichList; with 1 row,
	 * partrichList stays empty. This runs on the task's background thread.
	 */
	public void loadClassInfo() throws JSONException {

		if (memberType.equalsIgnoreCase("")) {
		}
		JSONObject contractObject = new JSONObject(contactListResultString);

		JSONArray rowArray = contractObject.getJSONArray("rows");
		JSONArray teacherListArray = rowArray.getJSONObject(0).getJSONArray(
				"friends");

		for (int i = 0; i < teacherListArray.length(); i++) {
			User user = new User();
			JSONObject toJsonObject = teacherListArray.getJSONObject(i);
			user.setUserId(toJsonObject.isNull("id") ? "" : toJsonObject
					.getString("id"));
			// Username and mobile both come from "mobile"; the username is what chat and deletion
			// use as the contact's identifier.
			user.setUsername(toJsonObject.isNull("mobile") ? "" : toJsonObject
					.getString("mobile"));
			user.setMoblie(toJsonObject.isNull("mobile") ? "" : toJsonObject
					.getString("mobile"));

			user.setAvatar(toJsonObject.isNull("iconPhoto") ? ""
					: toJsonObject.getString("iconPhoto"));

			user.setRealName(toJsonObject.isNull("realName") ? ""
					: toJsonObject.getString("realName"));

			user.setNick(toJsonObject.isNull("realName") ? "" : toJsonObject
					.getString("realName"));

			// A header letter is set only for a non-blank realName; otherwise the header stays
			// unset.
			if (!toJsonObject.isNull("realName")
					&& toJsonObject.getString("realName").trim().length() > 0) {
				setUserHearder(toJsonObject.getString("realName").trim(), user);
			}

			teacherList.add(user);

		}
		// 对老师列表进行排序
		Collections.sort(teacherList, new Comparator<User>() {

			// sortKey puts the uppercase first pinyin letter before the first character, so names
			// group by that letter and then by character; blank nicks give "" and sort first.
			@Override
			public int compare(User lhs, User rhs) {
				String lStr = sortKey(lhs.getNick());
				String rStr = sortKey(rhs.getNick());
				return lStr.compareTo(rStr);
			}
		});

		// Sized for the class rows only, and filled only in the several-classes branch.
		classNamesStrings = new String[rowArray.length() - 1];
		if (rowArray.length() > 2) {
			moreThanOneClass = true;
			classMap = new HashMap<String, JSONArray>();

			for (int i = 1; i < rowArray.length(); i++) {

				User user = new User();
				JSONObject toJsonObject = rowArray.getJSONObject(i);
				user.setNick(toJsonObject.isNull("name") ? "" : toJsonObject
						.getString("name"));
				classMemberList.add(user);

				String temp = rowArray.getJSONObject(i).getString("name");
				JSONArray classTempJsonArray = rowArray.getJSONObject(i)
						.getJSONArray("friends");

				// The name sits at i - 1 because row 0 is the teacher row.
				classNamesStrings[i - 1] = temp;

				classMap.put(temp, classTempJsonArray);
			}

		} else {
			moreThanOneClass = false;
			if (rowArray.length() > 1) {
				JSONArray classTempJsonArray = rowArray.getJSONObject(1)
						.getJSONArray("friends");
				for (int j = 0; j < classTempJsonArray.length(); j++) {
					User user = new User();
					JSONObject toJsonObject = classTempJsonArray
							.getJSONObject(j);
					user.setUserId(toJsonObject.isNull("id") ? "" : toJsonObject
							.getString("id"));
					user.setUsername(toJsonObject.isNull("mobile") ? ""
							: toJsonObject.getString("mobile"));

					user.setAvatar(toJsonObject.isNull("iconPhoto") ? ""
							: toJsonObject.getString("iconPhoto"));

					user.setMoblie(toJsonObject.isNull("mobile") ? ""
							: toJsonObject.getString("mobile"));

					// Parents are labelled and sorted by their "identity" value, which is used as
					// both nick and identity.
					user.setNick(toJsonObject.isNull("identity") ? ""
							: toJsonObject.getString("identity"));

					user.setIdentity(toJsonObject.isNull("identity") ? ""
							: toJsonObject.getString("identity"));

					partrichList.add(user);

				}
			}

			// 对家长列表进行排序
			Collections.sort(partrichList, new Comparator<User>() {

				@Override
				public int compare(User lhs, User rhs) {
					String lStr = sortKey(lhs.getNick());
					String rStr = sortKey(rhs.getNick());
					return lStr.compareTo(rStr);
				}
			});
		}

	}

	/**
	 * The server deletion runs on a worker thread while a non-dismissable progress dialog shows.
	 * On success, the user is removed from the database and the application map by username, then
	 * from the adapter on the UI thread. On failure, the exception message is appended to the
	 * failure text. The dialog is dismissed in both paths.
	 */
	public void deleteContact(final User tobeDeleteUser) {
		String st1 = getResources().getString(R.string.deleting);
		final String st2 = getResources().getString(
				R.string.Delete_failed);
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setMessage(st1);
		pd.setCanceledOnTouchOutside(false);
		pd.show();
		new Thread(new Runnable() {
			public void run() {
				try {
					EMContactManager.getInstance().deleteContact(
							tobeDeleteUser.getUsername());
					// 删除db和内存中此用户的数据
					UserDao dao = new UserDao(ContactlistActivity.this);
					dao.deleteContact(tobeDeleteUser.getUsername());
					LauncherApplication.getInstance().getContactList()
							.remove(tobeDeleteUser.getUsername());
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							adapter.remove(tobeDeleteUser);
							adapter.notifyDataSetChanged();
						}
					});
				} catch (final Exception e) {
					runOnUiThread(new Runnable() {
						public void run() {
							pd.dismiss();
							Toast.makeText(ContactlistActivity.this,
									st2 + e.getMessage(), Toast.LENGTH_LONG)
									.show();
						}
					});

				}

			}
		}).start();

	}

	/**
	 * Clearing the adapter before setAdapter forces the list to rebuild from the current lists, on
	 * the UI thread whichever thread calls this.
	 */
	public void refresh() {
		try {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					listView.setAdapter(null);
					setAdapter();
					Log.e("refresh", "refresh");
				}
			});

		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * Hides the keyboard only when the window isn't already in the hidden state and some view
	 * holds focus.
	 */
	void hideSoftKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
				inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterContextMenuInfo info = ((AdapterContextMenuInfo) menuInfo);
		// Only rows above position 1 get the contact context menu.
		if (info.position > 1) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.context_contact_list, menu);
		}
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.delete_contact) {

			// 删除联系人
			final User tobeDeleteUser = adapter
					.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			deleteContact(tobeDeleteUser);
			// 删除相关的邀请消息
			InviteMessgeDao dao = new InviteMessgeDao(this);
			dao.deleteMessage(tobeDeleteUser.getUsername());
			return true;
		} else if (item.getItemId() == R.id.add_to_blacklist) {
			User user = adapter
					.getItem(((AdapterContextMenuInfo) item.getMenuInfo()).position);
			return true;
		}
		return super.onContextItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	/**
	 * The header is the uppercase first pinyin letter of the name's first character; any letter
	 * outside A–Z is replaced by "#".
	 */
	protected void setUserHearder(String username, User user) {
		String headerName = null;
		;
		headerName = username.trim();

		user.setHeader(HanziToPinyin.getInstance()
				.get(headerName.substring(0, 1)).get(0).target.substring(0, 1)
				.toUpperCase());
		char header = user.getHeader().toUpperCase().charAt(0);
		if (header < 'A' || header > 'Z') {
			user.setHeader("#");
		}
	}

	private static String sortKey(String nick) {
		String name = nick.trim();
		if (name.length() == 0) {
			return "";
		}
		return HanziToPinyin.getInstance().get(name.substring(0, 1)).get(0).target
				.substring(0, 1).toUpperCase() + name.substring(0, 1);
	}

	/**
	 * The username is passed as "userId" and the nick as "realName", with "from" marking a newly
	 * opened dialog.
	 */
	private OnItemClickListener goChatClick = new OnItemClickListener() {
		@Override
		public void onItemClick(final AdapterView<?> parent, View view,
				int position, long id) {

			final String toChatUserName = adapter.getItem(position)
					.getUsername();
			String realName = adapter.getItem(position).getNick();
			startActivity(new Intent(ContactlistActivity.this,
					ChatActivity.class).putExtra("userId",
					adapter.getItem(position).getUsername())
					.putExtra("realName", realName).putExtra("from",
							"newDialog"));

		}

	};

	/**
	 * Logs into the chat service with the stored login name and the lowercase MD5 of the stored
	 * password. On success, it loads all conversations; if loading throws, a failure toast is
	 * shown on the UI thread.
	 */
	public void loginToEM() {
		SaveDataToSharePrefernce savePrefernce = new SaveDataToSharePrefernce(
				this);
		lowerCaseMd5Pwd = savePrefernce.getMD5Str(savePrefernce.getLoginPwd())
				.toLowerCase();

		 currentUsername = savePrefernce.getLoginUserName();

		EMChatManager.getInstance().login(currentUsername, lowerCaseMd5Pwd,
				new EMCallBack() {

					@Override
					public void onSuccess() {
						ContactlistActivity.this.runOnUiThread(new Runnable() {
							public void run() {
							}
						});
						Log.e("ContactListFragment==>LoginToEM", "环信登陆成功");
						try {
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							e.printStackTrace();
							ContactlistActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									Toast.makeText(
											ContactlistActivity.this,
											R.string.login_failure_failed,
											1000).show();
								}
							});
							return;
						}
					}

					@Override
					public void onProgress(int progress, String status) {
					}

					@Override
					public void onError(int code, String message) {
						Log.e("ContactListFragment==>LoginToEM", "环信登陆失败");
						ContactlistActivity.this.runOnUiThread(new Runnable() {
							public void run() {
							}
						});
					}
				});
	}

	/**
	 * Opens the shared member screen in "teacher" mode; class clicks open it in "class" mode
	 * instead.
	 */
	private OnClickListener showTeacherListClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			Intent teacherListIntent = new Intent().setClass(
					ContactlistActivity.this, TeacherListInContactList.class)
					.putExtra("type", "teacher");
			ContactlistActivity.this.startActivity(teacherListIntent);
		}
	};

	private OnClickListener showGroupChatClick = new OnClickListener() {

		@Override
		public void onClick(View v) {

			ContactlistActivity.this.startActivity(new Intent(
					ContactlistActivity.this, GroupsActivity.class));
		}
	};

	public void back(View view) {
		finish();
	}

	/**
	 * Issues a blocking GET for the current member id, so it must stay off the UI thread. A null
	 * response leaves all lists empty. A JSONException is only printed, which can leave lists
	 * partly filled.
	 */
	private void getContaclistData() {

		String path = "http://contacts.example/rest/friends/v1/list/"
				+ toSharePrefernce.getMemberId();
		HttpUitls httpUitls = new HttpUitls();
		contactListResultString = httpUitls.getHttp(path, null);

		if (contactListResultString != null) {
			try {
				loadClassInfo();
			} catch (JSONException e) {

				e.printStackTrace();
			}
		}

	}

	/**
	 * 获取联系人列表
	 */
	private class ContactlistTask extends AsyncTask<String, Integer, Boolean> {

		/**
		 * Always reports true, so setAdapter runs even when the download or parsing failed,
		 * showing whatever the lists hold.
		 */
		@Override
		protected Boolean doInBackground(String... params) {
			getContaclistData();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			setAdapter();
		}

	}
}
