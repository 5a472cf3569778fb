/*
 * Turn-and-cut editing fragment whose static getLayoutId points at the app's navigator-bar layout.
 */
package com.ixnebex.iyoumi.widget;

import com.ixnebex.iyoumi.R;

import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;

public class NaviTuEditTurnAndCutFragment  extends TuEditTurnAndCutFragment {

	public static int getLayoutId() {
		return R.layout.navi_edit_turn_and_cut_fragment;
	}
	
}
