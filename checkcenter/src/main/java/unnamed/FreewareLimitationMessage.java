/*
 * Runnable that shows the given message in an error dialog titled Freeware limitation, over the
 * owner's frame.
 */
package unnamed;

import javax.swing.JOptionPane;

/**
 * Shows the freeware limitation message on the Swing thread.
 */
final class FreewareLimitationMessage implements Runnable {

	private MainWindow owner;
	private final String message;

	FreewareLimitationMessage(MainWindow mainWindow, String message) {
		this.owner = mainWindow;
		this.message = message;
	}

	@Override
	public final void run() {
		// The dialog is modal, so run returns only after the user closes it.
		JOptionPane.showMessageDialog(owner.frame, message, "Freeware limitation", JOptionPane.ERROR_MESSAGE);
	}
}
