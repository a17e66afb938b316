/*
 * Marks the shared PersonalSettings as unconfirmed and closes the options dialog; it does not undo
 * skin or preference changes that were already applied.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class OptionsCancelListener implements ActionListener {
	private OptionsDialog dialog = null;

	OptionsCancelListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.dialog.settings.confirmed = false;
		dialog.dispose();
	}
}
