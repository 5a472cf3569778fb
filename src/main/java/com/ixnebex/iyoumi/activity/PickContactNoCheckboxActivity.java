/*
 * Shows the user's friend list, fetched over HTTP, and hands the tapped friend's username back to
 * the activity that opened this screen. getContactListFromHttp runs a GET on a worker thread and
 * posts the response string to a Handler, which stores it in contactListResultString and calls
 * allContacts. allContacts turns the "rows" groups into User objects in alluserList, sorts them
 * and calls setAdapter, which binds the list and wires the item click. A tap calls
 * onListItemClick, which returns RESULT_OK with a "username" extra and finishes.
 */
package com.ixnebex.iyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.easemob.util.HanziToPinyin;
import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ContactAdapter;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.HttpUitls;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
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

public class PickContactNoCheckboxActivity extends BaseActivity {

	/**
	 * Null until setAdapter runs; the click listener that reads it is also installed only there,
	 * so a click can't reach a missing adapter.
	 */
	protected ContactAdapter contactAdapter;
	/**
	 * Only getContactList fills this, from the application's contact map; the visible list is
	 * backed by alluserList instead.
	 */
	private List<User> contactList;
	//我们自己的好友列表
	public List<User> alluserList;
	private ListView listView;
	private Sidebar sidebar;
	public Runnable getContactListRun;
	public Handler getContactListHandler;
	/**
	 * Raw response shared between the Handler and allContacts; the Handler must assign it before
	 * allContacts parses it.
	 */
	public String contactListResultString;
	private RelativeLayout headerLayout;
	public SaveDataToSharePrefernce toSharePrefernce;
	private String memberType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_contact_no_checkbox);
		toSharePrefernce = new SaveDataToSharePrefernce(PickContactNoCheckboxActivity.this);
		headerLayout = (RelativeLayout) findViewById(R.id.rl_title_bar);
		memberType = new SaveDataToSharePrefernce(PickContactNoCheckboxActivity.this).getMemberType();
		// Teachers get a different title bar colour; an empty member type keeps the layout
		// default.
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
        listView = (ListView) findViewById(R.id.list);
        sidebar = (Sidebar) findViewById(R.id.sidebar);
        sidebar.setListView(listView);
		contactList = new ArrayList<User>();
		alluserList = new ArrayList<User>();
		// The request is asynchronous, so the list stays empty until the Handler receives the
		// response.
		getContactListFromHttp();
    }

    protected void onListItemClick(int position) {
        // The username returned is whatever allContacts stored from the friend's "mobile" field,
        // or "" if it was null.
        setResult(RESULT_OK, new Intent().putExtra("username", contactAdapter.getItem(position).getUsername()));
        finish();
    }

    @Override
    public void back(View view) {
        finish();
    }
    /*
     *获取好友列表
     */
    private void getContactList() {
        // Cleared first so repeated calls rebuild the list rather than append duplicates.
        contactList.clear();
        Map<String, User> users = LauncherApplication.getInstance().getContactList();
        Iterator<Map.Entry<String, User>> iterator = users.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, User> entry = iterator.next();
            // The two entries under these keys are left out; every other map value is listed.
            if (!entry.getKey().equals("item_new_friends") && !entry.getKey().equals("item_groups")) {
                contactList.add(entry.getValue());
            }
        }
        // 排序
        Collections.sort(contactList, new Comparator<User>() {
            @Override
            public int compare(User lhs, User rhs) {
                // Plain String order on nicknames, with no pinyin conversion; a null nick would
                // throw here.
                return lhs.getNick().compareTo(rhs.getNick());
            }
        });
    }
	/*
    *访问http获取好友列表
    */
	public void getContactListFromHttp() {

		final String urlString = "http://www.school-service.example/rest/friends/v1/list/" + toSharePrefernce.getMemberId();
		// Created while onCreate runs, so handleMessage runs on the UI thread and may touch the
		// ListView through allContacts and setAdapter.
		getContactListHandler = new Handler() {
			@Override public void handleMessage(Message msg) {
				Bundle dataBundle = msg.getData();
				contactListResultString = dataBundle.getString("result");
				// A missing "result" string shows the failure toast and leaves the list empty.
				if (contactListResultString == null) {
					Toast.makeText(PickContactNoCheckboxActivity.this, "获取好友失败", 500).show();
				} else {
					try {
						// If parsing fails part way, users added before the error stay in
						// alluserList but no adapter is set.
						allContacts();
					} catch (JSONException e) {
						e.printStackTrace();
						Toast.makeText(PickContactNoCheckboxActivity.this, "获取好友失败", 500).show();
					}
				}
			}
		};

		getContactListRun = new Runnable() {
			@Override public void run() {
				HttpUitls httpUitls = new HttpUitls();
				String result = httpUitls.getHttp(urlString, null);
				Message msg = new Message();
				Bundle bundle = new Bundle();
				bundle.putString("result", result);
				msg.setData(bundle);
				// The Handler field is assigned before the thread starts, so it is never null
				// here.
				getContactListHandler.sendMessage(msg);
			}
		};
		// 开启子线程
		new Thread(getContactListRun).start();
	}

	/**
	 * Expects {"rows":[{"friends":[...]}, ...]} and appends to alluserList without clearing it.
	 * Any null field becomes "". A missing "rows", an empty rows array or a row without "friends"
	 * throws JSONException.
	 */
	public void allContacts() throws JSONException {
		JSONArray dataArray;
		JSONObject dataObject;
		dataObject = new JSONObject(contactListResultString);
		dataArray = dataObject.getJSONArray("rows");
		Log.e("allContacts", contactListResultString);
		// Row 0 is handled on its own; here the nickname comes from "realName".
		JSONArray contactTeacherArray = dataArray.getJSONObject(0).getJSONArray("friends");
		for (int i = 0; i < contactTeacherArray.length(); i++) {
			JSONObject subJSONObject = contactTeacherArray.getJSONObject(i);
			User user = new User();
			user.setAvatar(subJSONObject.isNull("iconPhoto") ? "" : subJSONObject.getString("iconPhoto"));
			user.setUsername(subJSONObject.isNull("mobile") ? "" : subJSONObject.getString("mobile"));
			user.setUserId(subJSONObject.isNull("id") ? "" : subJSONObject.getString("id"));
			user.setNick(subJSONObject.isNull("realName") ? "" : subJSONObject.getString("realName"));
			user.setIdentity(subJSONObject.isNull("identity") ? "" : subJSONObject.getString("identity"));
			alluserList.add(user);
		}
		// Starts at 1 because row 0 was read above.
		for (int i = 1; i < dataArray.length(); i++) {
			JSONArray contactArray = dataArray.getJSONObject(i).getJSONArray("friends");

			for (int j = 0; j < contactArray.length(); j++) {
				JSONObject subJSONObject = contactArray.getJSONObject(j);
				User user = new User();
				user.setAvatar(subJSONObject.isNull("iconPhoto") ? "" : subJSONObject.getString("iconPhoto"));
				user.setUsername(subJSONObject.isNull("mobile") ? "" : subJSONObject.getString("mobile"));
				user.setUserId(subJSONObject.isNull("id") ? "" : subJSONObject.getString("id"));
				user.setNick(subJSONObject.isNull("identity") ? "" : subJSONObject.getString("identity"));
				user.setIdentity(subJSONObject.isNull("identity") ? "" : subJSONObject.getString("identity"));
				alluserList.add(user);
			}
		}
		// 按昵称首字的拼音首字母排序
		Collections.sort(alluserList, new Comparator<User>() {
			@Override
			public int compare(User o1, User o2) {
				String contactNick1 = o1.getNick();
				String contactNick2 = o2.getNick();
				// If either nick is empty, plain compareTo decides, so an empty nick sorts before
				// any non-empty one.
				if (contactNick1.isEmpty() || contactNick2.isEmpty()) {
					return contactNick1.compareTo(contactNick2);
				}
				// Only the first character is converted. The code assumes the converter returns at
				// least one token, or get(0) throws.
				HanziToPinyin.Token contactNick11 = HanziToPinyin.getInstance().get(contactNick1.substring(0, 1)).get(0);
				HanziToPinyin.Token contactNick22 = HanziToPinyin.getInstance().get(contactNick2.substring(0, 1)).get(0);

				// The key is the uppercase first pinyin letter plus the character itself. For
				// example, "李" gives "L李" and "王" gives "W王", so 李 sorts first. Names sharing a
				// first character compare equal, and Collections.sort keeps their arrival order.
				String cap1 = contactNick11.target.substring(0, 1).toUpperCase() + contactNick1.substring(0, 1);
				String cap2 = contactNick22.target.substring(0, 1).toUpperCase() + contactNick2.substring(0, 1);
				return cap1.compareTo(cap2);
			}
		});
		setAdapter();

	}
    //往listview里添加数据
	public void setAdapter() {
		// A new adapter wraps alluserList each time this runs.
		contactAdapter = new ContactAdapter(this, R.layout.row_contact, alluserList);

		listView.setAdapter(contactAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				PickContactNoCheckboxActivity.this.onListItemClick(position);

			}
		});
	}
}
