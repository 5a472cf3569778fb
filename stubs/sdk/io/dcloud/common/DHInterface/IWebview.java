// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): a webview of an app.
package io.dcloud.common.DHInterface;

public interface IWebview {
	IApp obtainApp();
}
