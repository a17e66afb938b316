package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 *
 * This action starts checks execution and shows the results or it stops checks
 * execution
 * 
 * It does this in the background by using a background task
 */
public class RunChecksAction extends AbstractAction {
	
	private static Logger logger = Logger.getLogger(RunChecksAction.class);

	boolean running = false;
	ImageIcon runIcon = null;
	private ImageIcon stopIcon = null;
	BackgroundTask worker = null;
	MainWindow mainWindow = null;
	
	// number of attempts of trying to stop all the checks
	private volatile int stopCount = 0;
	
	/**
	 * @param mainWindow main window on which we work
	 */
	public RunChecksAction(MainWindow mainWindow) {
		super("Run Checks"); 
		this.mainWindow = mainWindow;
		URL url = null;
		if ((url = ResourceLoader.class.getResource("icon32/player_play.png")) != null) {
			runIcon = new ImageIcon(url);
			this.putValue(SMALL_ICON, runIcon);
		}
		this.putValue(SHORT_DESCRIPTION, "Run Checklist");
		if ((url = ResourceLoader.class.getResource("icon24/stop_sign.png")) != null) {
			stopIcon = new ImageIcon(url);
		}
	}

	/**
	 * Runs the checks in the background, or stops them when
	 * they are already running
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (!running) {
			// may come from timer action, then be sure to have no timer
			// running
			running = true;
			stopCount = 0;
			
			// Read before pauseTimer below, so it records whether the timer was running. The
			// worker restarts the timer afterwards only in that case.
			boolean timerWasRunning = this.mainWindow.getBottomBar().isRunning();
			// may be because of timer?
			this.running = true;
			// disable controls, ie. prevent menu changes on running checks
			this.mainWindow.disableControls();
			this.putValue(SMALL_ICON, stopIcon);
			this.mainWindow.getBottomBar().pauseTimer();

			// The action keeps this worker in a field. The worker reads its status and calls back
			// through it.
			worker = new RunChecksWorker(this,e,timerWasRunning);
			worker.startWork();
		} 
		else {
			logger.info("Swingworker interrupted");
			// if we were running and we haven't yet seen they all stop
			// check if already stopping
			stopCount++;
			// we haven't seen it working stop.
			// now stop the worker
			Thread thread = worker.worker.getThread();
			// The first press interrupts the worker thread and sets status 1, which keeps prepare
			// from restarting a timer-started run.
			if (thread != null) {
				thread.interrupt();
				thread.setName("stopIt");
			}
			worker.setStatus(Integer.valueOf(1));
			this.mainWindow.showStatus("Cancel acitivated waiting for responds; press again for totally ignoring current check", false);
		    // A second press sets status 2 and restores the controls at once. prepare then returns
		    // early, so nothing is done twice.
		    if (stopCount > 1) {
		    	// stop all checks by setting all rows on -1 again
		    	worker.setStatus(Integer.valueOf(2));
		    	CheckTableModel model = (CheckTableModel) this.mainWindow.getTable().getModel(); 
		    	for (int i=0;i<model.getRowCount();i++) {
		    		Check c = model.getCheckData().getCheck(i);
		    		// Only rows whose result is 10 are set back to -1; other rows keep theirs.
		    		if (c.getResult() == 10) {
		                model.setValueAt(new Integer(-1), i, 1);		    			
		    		}
		    	}		    	
				stopCount = 0;
		        this.mainWindow.enableControls();
		        this.putValue(SMALL_ICON, runIcon);
		        this.running = false;
		        this.mainWindow.showStatus("Checks aborted", false);
		        this.mainWindow.setStatusIcon(null);
		        this.mainWindow.getFrame().setIconImage(new ImageIcon(ResourceLoader.class.getResource("check_red.png")).getImage());
		    }
		}
	}
}
