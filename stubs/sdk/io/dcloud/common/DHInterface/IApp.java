// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): one running H5 app.
package io.dcloud.common.DHInterface;

public interface IApp {
	IWebAppRootView obtainWebAppRootView();

	void setIAppStatusListener(IAppStatusListener listener);

	interface IAppStatusListener {
		boolean onStop();

		void onStart();

		void onPause(IApp oldApp, IApp newApp);
	}
}
