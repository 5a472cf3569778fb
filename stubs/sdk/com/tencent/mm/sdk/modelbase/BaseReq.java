// Stand-in for the WeChat SDK (share service, not served by any registry): a request to WeChat.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;

	/** Whether WeChat can take the request as it is */
	public abstract boolean checkArgs();
}
