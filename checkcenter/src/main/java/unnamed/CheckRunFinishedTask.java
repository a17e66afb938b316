/*
 * Runnable that reports the run time in the status line, then scans every row of the owner's
 * CheckTableModel to choose the frame icon.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.resources.ResourceLoader;

import javax.swing.ImageIcon;

/**
 * Shows the run time and sets the frame icon: red when a selected check failed, else green.
 */
final class CheckRunFinishedTask implements Runnable {

	private MainWindow owner;
	private final String time;

	CheckRunFinishedTask(MainWindow mainWindow, String time) {
		this.owner = mainWindow;
		this.time = time;
	}

	@Override
	public final void run() {
		owner.showStatus("Checks finished in " + time, false);
		CheckTableModel model = (CheckTableModel) owner.checkTable.getModel();
		// Stays green unless a selected check has a result other than 0 or -1. For example, one
		// selected check with result 2 turns the icon red, while an unselected failing check does
		// not.
		String icon = "check_green.png";
		for (int i = 0; i < model.getRowCount(); i++) {
			Check check = model.getCheckData().getCheck(i);
			if (check.isSelected() && check.getResult() != 0 && check.getResult() != -1) {
				icon = "check_red.png";
			}
		}
		// The icon file is looked up relative to the ResourceLoader class.
		owner.frame.setIconImage(new ImageIcon(ResourceLoader.class.getResource(icon)).getImage());
	}
}
