/*
 * Shows the gift voucher passed in the intent and prepares a share of it to WeChat friends and to
 * WeChat Moments. Both share targets get the same text, title, link and image when the screen is
 * created. The share button builds a choice dialog, and picking an item sends through the prepared
 * controller and then closes the dialog.
 */
package com.ixnebex.iyoumi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.adapter.ShareDialog;
import com.ixnebex.iyoumi.utils.CommonUtils;
import com.ixnebex.iyoumi.utils.ImageUtils;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;

import java.util.HashMap;

/**
 * 分享礼券：显示所选礼券，把礼券的分享链接发给微信好友或朋友圈
 */
public class ShareForGiftContentActivity extends BaseActivity {
	private ShareDialog shareDialog;

	/**
	 * One social service controller per screen instance, looked up under the descriptor
	 * com.umeng.share, holds the prepared share contents.
	 */
	final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareforgift_content);
		if (new SaveDataToSharePrefernce(this).getMemberType().equalsIgnoreCase("teacher")) {
			((RelativeLayout) findViewById(R.id.share_content_navigation))
					.setBackgroundResource(R.color.teacher_top_bar_normal_bg);
		}
		Intent intent = getIntent();
		String imgurl = intent.getStringExtra("imgurl");
		String gift_infoString = intent.getStringExtra("gift_infoString");
		String schoolNameString = intent.getStringExtra("schoolNameString");
		String shareUrl = intent.getStringExtra("shareUrl");

		ImageUtils.showImg(imgurl, (ImageView) findViewById(R.id.gift_img), ImageUtils.initImgLoaderOptions(this));
		((TextView) findViewById(R.id.gift_school_name)).setText(schoolNameString);
		((TextView) findViewById(R.id.gift_info)).setText(gift_infoString);

		// The WeChat platform is registered before the contents are set and before any share is
		// sent.
		CommonUtils.addWXPlatform(this);
		// 微信好友和朋友圈分享同样的内容
		BaseShareContent[] contents = { new WeiXinShareContent(), new CircleShareContent() };
		// Each content object gets the voucher text as its body, the school name as its title and
		// shareUrl as its link; imgurl is both shown on this screen and sent as the share image.
		for (BaseShareContent content : contents) {
			content.setShareContent(gift_infoString);
			content.setTitle(schoolNameString);
			content.setTargetUrl(shareUrl);
			content.setShareImage(new UMImage(this, imgurl));
			mController.setShareMedia(content);
		}
	}

	/**
	 * 分享按钮
	 */
	public void share(View view) {
		// A new dialog is made on every tap, and it replaces the reference the listeners use to
		// dismiss it.
		shareDialog = new ShareDialog(this);
		shareDialog.setCancelButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				shareDialog.dismiss();
			}
		});
		shareDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				HashMap<String, Object> item = (HashMap<String, Object>) parent.getItemAtPosition(position);
				// The item labelled 发送给朋友 goes to WeChat friends, and any other item goes to
				// Moments.
				CommonUtils.share(ShareForGiftContentActivity.this, mController,
						item.get("ItemText").equals("发送给朋友") ? SHARE_MEDIA.WEIXIN : SHARE_MEDIA.WEIXIN_CIRCLE);
				shareDialog.dismiss();
			}
		});
	}
}
