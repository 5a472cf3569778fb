// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): it runs an installed
// H5 app from its folder, showing the app's start page (index.html) in a WebView, and stops the app when the host
// activity is destroyed. It has no native plugins or feature modules to load.
package io.dcloud.feature.internal.sdk;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebAppRootView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;

public class SDK {

	public static void initSDK(ICore coreHandler) {
	}

	public static void requestAllFeature() {
	}

	/**
	 * The args string is ignored, so the started app receives no launch arguments, unlike the real
	 * runtime, which passes them to the app.
	 */
	public static IApp startWebApp(Activity activity, String appPath, String args, IWebviewStateListener listener,
			IOnCreateSplashView splash) {
		return new WebApp(activity, appPath, listener, splash);
	}

	private static class WebApp implements IApp, IWebview, IWebAppRootView, Application.ActivityLifecycleCallbacks {
		private final Activity activity;
		private final WebView webView;
		private IAppStatusListener statusListener;

		WebApp(Activity activity, String appPath, final IWebviewStateListener listener,
				final IOnCreateSplashView splash) {
			this.activity = activity;
			splash.onCreateSplash(activity);
			webView = new WebView(activity);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					splash.onCloseSplash();
					listener.onCallBack(1, WebApp.this);
				}
			});
			listener.onCallBack(-1, this);
			listener.onCallBack(0, this);
			webView.loadUrl(Uri.fromFile(new File(appPath, "index.html")).toString());
			activity.getApplication().registerActivityLifecycleCallbacks(this);
		}

		@Override
		public IApp obtainApp() {
			return this;
		}

		@Override
		public IWebAppRootView obtainWebAppRootView() {
			return this;
		}

		@Override
		public View obtainMainView() {
			return webView;
		}

		@Override
		public void setIAppStatusListener(IAppStatusListener listener) {
			statusListener = listener;
		}

		@Override
		public void onActivityDestroyed(Activity destroyed) {
			if (destroyed == activity) {
				activity.getApplication().unregisterActivityLifecycleCallbacks(this);
				if (statusListener != null) {
					statusListener.onStop();
				}
				webView.destroy();
			}
		}

		@Override
		public void onActivityCreated(Activity a, Bundle savedInstanceState) {
		}

		@Override
		public void onActivityStarted(Activity a) {
		}

		@Override
		public void onActivityResumed(Activity a) {
		}

		@Override
		public void onActivityPaused(Activity a) {
		}

		@Override
		public void onActivityStopped(Activity a) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity a, Bundle outState) {
		}
	}
}
