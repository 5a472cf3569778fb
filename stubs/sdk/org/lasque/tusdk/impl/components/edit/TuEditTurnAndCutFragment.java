// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): the turn-and-cut editor.
// When presented it builds its bar, and the user confirms the picture as it is: the picture is written out as a
// JPEG (to the album when the option says so) and handed to the delegate.
package org.lasque.tusdk.impl.components.edit;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.view.widget.TuSdkNavigatorBar;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuEditTurnAndCutFragment extends TuFragment {
	public interface TuEditTurnAndCutFragmentDelegate {
		void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment, TuSdkResult result);

		void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
	}

	boolean saveToAlbum;
	String albumName;
	private Bitmap image;
	private TuEditTurnAndCutFragmentDelegate delegate;
	private TuSdkNavigatorBar navigatorBar;
	private Activity host;

	public void setImage(Bitmap image) {
		this.image = image;
	}

	public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate) {
		this.delegate = delegate;
	}

	public boolean isShowResultPreview() {
		return false;
	}

	protected void initCreateView() {
	}

	protected void setNavigatorBarId(int barId, int backId, int buttonLayoutId) {
		navigatorBar = new TuSdkNavigatorBar(barId, backId, buttonLayoutId);
	}

	protected void navigatorBarLoaded(TuSdkNavigatorBar navigatorBar) {
	}

	protected void showBackButton(boolean show) {
		navigatorBar.showBackButton = show;
	}

	public void navigatorBarCancelAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
	}

	public void navigatorBarBackAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
	}

	public void navigatorBarLeftAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
	}

	/** The bar's right button: done */
	public void navigatorBarRightAction(TuSdkNavigatorBar.NavigatorBarButtonInterface button) {
		String name = "EDIT_" + System.currentTimeMillis() + ".jpg";
		File file = saveToAlbum ? new File(album(albumName), name) : new File(host.getCacheDir(), name);
		TuSdkResult result = new TuSdkResult();
		try {
			FileOutputStream out = new FileOutputStream(file);
			image.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
		} catch (IOException e) {
			delegate.onComponentError(this, result, new Error(e));
			return;
		}
		if (saveToAlbum) {
			result.imageSqlInfo = new TuSdkResult.ImageSqlInfo(file.getPath());
		} else {
			result.imageFile = file;
		}
		if (!delegate.onTuEditTurnAndCutFragmentEditedAsync(this, result)) {
			delegate.onTuEditTurnAndCutFragmentEdited(this, result);
		}
	}

	@Override
	public void presented(Activity host) {
		this.host = host;
		navigatorBar = new TuSdkNavigatorBar(0, 0, 0);
		initCreateView();
		navigatorBarLoaded(navigatorBar);
		navigatorBarRightAction(null);
	}
}
