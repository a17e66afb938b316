/*
 * Event-thread task that shows the remaining time and sets the bar to elapsed as a rounded share
 * of 1000, reading elapsed when it runs.
 */
package unnamed;

final class TimerUpdateTask implements Runnable {

	private TimerPanel owner;

	private final long remaining;

	/**
	 * 
	 * @param timerPanel
	 * @param remaining
	 */
	TimerUpdateTask(TimerPanel timerPanel, long remaining) {
		this.owner = timerPanel;
		this.remaining = remaining;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		owner.updateTimeLabel(remaining);
		// For example, elapsed 4000 of 15000 gives (4000000+7500)/15000 = 267.
		owner.progressBar.setValue(owner.elapsed > 0 ? (int) ((owner.elapsed
				* 1000 + owner.interval / 2) / owner.interval) : 0);
	}
}
