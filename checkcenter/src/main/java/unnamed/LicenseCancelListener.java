/*
 * Marks the shared LicenseResult as unconfirmed and closes the license dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LicenseCancelListener implements ActionListener {
	private LicenseDialog dialog = null;

	LicenseCancelListener(LicenseDialog dialog2) {
		dialog = dialog2;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.dialog.license.confirmed = false;
		dialog.dispose();
	}
}
