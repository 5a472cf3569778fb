/*
 * Shows a one-to-one text chat with the user named by the userId extra and lists the body of every
 * message in the chat SDK's conversation. Sending posts a text message through the chat manager.
 * On success the list is rebuilt from the conversation, and on error a toast shows the reason.
 */
package com.ixnebex.iyoumi.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.ixnebex.iyoumi.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天页面，extras: userId(对方手机号) realName
 */
public class ChatActivity extends BaseActivity {
	private ListView listView;
	private EditText editText;
	private String toChatUsername;
	private EMConversation conversation;
	private List<String> texts = new ArrayList<String>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		toChatUsername = getIntent().getStringExtra("userId");
		((TextView) findViewById(R.id.name)).setText(getIntent().getStringExtra("realName"));
		listView = (ListView) findViewById(R.id.list);
		editText = (EditText) findViewById(R.id.et_sendmessage);
		// The conversation object is fetched once, and refresh rereads it each time, so the list
		// shows whatever messages it holds at that moment.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, texts);
		listView.setAdapter(adapter);
		refresh();
	}

	/**
	 * 发送文字消息
	 */
	public void onSendClick(View view) {
		String content = editText.getText().toString();
		// Only a completely empty field is ignored; text made only of spaces is still sent.
		if (content.length() == 0) {
			return;
		}
		EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
		message.addBody(new TextMessageBody(content));
		message.setReceipt(toChatUsername);
		EMChatManager.getInstance().sendMessage(message, new EMCallBack() {
			// UI work in these callbacks is posted with runOnUiThread, so the list and toasts are
			// touched only on the main thread.
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						refresh();
					}
				});
			}

			@Override
			public void onError(int code, final String error) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(ChatActivity.this, "发送失败：" + error, Toast.LENGTH_SHORT).show();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}
		});
		// The field is cleared as soon as the send starts, before its outcome is known, so the
		// text of a failed message is not kept.
		editText.setText("");
	}

	private void refresh() {
		// Rebuilds the list from scratch instead of appending to it, then scrolls to the last
		// item.
		texts.clear();
		for (EMMessage message : conversation.getAllMessages()) {
			texts.add(message.getBody().getMessage());
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(texts.size() - 1);
	}
}
