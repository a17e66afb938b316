/*
 * Graph action that plots the results of earlier runs of one check as a single series, built from
 * the check's statistics column name and result type.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.GraphSerie;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Shows the result history of previous executions of the check
 */
public final class ResultHistoryGraphAction extends GraphAction {

	@Override
	public final Graph getGraph() {
		// A new Graph is built on each call, so the title and column follow the check's current
		// name and settings.
		Graph graph = new Graph();
		graph.setLabelX("Time of execution");
        graph.setLabelY("Result value");
        graph.setTitle("Results History " + this.check.getName());
        
        // now create serie
        GraphSerie serie = new GraphSerie();
        serie.setName("result");
        serie.setColname(this.check.getStatColumnNameResult());
        // GraphAction turns this type name into a column type with ChartHelper.parseTypeName, and
        // that type decides the plot style.
        serie.setColtype(this.check.getLogResultType());
        serie.setColvalue("*");
        // False means the values are parsed with a decimal point, not a comma.
        serie.setDecimalPointIsComma(false);
        graph.addSerie(serie);
        
 		return graph;  	
    }	
	

	/**
	 * Constructor 
	 */
	public ResultHistoryGraphAction(JFrame frame, Check check) {
		super(frame,check);
		this.frame = frame;
		this.check = check;
		URL url = null;
		if ((url = ResourceLoader.class.getResource("bar_graph_12.png")) != null) {
			this.putValue(SMALL_ICON, new ImageIcon(url));
		}
		this.putValue(SHORT_DESCRIPTION, "Show Result history");
	}

}
