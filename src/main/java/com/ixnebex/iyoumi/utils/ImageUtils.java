package com.ixnebex.iyoumi.utils;

import android.content.Context;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageUtils {

	public static DisplayImageOptions initImgLoaderOptions(Context context) {
		return new SaveDataToSharePrefernce(context).initImgLoaderOptions();
	}

	public static void showImg(String url, ImageView imageView, DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
