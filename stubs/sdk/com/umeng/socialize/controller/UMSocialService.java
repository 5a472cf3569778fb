// Stand-in for the Umeng share SDK (share service, not served by any registry). It keeps the content set for each
// platform and "posts" it: a platform whose WeChat handler was added answers 200, any other 40000, as the service
// does for a platform that is not configured. The posts are kept in `posted` for whoever looks.
package com.umeng.socialize.controller;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.weixin.media.CircleShareContent;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public class UMSocialService {
	static final Set<SHARE_MEDIA> platforms = EnumSet.noneOf(SHARE_MEDIA.class);
	public static final List<BaseShareContent> posted = new ArrayList<BaseShareContent>();
	private final SocializeEntity entity;
	private BaseShareContent weixin;
	private BaseShareContent circle;

	UMSocialService(String descriptor) {
		entity = new SocializeEntity(descriptor);
	}

	public static void addPlatform(SHARE_MEDIA platform) {
		platforms.add(platform);
	}

	public void setShareMedia(BaseShareContent content) {
		if (content instanceof CircleShareContent) {
			circle = content;
		} else {
			weixin = content;
		}
	}

	public void postShare(Context context, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener) {
		listener.onStart();
		BaseShareContent content = platform == SHARE_MEDIA.WEIXIN_CIRCLE ? circle : weixin;
		if (platforms.contains(platform) && content != null) {
			posted.add(content);
			listener.onComplete(platform, 200, entity);
		} else {
			listener.onComplete(platform, 40000, entity);
		}
	}
}
