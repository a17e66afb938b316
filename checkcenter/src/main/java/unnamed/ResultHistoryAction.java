/*
 * Graph action whose chart is the graph configured on the check itself; GraphAction builds and
 * shows the chart.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * Shows the graph that is configured for the check
 */
public final class ResultHistoryAction extends GraphAction {

	@Override
	public final Graph getGraph() {
		// Read again on each action, so a changed check configuration is used the next time.
		return this.check.getGraph();
	}	
	
	/**
	 * The icon is set only when its resource is found.
	 */
	public ResultHistoryAction(JFrame frame, Check check) {
		super(frame,check);
		URL url = null;
		if ((url = ResourceLoader.class.getResource("custom.png")) != null) {
			this.putValue(SMALL_ICON, new ImageIcon(url));
		}
		this.putValue(SHORT_DESCRIPTION, "Show Result history");
	}

}
