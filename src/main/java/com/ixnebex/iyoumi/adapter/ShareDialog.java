/*
 * Builds a dialog anchored to the bottom of the screen with a two-item share grid and shows it
 * straight from the constructor. Because of that, the click listeners, set afterwards through the
 * setters, are attached to a dialog already on screen. dismiss closes it.
 */
package com.ixnebex.iyoumi.adapter;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;

import com.ixnebex.iyoumi.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 分享对话框：发送给朋友、分享到朋友圈，创建时即显示
 */
public class ShareDialog {
	private Dialog dialog;
	private GridView gridView;
	private View cancelButton;

	public ShareDialog(Context context) {
		dialog = new Dialog(context, R.style.MyAlertDialog);
		dialog.setContentView(R.layout.share_dialog);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		gridView = (GridView) dialog.findViewById(R.id.share_gridView);
		cancelButton = dialog.findViewById(R.id.share_cancel);
		ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();
		// The order of adding fixes the grid positions seen by the item-click listener: 0 is send
		// to a friend, 1 is share to moments.
		items.add(item(R.drawable.icon_share_wechat, "发送给朋友"));
		items.add(item(R.drawable.icon_share_circle, "分享到朋友圈"));
		// The keys must match those written by item(). SimpleAdapter treats the Integer under
		// ItemImage as a drawable resource for share_item_img.
		gridView.setAdapter(new SimpleAdapter(context, items, R.layout.share_item, new String[] { "ItemImage",
				"ItemText" }, new int[] { R.id.share_item_img, R.id.share_item_text }));
		dialog.show();
	}

	private static HashMap<String, Object> item(int image, String text) {
		HashMap<String, Object> item = new HashMap<String, Object>();
		item.put("ItemImage", image);
		item.put("ItemText", text);
		return item;
	}

	public void setCancelButtonOnClickListener(View.OnClickListener listener) {
		cancelButton.setOnClickListener(listener);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		gridView.setOnItemClickListener(listener);
	}

	public void dismiss() {
		dialog.dismiss();
	}
}
