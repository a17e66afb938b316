package unnamed;

import java.awt.event.ActionEvent;

/**
 *
 * Workerclass
 */
final class RunChecksWorker extends BackgroundTask {
	
	private RunChecksAction owner = null;
	private final ActionEvent event;
	private final boolean timerWasRunning;
	
	RunChecksWorker(RunChecksAction owner, ActionEvent event, boolean timerWasRunning) {
		super();		
		this.owner = owner;
		this.event = event;
		this.timerWasRunning = timerWasRunning;
	}

	// runs the checks
	@Override
	final public Object compute() {
		try {
			// Exceptions are printed and not rethrown, and compute always returns null.
			this.owner.mainWindow.runChecks(this.owner.worker);
		} catch (Exception e) {
			e.printStackTrace();
		} 		
		return null;
	}
	
	// called after the checks have been run
	@Override
	final public void prepare() {
		// Status 2 means the action already restored the controls after a second stop press.
		if (getStatus().intValue() == 2) {
			// was already dealt with in action
			return;
		}
		// A run started by the timer panel restarts the timer only with status 0, not after a
		// stop, and only when repeats are positive or -1.
		if (event.getSource() != null && event.getSource() instanceof TimerPanel) {
			// we originate from timer panel, so restart timer
			if (getStatus().intValue() == 0 &&
				(this.owner.mainWindow.getBottomBar().getRepeats() > 0 || 
				 this.owner.mainWindow.getBottomBar().getRepeats() == -1)) {
				this.owner.mainWindow.getBottomBar().startTimer();
			}
		}
		else {
			// restart the timer if it was running before
			if (this.timerWasRunning) {
				this.owner.mainWindow.getBottomBar().startTimer();
			}
		} 			
		this.owner.mainWindow.enableControls();
		this.owner.putValue(RunChecksAction.SMALL_ICON, this.owner.runIcon);
        this.owner.running = false;	
	}

}
