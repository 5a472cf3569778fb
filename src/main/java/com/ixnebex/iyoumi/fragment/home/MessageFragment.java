/*
 * Shows a two-page pager, a message page and a chat page, under two top buttons that act as tabs.
 * Swiping reaches onPageSelected and tapping reaches onClick, which moves the pager. Both paths
 * end in changeView, which reads the shared flag mIsFirstBtn to choose which button appears
 * selected.
 */
package com.ixnebex.iyoumi.fragment.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.MessageFragmentAdapter;
import com.ixnebex.iyoumi.fragment.ChatInnerFragment;
import com.ixnebex.iyoumi.fragment.MessageInnerFragment;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private String TAG = getClass().getSimpleName();
	private Button mMsgBtn;
	private Button mChatBtn;
	private ViewPager mContainerVp;
	/**
	 * Tells changeView which button to select. changeView inverts it after each use, so callers
	 * set it right before that call.
	 */
	private boolean mIsFirstBtn = true;

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message, container, false);
	}

	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initView();
	}

	private void initView() {
		initTopBtn();
		initContentView();
	}

	private void initTopBtn() {

		mMsgBtn = (Button) getView().findViewById(R.id.id_msg_btn);
		mChatBtn = (Button) getView().findViewById(R.id.id_chat_btn);
		mMsgBtn.setOnClickListener(this);
		mChatBtn.setOnClickListener(this);
	}

	private void initContentView() {
		mContainerVp = (ViewPager)getView().findViewById(R.id.id_container);
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(new MessageInnerFragment());
		fragments.add(new ChatInnerFragment());
		MessageFragmentAdapter adapter = new MessageFragmentAdapter(getFragmentManager(), fragments);
		mContainerVp.setAdapter(adapter);
		mContainerVp.setOnPageChangeListener(this);
		// Called directly because the flag starts true, so the message button is selected before
		// any page event arrives.
		changeView();
		mContainerVp.setCurrentItem(0);// 设置首页为消息界面
	}

	@SuppressLint("ResourceAsColor")
	private void changeView() {
		if (mIsFirstBtn) {
			mMsgBtn.setSelected(true);
			mChatBtn.setSelected(false);
		} else {
			mChatBtn.setSelected(true);
			mMsgBtn.setSelected(false);
		}
		mIsFirstBtn = !mIsFirstBtn;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		// Position 0 is the message page and 1 the chat page, matching the order in which the
		// fragments were added.
		mIsFirstBtn = (position == 0) ? true : false;
		changeView();
	}

	@Override
	public void onClick(View v) {
		// When the pager really changes page, onPageSelected overwrites the flag set here and
		// updates the buttons.
		switch (v.getId()) {
		case R.id.id_msg_btn:
			mIsFirstBtn = true;
			mContainerVp.setCurrentItem(0);
			break;
		case R.id.id_chat_btn:
			mIsFirstBtn = false;
			mContainerVp.setCurrentItem(1);
			break;
		}

	}
}
