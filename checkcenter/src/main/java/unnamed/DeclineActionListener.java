/*
 * Handles Cancel: marks the dialog's plugin list as not confirmed, then disposes the dialog, so
 * the caller of showDialog sees the refusal.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class DeclineActionListener implements ActionListener {

	DeclineActionListener(PluginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		DialogModel model = dialog.plugins;
		model.confirmed = false;
		dialog.dispose();
	}

	private PluginDialog dialog;
}
