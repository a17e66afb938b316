/*
 * Action named after a configured graph that asks the MainWindow singleton to show that graph
 * inside the main window.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Graph;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JFrame;

/**
 * Shows a configured graph embedded in the main window
 */
public final class ShowGraphAction extends AbstractAction {

	private Graph graph = null;
	
	/**
	 * Constructor 
	 */
	public ShowGraphAction(JFrame frame, Graph graph) {
		// The graph's title becomes the action name, so graph must not be null here.
		super(graph.getTitle());
		this.graph = graph;
		this.putValue(SHORT_DESCRIPTION, "Shows a special configured graph as embedded in the frame");
	}
	
	/**
	 * Go !!!
	 */
	@Override
	public final void actionPerformed(ActionEvent ev) {
		MainWindow.getInstance().showGraph(this.graph);
	}
}
