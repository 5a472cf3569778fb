// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): the runtime core,
// whose start and stop the host follows through ICoreStatusListener.
package io.dcloud.common.DHInterface;

public interface ICore {
	interface ICoreStatusListener {
		void onCoreInitEnd(ICore coreHandler);

		void onCoreReady(ICore coreHandler);

		boolean onCoreStop();
	}
}
