// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): the host's listener for
// the webview's states: -1 created, 0 loading starts, 1 loaded, 3 progress.
package io.dcloud.common.DHInterface;

public interface IWebviewStateListener {
	Object onCallBack(int pType, Object pArgs);
}
