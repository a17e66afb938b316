/*
 * Event-thread task that shows the given remaining time and fills the panel's progress bar to its
 * maximum of 1000.
 */
package unnamed;

final class TimerExpiredTask implements Runnable {

	private TimerPanel owner;

	private final long remaining;

	/**
	 * @param timerPanel
	 * @param remaining
	 */
	TimerExpiredTask(TimerPanel timerPanel, long remaining) {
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
		owner.progressBar.setValue(1000);
	}
}
