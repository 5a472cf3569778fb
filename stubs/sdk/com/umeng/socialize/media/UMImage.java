// Stand-in for the Umeng share SDK (share service, not served by any registry): an image to share.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
	public final int resId;
	public final byte[] bytes;
	public final String url;

	public UMImage(Context context, int resId) {
		this.resId = resId;
		this.bytes = null;
		this.url = null;
	}

	public UMImage(Context context, byte[] bytes) {
		this.resId = 0;
		this.bytes = bytes;
		this.url = null;
	}

	public UMImage(Context context, String url) {
		this.resId = 0;
		this.bytes = null;
		this.url = url;
	}
}
