// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): the root view of an app,
// which the host adds to its own layout.
package io.dcloud.common.DHInterface;

import android.view.View;

public interface IWebAppRootView {
	View obtainMainView();
}
