// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): how the camera keeps its
// picture. The filter settings change nothing on this device.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption {
	boolean saveToTemp;
	boolean saveToAlbum;
	String albumName;

	public void setSaveToTemp(boolean saveToTemp) {
		this.saveToTemp = saveToTemp;
	}

	public void setSaveToAlbum(boolean saveToAlbum) {
		this.saveToAlbum = saveToAlbum;
	}

	public void setSaveToAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setEnableFilters(boolean enable) {
	}

	public void setShowFilterDefault(boolean show) {
	}

	public void setEnableFilterConfig(boolean enable) {
	}

	public void setSaveLastFilter(boolean save) {
	}

	public void setAutoSelectGroupDefaultFilter(boolean select) {
	}

	public void setEnableFiltersHistory(boolean enable) {
	}

	public void setEnableLongTouchCapture(boolean enable) {
	}

	public TuCameraFragment fragment() {
		return new TuCameraFragment(this);
	}
}
