// Stand-in for the H5 app runtime (io.dcloud 5+ SDK, a host program that no registry serves): the entry through
// which a host activity starts the runtime core; the core tells the host's listener when it is ready.
package io.dcloud;

import android.app.Activity;

import io.dcloud.common.DHInterface.ICore;

public class EntryProxy implements ICore {

	public static EntryProxy init(Activity activity, ICore.ICoreStatusListener listener) {
		EntryProxy core = new EntryProxy();
		listener.onCoreReady(core);
		listener.onCoreInitEnd(core);
		return core;
	}
}
