/*
 * Turn-and-cut editing fragment subclass that supplies its own layout and navigator bar ids and
 * logs which navigator button was pressed. Each action override calls the superclass first, so the
 * library's own handling still runs before the log line.
 */
package com.ixnebex.iyoumi.widget;

import android.util.Log;

import com.ixnebex.iyoumi.R;

import org.lasque.tusdk.core.view.widget.TuSdkNavigatorBar;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class TuEditClass extends TuEditTurnAndCutFragment {

	/**
	 * Built from the runtime class, so a subclass logs under its own simple name.
	 */
	private String TAG = getClass().getSimpleName();

	public static int getLayoutId() {
		return R.layout.navi_edit_turn_and_cut_fragment;
	}

	@Override
	protected void initCreateView() {
		setNavigatorBarId(R.id.lsq_navigatorBar, R.id.lsq_backButton_navi,
				R.layout.tusdk_view_widget_navigator_button);
	}

	@Override
	protected void navigatorBarLoaded(TuSdkNavigatorBar navigatorBar) {
		super.navigatorBarLoaded(navigatorBar);
		// Runs after the superclass handling, so this visibility choice is applied last.
		showBackButton(true); // 显示或隐藏返回按钮
	}

	@Override
	public void navigatorBarCancelAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
		super.navigatorBarCancelAction(button);
		// 记得调用父类方法
	}

	@Override
	public void navigatorBarBackAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
		super.navigatorBarBackAction(button);
		Log.e(TAG, "后退按钮");
	}

	@Override
	public void navigatorBarLeftAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
		super.navigatorBarLeftAction(button);
		Log.e(TAG, "左边按钮");
	}

	@Override
	public void navigatorBarRightAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
		super.navigatorBarRightAction(button);
		Log.e(TAG, "右边按钮");
	}

}
