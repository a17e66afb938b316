/*
 * Confirms the license only when the key area holds non-blank text, and stores that text trimmed.
 * A blank entry marks the result unconfirmed and keeps the previous key. The dialog closes in both
 * cases.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseOkListener implements ActionListener {
	private LicenseDialog dialog = null;

	LicenseOkListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		if (dialog.keyArea.getText() == null) {
			this.dialog.license.confirmed = false;
		} else if (dialog.keyArea.getText().trim().length() == 0) {
			this.dialog.license.confirmed = false;
		} else {
			dialog.license.confirmed = true;
			dialog.license.licenseKey = dialog.keyArea.getText().trim();
		}
		dialog.dispose();
	}
}
