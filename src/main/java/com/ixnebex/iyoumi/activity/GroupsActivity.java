/*
 * Lists the names of all chat groups known to the group manager in a plain text list.
 */
package com.ixnebex.iyoumi.activity;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.easemob.chat.EMGroup;
import com.easemob.chat.EMGroupManager;
import com.ixnebex.iyoumi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 群聊列表
 */
public class GroupsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_groups);
		List<String> names = new ArrayList<String>();
		// The names are read once, when the screen is created; groups joined or left later appear
		// only when the screen is opened again.
		for (EMGroup group : EMGroupManager.getInstance().getAllGroups()) {
			names.add(group.getGroupName());
		}
		((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, names));
	}
}
