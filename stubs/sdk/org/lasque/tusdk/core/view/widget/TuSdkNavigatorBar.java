// Stand-in for the TuSDK camera and photo editor (a device, not served by any registry): the editor's title bar.
package org.lasque.tusdk.core.view.widget;

public class TuSdkNavigatorBar {
	public interface NavigatorBarButtonInterface {
	}

	public final int barId;
	public final int backId;
	public final int buttonLayoutId;
	public boolean showBackButton;

	public TuSdkNavigatorBar(int barId, int backId, int buttonLayoutId) {
		this.barId = barId;
		this.backId = backId;
		this.buttonLayoutId = buttonLayoutId;
	}
}
