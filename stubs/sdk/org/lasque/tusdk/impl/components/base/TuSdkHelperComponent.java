// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): shows a component over the
// activity; the component answers its delegate once the user is done.
package org.lasque.tusdk.impl.components.base;

import android.app.Activity;

import org.lasque.tusdk.impl.activity.TuFragment;

public class TuSdkHelperComponent {
	private final Activity activity;

	public TuSdkHelperComponent(Activity activity) {
		this.activity = activity;
	}

	public void presentModalNavigationActivity(TuFragment fragment, boolean animated) {
		fragment.presented(activity);
	}

	public void presentModalNavigationActivity(TuFragment fragment) {
		presentModalNavigationActivity(fragment, true);
	}
}
