package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

/**
 * When the window gains the focus, requests the focus for the frame and hides the referenced dialog
 * 
 */
public final class FrameFocusListener extends WindowAdapter {

	// reference to the current dialog
	private DialogRef dialogRef;

	private final JFrame frame;

	/**
	 * Constructor
	 * 
	 * @param dialogRef - reference to the dialog to hide
	 * @param frame - frame to prevail in getting focus from the dialog
	 */
	public FrameFocusListener(DialogRef dialogRef, JFrame frame) {
		super();
		this.dialogRef = dialogRef;
		this.frame = frame;
	}

	/**
	 * 
	 * @see java.awt.event.WindowFocusListener#windowGainedFocus(java.awt.event.WindowEvent)
	 */
	@Override
	public final void windowGainedFocus(WindowEvent e) {
		// dialogRef.dialog must already be set, or this throws NullPointerException. The dialog is
		// hidden every time the frame gains focus.
		frame.requestFocus();
		dialogRef.dialog.setVisible(false);
		super.windowGainedFocus(e);
	}

}
