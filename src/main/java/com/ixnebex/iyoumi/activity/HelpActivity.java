/*
 * Shows a fixed FAQ as an expandable list. onCreate builds two question/answer entries in myList,
 * and myAdapter draws each entry with its answer panel shown or hidden by the entry's expand flag.
 * A tap toggles that flag. The click handler then re-measures every row through the adapter, pads
 * the estimate with getAccountLine, and sets the ListView height directly before calling
 * notifyDataSetChanged. The header takes the teacher colour when the stored member type is
 * "teacher" in any letter case.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.leaf.LeafDao;
import com.ixnebex.iyoumi.utils.DisplayUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

import java.util.ArrayList;

/**
 * 常见问题
 */
public class HelpActivity extends Activity {
	private ArrayList<MyData> myList = new ArrayList<MyData>();
	private LayoutInflater inflater = null;
	/**
	 * Position of the last item opened by a tap, or -1 when none is tracked; the click handler
	 * compares the tapped position with it to choose between toggling and opening.
	 */
	private int oldPostion = -1;
	private myAdapter myAdapter;
	private ArrayList<LeafDao> leafs;
	private ArrayList<LeafDao> leafData;
	private String memberType = "";
	private RelativeLayout headerLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		headerLayout = (RelativeLayout)findViewById(R.id.help_navigation);
		SaveDataToSharePrefernce toSharePrefernce = new SaveDataToSharePrefernce(
				this);
		memberType = toSharePrefernce.getMemberType();
		if (memberType.equalsIgnoreCase("teacher")) {
			headerLayout
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		final ListView treeview = (ListView) findViewById(R.id.list);
		MyData ys = new MyData();
		ys.question = "收不到系统消息推送怎么办？";
		ys.content = "打开\"设置->通知中心->选择\"爱柚米\"->打开所有开关按钮\",然后重新打开\"爱柚米\"App,退出重新登录之后，您就可以不再错过所有关于您孩子的一切最新通知。";
		myList.add(ys);
		ys = new MyData();
		ys.question = "忘记密码了，我该怎么办？";
		ys.content = "忘记密码了，您可以在登陆界面的登录按钮左边有个\"忘记密码?\"的按钮，点击进入之后，输入您的登录账户，然后点击获取验证码，那么短信会在很短的时间内发送至您的账户所填写的联系方式，然后按照提示，依次操作，重置密码。";
		myList.add(ys);

		inflater = LayoutInflater.from(this);
		LinearLayout footer = (LinearLayout) inflater.inflate(
				R.layout.footer, null);
		// The footer is added before setAdapter, an order that older platform versions require for
		// header and footer views.
		treeview.addFooterView(footer);
		myAdapter = new myAdapter();
		treeview.setAdapter(myAdapter);
		treeview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MyData myData = myList.get(position);
				// Tapping the same item again flips its flag; if it was open, tracking resets to
				// -1, so a third tap takes the else branch and opens it again. Tapping a different
				// item opens and tracks it without closing the earlier one, so several answers can
				// be open at once.
				if (oldPostion == position) {
					if (myData.expand) {
						oldPostion = -1;
					}
					myData.expand = !myData.expand;
				} else {
					oldPostion = position;
					myData.expand = true;
				}
				int height = 0;
				// Each row is inflated fresh (null convertView) and measured with measure(0,0), an
				// unspecified size spec, so the answer's current visibility counts in its height;
				// getAccountLine()*40 is then added per row.
				for (int i = 0; i < myAdapter.getCount(); i++) {
					View contentview = myAdapter.getView(i, null, treeview);
					contentview.measure(0, 0);
					height += contentview.getMeasuredHeight()
							+ getAccountLine() * 40;
				}
				ViewGroup.LayoutParams layoutParams = treeview.getLayoutParams();
				// treeview.getCount() includes the footer, so with two questions it is 3 and two
				// divider heights are added.
				layoutParams.height = height
						+ (treeview.getDividerHeight() * (treeview.getCount() - 1));
				treeview.setLayoutParams(layoutParams);
				myAdapter.notifyDataSetChanged();
			}
		});
	}

	public void footerClick(View v) {
	}

	/**
	 * One FAQ entry; expand is the only field that changes after onCreate, set by the click
	 * handler and read by getView.
	 */
	private class MyData {
		String question;
		String content;
		boolean expand;
	}

	private class myAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return myList.size();
		}

		@Override
		public Object getItem(int position) {
			return myList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// When a view is reused, this new holder is replaced by the one stored as the view's
			// tag.
			ViewHolder viewholder = new ViewHolder();
			MyData item = myList.get(position);
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_layout, null);
				viewholder.question = (TextView) convertView
						.findViewById(R.id.question);
				viewholder.contentTxt = (TextView) convertView
						.findViewById(R.id.content_text);
				viewholder.contentLayout = (RelativeLayout) convertView
						.findViewById(R.id.content_layout);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			// Visibility is set on every call, reused views included, so a recycled row never
			// keeps another entry's open state.
			if (item.expand) {
				viewholder.contentLayout.setVisibility(View.VISIBLE);
			} else {
				viewholder.contentLayout.setVisibility(View.GONE);
			}
			viewholder.question.setText(item.question);
			viewholder.contentTxt.setText(item.content);

			return convertView;
		}

	}

	public class ViewHolder {
		private TextView question;
		private TextView contentTxt;
		private RelativeLayout contentLayout;
	}

	/**
	 * 获得每行能存放多时个数字
	 */
	public int getAccountLine() {
		// Screen width in px is turned into dip through DisplayUtils, reduced by 10, turned back
		// into px and divided by the px size of 12sp text; integer division drops the remainder,
		// so 1070 px over 36 px gives 29.
		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		int screenW = wm.getDefaultDisplay().getWidth();
		int textSize = DisplayUtils.sp2px(this, 12f);
		int dpW = DisplayUtils.px2dip(this, screenW) - 10;
		int lineNum = DisplayUtils.dip2px(this, dpW) / textSize;
		return lineNum;
	}

	public void back(View v) {
		finish();
	}

}
