package com.ixnebex.iyoumi.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请假类型选择对话框，类型取自teacherAskLeave/v1/type的应答(rows[].typeName)
 */
public class SelectTypeDialog {
	private Context context;
	private List<String> typeNames = new ArrayList<String>();
	private String selectType;
	private OnAddressCListener onAddressCListener;

	public SelectTypeDialog(Context context, String typeString) {
		this.context = context;
		try {
			// 类型尚未获取到时typeString为空
			JSONArray rows = new JSONObject(typeString == null ? "" : typeString).getJSONArray("rows");
			for (int i = 0; i < rows.length(); i++) {
				typeNames.add(rows.getJSONObject(i).getString("typeName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置默认选中的类型
	 */
	public void setAddress(String type) {
		if (typeNames.contains(type)) {
			selectType = type;
		}
	}

	public void show() {
		final String[] items = typeNames.toArray(new String[typeNames.size()]);
		new AlertDialog.Builder(context).setTitle("请选择请假类型")
				.setSingleChoiceItems(items, typeNames.indexOf(selectType), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selectType = items[which];
					}
				}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (onAddressCListener != null && selectType != null) {
							onAddressCListener.onClick(selectType);
						}
					}
				}).setNegativeButton("取消", null).show();
	}

	public void setAddresskListener(OnAddressCListener onAddressCListener) {
		this.onAddressCListener = onAddressCListener;
	}

	public interface OnAddressCListener {
		void onClick(String type);
	}
}
