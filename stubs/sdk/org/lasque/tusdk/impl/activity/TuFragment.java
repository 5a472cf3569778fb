// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): a component's screen.
// The device does its work when the component is presented: `presented` stands for the user using the screen.
package org.lasque.tusdk.impl.activity;

import android.app.Activity;
import android.os.Environment;
import android.support.v4.app.Fragment;

import java.io.File;

public abstract class TuFragment extends Fragment {
	public abstract void presented(Activity host);

	public void hubDismissRightNow() {
	}

	public void dismissActivityWithAnim() {
	}

	/** The album folder of that name, made when missing */
	protected static File album(String name) {
		File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
				name == null ? "Camera" : name);
		dir.mkdirs();
		return dir;
	}
}
