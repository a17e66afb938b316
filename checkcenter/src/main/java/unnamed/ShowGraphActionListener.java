/*
 * Handles the popup item built by TableMouseListener: on click it reads the graph from the
 * button's GraphAction at that moment and shows it in the main window.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

final class ShowGraphActionListener implements ActionListener {
	ShowGraphActionListener(TableMouseListener listener, JButton button) {
		super();
		this.button = button;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// The cast holds because TableMouseListener builds this listener only for buttons whose
		// action is a GraphAction.
		final GraphAction graphAction = (GraphAction) button.getAction();
		final Graph g = graphAction.getGraph();
		MainWindow.getInstance().showGraph(g);
	}

	private final JButton button;
}
