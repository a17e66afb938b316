package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Inner class implementing the MouseListener. On a click it sets the dialog's flag, wakes up the threads waiting on
 * the dialog and disposes it.
 */
final class DialogCloseListener extends MouseAdapter {
	private AppBootstrap dialog = null;

	DialogCloseListener(AppBootstrap pdialog) {
		super();
		dialog = pdialog;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// ok is set and waiters are woken while holding the dialog's monitor, so a thread that
		// wakes in wait() sees ok as true.
		synchronized (dialog) {
			dialog.ok = true;
			dialog.notifyAll();
		}
		// Disposal happens outside the lock, after the waiters have been notified.
		dialog.dispose();
	}
}
