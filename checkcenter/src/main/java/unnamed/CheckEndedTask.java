package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.Toolkit;

/**
 * Shows the result of a finished check; a failure beeps unless muted and brings the frame
 * forward when flash on error is set.
 */
final class CheckEndedTask implements Runnable {

	private MainWindow owner;
	private final int result;
	private final int row;
	private final Check check;

	CheckEndedTask(MainWindow mainWindow, int result, int row, Check check) {
		this.owner = mainWindow;
		this.result = result;
		this.row = row;
		this.check = check;
	}

	@Override
	public final void run() {
		owner.checkTable.getModel().setValueAt(Integer.valueOf(result), row, 1);
		owner.showStatus("Finished " + check.getName(), false);
		if (result == 2) {
			if (!owner.soundToggleAction.isMuted()) {
				Toolkit.getDefaultToolkit().beep();
			}
			if (Preferences.getInstance().isFlashOnError()) {
				owner.frame.toFront();
			}
		}
	}
}
