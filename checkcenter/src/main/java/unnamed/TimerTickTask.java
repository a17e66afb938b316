/*
 * Timer-thread task run every refreshPeriod; it marks the panel running if it is not already, then
 * calls its actionPerformed with a null event.
 */
package unnamed;

import java.util.TimerTask;

final class TimerTickTask extends TimerTask {
	private StartStopAction action;

	/**
	 * 
	 * @param ownerAction
	 */
	TimerTickTask(StartStopAction ownerAction) {
		this.action = ownerAction;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.TimerTask#run()
	 */
	@Override
	public final void run() {
		if (!action.owner.running) {
			action.owner.setRunning(true);
		}
		action.owner.actionPerformed(null);
	}
}
