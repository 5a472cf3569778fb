/*
 * Shows plain strings, putting each one into the select_info_txt view of a select_info_item row
 * through ArrayAdapter's standard binding.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.ixnebex.iyoumi.R;

import java.util.List;

/**
 * 选择宝宝或班级的列表adapter
 */
public class SelectInfoAdapter extends ArrayAdapter<String> {

	public SelectInfoAdapter(Context context, List<String> infos) {
		super(context, R.layout.select_info_item, R.id.select_info_txt, infos);
	}
}
