// Stand-in for the WeChat SDK (share service, not served by any registry): makes the line to WeChat. WeChat takes
// every request that it can read (see checkArgs) and keeps it in `sent`, for whoever looks; others it refuses.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.List;

public class WXAPIFactory {
	public static final List<BaseReq> sent = new ArrayList<BaseReq>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean sendReq(BaseReq req) {
				if (!req.checkArgs()) {
					return false;
				}
				sent.add(req);
				return true;
			}
		};
	}
}
