/*
 * Handles OK for an HtmlDialog: marks its model confirmed, then disposes the dialog, ending the
 * modal wait.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class AcceptListener implements ActionListener {

	private HtmlDialog dialog;
	AcceptListener(HtmlDialog dialog) {
		this.dialog = dialog;
	}
	public final void actionPerformed(ActionEvent e)
	{
		dialog.model.confirmed = true;
		dialog.dispose();
	}
}
