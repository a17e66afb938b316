/*
 * Action for a single check that describes its performance history as a Graph with one series
 * named "checkTime". The constructor sets the icon, when the resource is found, and the tooltip.
 * getGraph builds a new Graph on each call from the check's current name and time column.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.GraphSerie;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.net.URL;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Graph action.
 * 
 */
public final class TimeGraphAction extends GraphAction {

	/**
	 * Constructor.
	 * 
	 * @param frame The frame
	 * @param check Check
	 */
	public TimeGraphAction(JFrame frame, Check check) {
		super(frame, check);
		// The frame and check are assigned here as well as being passed to the super constructor;
		// getGraph reads check.
		this.frame = frame;
		this.check = check;
		
		URL url = ResourceLoader.class.getResource("clock_small_16.png"); //$NON-NLS-1$
		if (url != null) {
			Icon icon = new ImageIcon(url);
			this.putValue(Action.SMALL_ICON, icon);
		}
		this.putValue(Action.SHORT_DESCRIPTION, "Show Time Graph");
	}

	/* (non-Javadoc)
	 * @see unnamed.GraphAction#getGraph()
	 */
	@Override
	public final Graph getGraph() {
		Graph graph = new Graph();

		graph.setLabelX("Time of execution");
		graph.setLabelY("Time to complete");
		graph.setTitle("Performance History " + check.getName());

		GraphSerie serie = new GraphSerie();
		serie.setName("checkTime"); //$NON-NLS-1$
		serie.setColname(check.getStatColumnNameTime());
		// The type is stored by name, so parseTypeName turns it back into TYPE_INTEGER; with this
		// single series, all-integer theme selection applies.
		serie.setColtype(ChartHelper.typeToName(ChartHelper.TYPE_INTEGER));
		// A column value of "*" and a dot decimal point match the arguments that GraphMenuAction
		// passes when it loads the same time column.
		serie.setColvalue("*");
		serie.setDecimalPointIsComma(false);

		graph.addSerie(serie);
		
		return graph;
	}

}
