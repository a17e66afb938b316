/*
 * Runnable that marks one row as running, shows the check's name in the status line, and scrolls
 * the table to that row when autoscroll is on.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;

/**
 * Marks a row as running (result 10) when its check starts.
 */
final class CheckStartedTask implements Runnable {

	private MainWindow owner;
	private final int row;
	private final Check check;

	CheckStartedTask(MainWindow mainWindow, int row, Check check) {
		this.owner = mainWindow;
		this.row = row;
		this.check = check;
	}

	@Override
	public final void run() {
		// Column 1 of the model holds the result value for the row.
		owner.checkTable.getModel().setValueAt(Integer.valueOf(10), row, 1);
		owner.showStatus("Running " + check.getName(), true);
		if (Preferences.getInstance().isAutoscroll()) {
			// Uses the rectangle of column 0, which is enough to bring the row into view. Passing
			// true includes the cell spacing.
			owner.checkTable.scrollRectToVisible(owner.checkTable.getCellRect(row, 0, true));
		}
	}
}
