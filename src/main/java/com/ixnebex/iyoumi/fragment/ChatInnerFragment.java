/*
 * Chat tab inside the messages page; its only behaviour is inflating fragment_chat_inner.
 */
package com.ixnebex.iyoumi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.iyoumi.R;

/**
 * 消息页的聊天页
 */
public class ChatInnerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		return inflater.inflate(R.layout.fragment_chat_inner, container, false);
	}
}
