/*
 * Lists stored friend-invitation messages and marks them as read. onCreate gives the header the
 * teacher colour for teacher members, then loads every message from InviteMessgeDao into a
 * NewFriendsMsgAdapter. Finally it sets the unread count of the "item_new_friends" contact entry
 * to zero.
 */
package com.ixnebex.iyoumi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.ixnebex.iyoumi.LauncherApplication;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.NewFriendsMsgAdapter;
import com.ixnebex.iyoumi.db.InviteMessgeDao;
import com.ixnebex.iyoumi.domain.InviteMessage;
import com.ixnebex.iyoumi.domain.User;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.List;

/**
 * 好友消息Activity
 */
public class NewFriendsMsgActivity extends BaseActivity{
	private ListView listView;
	private RelativeLayout headerLayout;
	private String memberType = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_friends_msg);
		headerLayout = (RelativeLayout) this.findViewById(R.id.new_friends_navigation);
		memberType = new SaveDataToSharePrefernce(this).getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		listView = (ListView) findViewById(R.id.list);
		InviteMessgeDao dao = new InviteMessgeDao(this);
		List<InviteMessage> msgs = dao.getMessagesList();
		NewFriendsMsgAdapter adapter = new NewFriendsMsgAdapter(this, 1, msgs);
		// After the adapter is set, the next statement clears the new-friends unread count. The
		// contact list must already hold an "item_new_friends" entry, otherwise get returns null
		// and the call fails.
		listView.setAdapter(adapter);
		((User) LauncherApplication.getInstance().getContactList().get("item_new_friends")).setUnreadMsgCount(0);
	}
	
	@Override
	public void back(View view) {
		finish();
	}
}
