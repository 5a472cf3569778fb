// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): the turn-and-cut editor's
// settings. The layout and filter settings change nothing on this device.
package org.lasque.tusdk.impl.components.edit;

public class TuEditTurnAndCutOption {
	private Class<?> componentClazz = TuEditTurnAndCutFragment.class;
	private boolean saveToAlbum;
	private String albumName;

	public void setComponentClazz(Class<?> componentClazz) {
		this.componentClazz = componentClazz;
	}

	public void setRootViewLayoutId(int rootViewLayoutId) {
	}

	public void setSaveToAlbum(boolean saveToAlbum) {
		this.saveToAlbum = saveToAlbum;
	}

	public void setSaveToAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public void setEnableFilters(boolean enable) {
	}

	public void setEnableFiltersHistory(boolean enable) {
	}

	public TuEditTurnAndCutFragment fragment() {
		try {
			TuEditTurnAndCutFragment fragment = (TuEditTurnAndCutFragment) componentClazz.newInstance();
			fragment.saveToAlbum = saveToAlbum;
			fragment.albumName = albumName;
			return fragment;
		} catch (Exception e) {
			throw new IllegalArgumentException(componentClazz + " is not an editor component", e);
		}
	}
}
