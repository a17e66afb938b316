/*
 * Clears the HtmlDialog model's confirmed flag and disposes the dialog, so showDialog returns it
 * unconfirmed.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class CancelListener implements ActionListener {
	private HtmlDialog dialog;
	CancelListener(HtmlDialog dialog)
	{
		this.dialog = dialog;
	}

	public final void actionPerformed(ActionEvent e) {
		dialog.model.confirmed = false;
		dialog.dispose();
	}
}
