// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): the host's splash view,
// asked for when an app starts and closed when its page has loaded.
package io.dcloud.common.DHInterface;

import android.content.Context;

public interface IOnCreateSplashView {
	Object onCreateSplash(Context context);

	void onCloseSplash();
}
