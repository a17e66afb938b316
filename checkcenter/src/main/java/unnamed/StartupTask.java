package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

/**
 * Builds the main window on the Swing thread and, when the preferences ask for it, starts the
 * polling timer as its start button does.
 */
public final class StartupTask implements Runnable {

	@Override
	public final void run() {
		MainWindow mainWindow = MainWindow.getInstance();
		mainWindow.buildWindow();
		if (Preferences.getInstance().isTimerInitialStart()) {
			mainWindow.getBottomBar().startStopAction.actionPerformed(null);
		}
	}
}
