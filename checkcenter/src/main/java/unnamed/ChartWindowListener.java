/*
 * Detaches chart update listeners when a chart dialog closes: each SeriesUpdateListener in the
 * list given at construction is removed from the main window's "serieChanged" notifications, while
 * closing itself is only logged.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;

import org.apache.log4j.Logger;

public class ChartWindowListener extends WindowAdapter {

	/**
	 * Same list the dialog opener registered; every element must be a SeriesUpdateListener, or the
	 * cast below fails.
	 */
	private ArrayList series;
	private static Logger LOG = Logger.getLogger(ChartWindowListener.class);

	/**
	 * Constructor
	 * 
	 * @param updaters
	 */
	public ChartWindowListener(ArrayList updaters) {
		series = updaters;
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosed(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosed(WindowEvent e) {
		// Runs after the dialog is disposed, which its DISPOSE_ON_CLOSE setting triggers.
		LOG.debug("window closed");

		// remove the listeners
		if (series != null) {
			Iterator it = series.iterator();
			while (it.hasNext()) {
				SeriesUpdateListener listener = (SeriesUpdateListener) it.next();
				MainWindow.getInstance().removeChangeListener("serieChanged", listener);
			}
		}
	}

	/**
	 * @see java.awt.event.WindowListener#windowClosing(java.awt.event.WindowEvent)
	 */
	@Override
	public void windowClosing(WindowEvent e) {
		LOG.debug("window closing");
	}

}
