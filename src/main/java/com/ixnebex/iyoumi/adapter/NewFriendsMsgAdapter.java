/*
 * Renders each InviteMessage's sender, reason and time into row_invite_msg. getView inflates that
 * layout itself, so the resource id passed to the constructor does not decide how rows look.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.domain.InviteMessage;

import java.util.List;

/**
 * 好友申请消息列表
 */
public class NewFriendsMsgAdapter extends ArrayAdapter<InviteMessage> {

	public NewFriendsMsgAdapter(Context context, int textViewResourceId, List<InviteMessage> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A recycled row keeps its old text until the three setText calls below overwrite
			// every field.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_invite_msg, parent, false);
		}
		InviteMessage msg = getItem(position);
		((TextView) convertView.findViewById(R.id.name)).setText(msg.getFrom());
		((TextView) convertView.findViewById(R.id.message)).setText(msg.getReason());
		((TextView) convertView.findViewById(R.id.time)).setText(msg.getTime());
		return convertView;
	}
}
