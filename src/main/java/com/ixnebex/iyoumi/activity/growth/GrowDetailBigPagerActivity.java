/*
 * Shows growth-record images full screen in a pager, with a row of dot indicators and an optional
 * diary text panel. onCreate reads the "data" and "diaryMsg" intent extras. When diaryMsg is
 * non-empty, it shows the text and sizes the panel through calLines and setHeight. loadData then
 * feeds the JSON array to GrowDetailAdapter and creates one dot per image, and viewPagerListener
 * highlights the dot matching the current page.
 */
package com.ixnebex.iyoumi.activity.growth;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.GrowDetailAdapter;
import com.ixnebex.iyoumi.utils.DisplayUtils;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 成长档案的图片显示大图
 */
public class GrowDetailBigPagerActivity extends Activity {

	private LinearLayout viewGroup;
	/**
	 * One indicator dot per image; index i marks page i.
	 */
	private ImageView[] imageViews;
	private RelativeLayout msg_pot_layout;
	/**
	 * Upper bound on the line count used to size the diary panel.
	 */
	private final int MAX_LINE=4;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_detail_big_pager);
		//取得来自上一页面传来的值
		String data = getIntent().getStringExtra("data");
		String diaryMsg = getIntent().getStringExtra("diaryMsg");
		msg_pot_layout = (RelativeLayout) findViewById(R.id.msg_pot_layout);
		
		if(diaryMsg!=null && !diaryMsg.equalsIgnoreCase("")){
			TextView descriptionTxt=(TextView) findViewById(R.id.descriptionText);
			descriptionTxt.setText(diaryMsg);
			setHeight(diaryMsg,calLines(descriptionTxt,diaryMsg));
		}
		
		try {
			loadData(data);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Estimates characters per line by treating each character as one 12sp square. The usable
	 * width is the window width minus 15dp on each side. For example, a 1080px window with both
	 * conversions scaling by 3 gives 990/36 = 27 characters.
	 */
	private int calLines(TextView textView,String text){
		int txtWidth=DisplayUtils.sp2px(this, 12);
		int winWidth=DisplayUtils.getWindowWidth(this);
		//left 15 right 15
		int viewWidth=winWidth-DisplayUtils.dip2px(this, 15)*2;
		int maxWords=viewWidth/txtWidth;
		
		return maxWords;
	}
	
	/**
	 * Panel height is 60dp plus 10dp per estimated line. For example, 100 characters at 27 per
	 * line gives 3 lines and 90dp, while text shorter than one line gives 0 lines and 60dp.
	 */
	private void setHeight(String text,int lineMax){
		int lines;
		// Texts of 200+ characters are capped at MAX_LINE. Shorter text uses integer division and
		// is also capped at MAX_LINE, so 199 characters at 27 per line gives 4 lines.
		if(text.length()>=200){
			lines=MAX_LINE;
		}else{
			lines= Math.min(text.length()/lineMax, MAX_LINE);
		}
		int height=DisplayUtils.dip2px(this, 60+10*lines);
		
		// Replaces the panel's layout params outright, so it keeps only the bottom-alignment rule
		// added here.
		RelativeLayout.LayoutParams rl=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		msg_pot_layout.setLayoutParams(rl);
	}

	
	private void loadData(String data) throws JSONException{
		//取得成长档案的图片
		JSONArray jsonArray = new JSONArray(data);
		ViewPager vPager = (ViewPager) findViewById(R.id.growPicPager_content);
		GrowDetailAdapter growPicadapter = new GrowDetailAdapter(this);
		//保存Json对象数组
		growPicadapter.setData(jsonArray);
		growPicadapter.setOpenOrClose(false);
		vPager.setAdapter(growPicadapter);
		// 得到所有图片的数量
		int len = jsonArray.length();
		imageViews = new ImageView[len];
		ViewGroup viewGroup = (ViewGroup) findViewById(R.id.viewGroup);
		//页面滚动监听
		vPager.setOnPageChangeListener(new viewPagerListener());
		for(int i=0;i < len;i++){
			// Each dot is 5dp square with 3dp side margins, 12dp top margin and 8dp bottom margin.
			android.widget.LinearLayout.LayoutParams mLayoutParams = new android.widget.LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 5), DisplayUtils.dip2px(this, 5));
			mLayoutParams.rightMargin = DisplayUtils.dip2px(this, 3);
			mLayoutParams.leftMargin = DisplayUtils.dip2px(this, 3);
			mLayoutParams.topMargin = DisplayUtils.dip2px(this, 12);
			mLayoutParams.bottomMargin = DisplayUtils.dip2px(this, 8);
			ImageView imageView = new ImageView(this);
			imageView.setLayoutParams(mLayoutParams);
			imageViews[i] = imageView;
			// The first dot starts focused to match the pager's initial page 0.
			if(i == 0){
				imageView.setBackgroundResource(R.drawable.page_indicator_focused);
			}else{
				imageView.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			viewGroup.addView(imageView);
		}
	}
	
	/**
	 * 监听图片的滚动切换
	 */
	private class viewPagerListener implements ViewPager.OnPageChangeListener {
		// 不做处理
		public void onPageScrollStateChanged(int arg0) {
		}
		//不做处理
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		// 当页面被选中时
		public void onPageSelected(int position) {

			// The modulo maps any position onto a dot index; position 7 with 5 images selects dot
			// 2.
			position = position % imageViews.length;
			setImageBackground(position);
		}

		/**
		 * Resets every dot on each selection, so only the selected one shows as focused.
		 */
		private void setImageBackground(int selectItems) {
			for (int i = 0; i < imageViews.length; i++) {
				if (i == selectItems) {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_focused);
				} else {
					imageViews[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
				}
			}
		}

	}

	public void back(View v){
		finish();
	}
	
}
