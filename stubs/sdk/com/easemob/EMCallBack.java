// Stand-in for the EaseMob chat SDK's callback (chat and sign-in service, not served by any registry).
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
