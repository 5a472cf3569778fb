/*
 * Hosts an embedded web app, loaded from a given path, inside an activity's view group using the
 * DCloud SDK. When the core reports ready, it initialises the SDK and preloads features. When core
 * initialisation ends, it starts the web app and follows its state through a callback that adds,
 * shows and removes the app's main view and a loading dialog.
 */
package com.ixnebex.iyoumi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.ixnebex.iyoumi.H5WebappHelper;

import io.dcloud.common.DHInterface.IApp;
import io.dcloud.common.DHInterface.ICore;
import io.dcloud.common.DHInterface.IOnCreateSplashView;
import io.dcloud.common.DHInterface.IWebview;
import io.dcloud.common.DHInterface.IWebviewStateListener;
import io.dcloud.feature.internal.sdk.SDK;

class WebappMode implements ICore.ICoreStatusListener, IOnCreateSplashView {
	private static final String TAG = WebappMode.class.getSimpleName();

	Activity activity;
	IApp app = null;
	ViewGroup rootView;
	ProgressDialog pd = null;
	String appPath = null;

	public WebappMode(Activity act, ViewGroup root, String path) {
		activity = act;
		rootView = root;
		appPath = path;
		// Registers the hosting activity with H5WebappHelper as soon as the mode is built.
		H5WebappHelper.getInstance().setWebappActivity(activity);
	}

	@Override
	public Object onCreateSplash(Context context) {
		return null;
	}


	@Override
	public void onCloseSplash() {

	}

	@Override
	public void onCoreInitEnd(ICore coreHandler) {
		Log.d(TAG, String.format("appPath ==> %s", appPath));
		// For callback type -1 the app's main view is added invisibly at index 0. It is made
		// visible only for type 1, after the dialog is dismissed.
		app = SDK.startWebApp(activity, appPath, null,
				new IWebviewStateListener() {

					@Override
					public Object onCallBack(int pType, Object pArgs) {
						switch (pType) {
						case -1:
							View view = ((IWebview) pArgs).obtainApp()
									.obtainWebAppRootView().obtainMainView();
							view.setVisibility(View.INVISIBLE);
							rootView.addView(view, 0);
							break;
						case 0:
							pd = ProgressDialog.show(activity, "加载中", "");
							break;
						case 1:
							if (pd != null) {
								pd.dismiss();
								pd = null;
							}

							app.obtainWebAppRootView().obtainMainView()
									.setVisibility(View.VISIBLE);

							break;
						// Type 3 blanks the dialog message and then falls through to the default
						// branch.
						case 3:
							if (pd != null) {
								pd.setMessage("");
							}
						default:
							break;
						}
						return null;
					}
				}, this);

		app.setIAppStatusListener(new IApp.IAppStatusListener() {

			@Override
			public boolean onStop() {
				// When the app stops, its main view is detached from rootView, and true is
				// returned to the SDK.
				rootView.removeView(app.obtainWebAppRootView().obtainMainView());
				return true;
			}

			@Override
			public void onStart() {
			}

			@Override
			public void onPause(IApp oldApp, IApp newApp) {
			}
		});
	}

	@Override
	public boolean onCoreStop() {
		return false;
	}

	@Override
	public void onCoreReady(ICore coreHandler) {
		/**
		 * 初始化SDK扩展plugin
		 */
		SDK.initSDK(coreHandler);
		/**
		 * 预加载功能模块
		 */
		SDK.requestAllFeature();
	}

}
