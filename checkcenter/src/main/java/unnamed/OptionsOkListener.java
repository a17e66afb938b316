/*
 * Confirms the options and closes the dialog, then disposes and redisplays the main frame so that
 * its decoration setting can change. setUndecorated may only be called on a frame that is not
 * displayable, which is why the frame is disposed first.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;
import javax.swing.JRootPane;
import javax.swing.UIManager;

final class OptionsOkListener implements ActionListener {
	private OptionsDialog dialog = null;

	OptionsOkListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {
		this.dialog.settings.confirmed = true;
		dialog.dispose();
		// re-show the frame with decorations matching the current look and feel
		JFrame frame = dialog.frame;
		if (frame != null) {
			frame.dispose();
			if (UIManager.getLookAndFeel().getSupportsWindowDecorations()) {
				frame.setUndecorated(true);
				frame.getRootPane()
						.setWindowDecorationStyle(
								JRootPane.FRAME);
			} else {
				frame.setUndecorated(false);
			}
			frame.setVisible(true);
		}
		
	}
}
