// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): the camera screen. When
// presented it takes the picture the camera sees (CameraHelper.picture), keeps it as its option says and hands it
// to the delegate.
package org.lasque.tusdk.impl.components.camera;

import android.app.Activity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.activity.TuFragment;

/**
 * Takes the picture as soon as it is presented, copying CameraHelper.picture to the cache and/or
 * album, where the library's camera screen waits for the user to shoot; the sync callback runs
 * only when the async one returns false.
 */
public class TuCameraFragment extends TuFragment {
	public interface TuCameraFragmentDelegate {
		void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

		boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

		void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
	}

	private final TuCameraOption option;
	private TuCameraFragmentDelegate delegate;

	public TuCameraFragment() {
		this(new TuCameraOption());
	}

	TuCameraFragment(TuCameraOption option) {
		this.option = option;
	}

	public void setDelegate(TuCameraFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	@Override
	public void presented(Activity host) {
		String name = "IMG_" + System.currentTimeMillis() + ".jpg";
		TuSdkResult result = new TuSdkResult();
		try {
			if (option.saveToTemp) {
				result.imageFile = copy(CameraHelper.picture, new File(host.getCacheDir(), name));
			}
			if (option.saveToAlbum) {
				result.imageSqlInfo = new TuSdkResult.ImageSqlInfo(
						copy(CameraHelper.picture, new File(album(option.albumName), name)).getPath());
			}
		} catch (IOException e) {
			delegate.onComponentError(this, result, new Error(e));
			return;
		}
		if (!delegate.onTuCameraFragmentCapturedAsync(this, result)) {
			delegate.onTuCameraFragmentCaptured(this, result);
		}
	}

	private static File copy(File from, File to) throws IOException {
		InputStream in = new FileInputStream(from);
		OutputStream out = new FileOutputStream(to);
		byte[] buff = new byte[4096];
		int len;
		while ((len = in.read(buff)) != -1) {
			out.write(buff, 0, len);
		}
		in.close();
		out.close();
		return to;
	}
}
