package unnamed;

import java.util.ArrayList;

/**
 * Carrier for the plugins
 */

public final class PluginList extends DialogModel {
	public PluginList() {
	}

	/** The checker plugins. */
	public ArrayList checkers = new ArrayList();
}
