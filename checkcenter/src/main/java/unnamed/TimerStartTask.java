package unnamed;

import java.awt.event.ActionEvent;

/**
 * Runs the checks when the timer expires, as the run button does, unless a run is going.
 */
final class TimerStartTask implements Runnable {

	private MainWindow owner;

	TimerStartTask(MainWindow mainWindow) {
		this.owner = mainWindow;
	}

	@Override
	public final void run() {
		if (!owner.runAction.running) {
			owner.runAction.actionPerformed(new ActionEvent(owner.bottomBar, ActionEvent.ACTION_PERFORMED, "timer"));
		}
	}
}
