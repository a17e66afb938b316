package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the window gains the focus, hides the referenced dialog
 * 
 */
public final class DialogFocusListener extends WindowAdapter {

	// reference to the current dialog
	private DialogRef dialogRef;

	/**
	 * Constructor
	 * 
	 * @param dialogRef - reference to the dialog to hide
	 */
	public DialogFocusListener(DialogRef dialogRef) {
		super();
		this.dialogRef = dialogRef;
	}

	/**
	 * @see java.awt.event.WindowFocusListener#windowGainedFocus(java.awt.event.WindowEvent)
	 */
	@Override
	public final void windowGainedFocus(WindowEvent e) {
		// dialogRef.dialog must be set before any focus event arrives, or this throws
		// NullPointerException.
		dialogRef.dialog.setVisible(false);
		super.windowGainedFocus(e);
	}

}
