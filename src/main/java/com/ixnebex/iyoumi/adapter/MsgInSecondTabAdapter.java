/*
 * Fills a message row from a MsgBean through the CommonAdapter convert hook: time, title, digest,
 * cover image and a date rewritten from one pattern into another. Each field is set only when its
 * value is present.
 */
package com.ixnebex.iyoumi.adapter;

import android.content.Context;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.base.CommonAdapter;
import com.ixnebex.iyoumi.adapter.base.ViewHolder;
import com.ixnebex.iyoumi.domain.MsgBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MsgInSecondTabAdapter extends CommonAdapter<MsgBean> {
	private SimpleDateFormat mFormater1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private SimpleDateFormat mFormater2 = new SimpleDateFormat("yyyy年MM月dd日");

	public MsgInSecondTabAdapter(Context context, List<MsgBean> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(ViewHolder holder, MsgBean item, int position) {
		//更新时间显示
		if (item.getCreateDate() != null) {
			holder.setText(R.id.id_time_tv, item.getCreateDate());
		}
		if (item.getTitle() != null) {
			holder.setText(R.id.id_title_tv, item.getTitle());
		}
		// The raw createDate must match "yyyy-MM-dd HH:mm:ss" to be shown again as "yyyy年MM月dd日";
		// on a ParseException the date view is not set.
		if (item.getCreateDate() != null) {
			try {
				Date date = mFormater1.parse(item.getCreateDate());
				String dateStr = mFormater2.format(date);
				holder.setText(R.id.id_date_tv, dateStr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Calling equalsIgnoreCase on the literal keeps a null cover image from throwing.
		// "default" in any letter case shows the bundled drawable, any other non-null value is
		// loaded as a URL, and null leaves the image untouched.
		if ("default".equalsIgnoreCase(item.getCoverImage())) {
			holder.setImageResource(R.id.id_cover_img, R.drawable.msg_default_pic);
		} else if (item.getCoverImage() != null) {
			holder.setImageByUrl(R.id.id_cover_img, item.getCoverImage());
		}
		if (item.getDigest() != null) {
			holder.setText(R.id.id_sub_title_tv, item.getDigest());
		}

	}

}
