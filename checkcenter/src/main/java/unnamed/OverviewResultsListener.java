package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Graph menu listener.
 */
final class OverviewResultsListener implements ActionListener {

	/**
	 * This listener opens the results overview on this action. The click event itself is ignored.
	 */
	private GraphMenuAction menuAction;

	/**
	 * Constructor.
	 * 
	 * @param action GraphMenuAction action
	 */
	OverviewResultsListener(GraphMenuAction action) {
		this.menuAction = action;
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {
		menuAction.showResultGraphs();
	}

}
