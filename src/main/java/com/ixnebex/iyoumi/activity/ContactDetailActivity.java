/*
 * Shows one contact's name, identity, phone number and avatar, all read from the launching
 * intent's extras, and lets the user dial that number. onCreate reads the extras, initialises the
 * image loader and its display options, then fills the views. The avatar is fetched only when an
 * icon URL was given. Tapping the phone row opens the dialer, and any touch that no view consumes
 * closes the screen.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.ixnebex.iyoumi.R;
import com.ixnebex.iyoumi.utils.SaveDataToSharePrefernce;

public class ContactDetailActivity extends Activity {
	private TextView contactName;
	private ImageView avatar;
	private TextView contactIdentity;
	private TextView contactPhone;
	private RelativeLayout phone_relative;
	private String icon;
	// 头像imageLoader
	public DisplayImageOptions options;
	private SaveDataToSharePrefernce saveDataToSharePrefernce;
	private String mobile;
	private String userIdString;
	private String name;
	private String identity;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_detail);
		userIdString = getIntent().getStringExtra("userId");
		name = getIntent().getStringExtra("name");
		icon = getIntent().getStringExtra("iconPhoto");
		identity = getIntent().getStringExtra("identity");
		mobile = getIntent().getStringExtra("mobile");
		saveDataToSharePrefernce = new SaveDataToSharePrefernce(this);
		// Must run before initViewWithData, because loadImg uses these options.
		options = initImgLoaderOptions();
		initViewWithData(identity, name,icon,mobile);
	}
	
	public void initViewWithData(String identity,String name,String icon,String mobile) {
		contactName = (TextView) findViewById(R.id.contact_name_txt);
		contactIdentity = (TextView) findViewById(R.id.contact_identity_txt);
		phone_relative = (RelativeLayout) findViewById(R.id.phone_relative);
		phone_relative.setOnTouchListener(makePhoneCall);
		contactPhone = (TextView) findViewById(R.id.contact_mobile_txt);
		avatar = (ImageView) findViewById(R.id.avatar);
		contactName.setText(name);
		contactPhone.setText(mobile);
		contactIdentity.setText(identity);
		// With a null icon the avatar keeps its layout image; an empty string still goes to the
		// loader, which shows default_avatar.
		if (icon != null) {
			loadImg(icon, avatar);
		}
	}

	/**
	 * 加载网络图片
	 * **/
	public void loadImg(String avatarUrl,ImageView imageView) {
		// Loads asynchronously into the view; a failed download or decode shows default_avatar.
		ImageLoader.getInstance().displayImage(avatarUrl, imageView, options);
	}

	public DisplayImageOptions initImgLoaderOptions() {
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(this);
		// Initialises the shared loader singleton on each creation of this screen.
		ImageLoader.getInstance().init(config);
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.default_avatar)// 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(R.drawable.default_avatar) // 设置图片加载或解码过程中发生错误显示的图片			
		.resetViewBeforeLoading(true)// 设置图片在加载前是否重置、复位
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(new FadeInBitmapDisplayer(500)) // 设置图片淡入的动画时间
		.build(); // 构建完成
		return options;
    }
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Reached only for touches no view consumed, so the first such event closes the screen;
		// touches on the phone row never get here, because its listener returns true.
		finish();
		return super.onTouchEvent(event);
	}
	
	public View.OnTouchListener makePhoneCall = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// dial once per tap, not for every event of the gesture
			if (event.getAction() != MotionEvent.ACTION_UP) {
				return true;
			}
			// ACTION_DIAL only prefills the dialer and places no call; a null mobile yields
			// "tel:null".
			Intent intent = new Intent(Intent.ACTION_DIAL);
			intent.setData(Uri.parse("tel:"+mobile));
			startActivity(intent);
			return true;
		}
	};
}
