// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): the device's camera.
// What the camera sees is the picture file a run provides in `picture`; without one the device has no usable camera.
package org.lasque.tusdk.core.utils.hardware;

import android.content.Context;
import android.widget.Toast;

import java.io.File;

public class CameraHelper {
	/** The picture in front of the camera, provided by the run */
	public static File picture;

	/** Tells the user when there is no camera; true means the camera can't be used. */
	public static boolean showAlertIfNotSupportCamera(Context context) {
		if (picture != null && picture.exists()) {
			return false;
		}
		Toast.makeText(context, "该设备不支持相机", Toast.LENGTH_SHORT).show();
		return true;
	}
}
