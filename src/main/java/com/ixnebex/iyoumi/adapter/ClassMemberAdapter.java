/*
 * Reuses ContactAdapter unchanged, so header grouping, nick-prefix search and the section index
 * all come from that class.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;

import com.ixnebex.iyoumi.domain.User;

import java.util.List;

/**
 * 通讯录中的班级列表，班级名记在nick中
 */
public class ClassMemberAdapter extends ContactAdapter {

	public ClassMemberAdapter(Context context, int resource, List<User> objects) {
		super(context, resource, objects);
	}
}
