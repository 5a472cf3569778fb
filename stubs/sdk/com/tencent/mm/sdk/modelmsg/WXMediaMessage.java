// Stand-in for the WeChat SDK (share service, not served by any registry): a message with its content and thumbnail.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public interface IMediaObject {
		boolean checkArgs();
	}

	public IMediaObject mediaObject;
	public byte[] thumbData;

	boolean checkArgs() {
		return mediaObject != null && mediaObject.checkArgs();
	}
}
