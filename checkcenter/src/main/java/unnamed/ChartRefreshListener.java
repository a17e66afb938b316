/*
 * When fired, walks the components of the owner's graph holder and passes the chart of each
 * ChartPanel to owner.applyRange. Other component types are skipped.
 */
package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.jfree.chart.ChartPanel;

/**
 * Applies the chosen graph range to the embedded chart.
 */
final class ChartRefreshListener implements ActionListener {

	private MainWindow owner;

	ChartRefreshListener(MainWindow mainWindow) {
		this.owner = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		// If the holder is empty or holds no ChartPanel, nothing is applied.
		for (Component component : owner.graphHolder.getComponents()) {
			if (component instanceof ChartPanel) {
				owner.applyRange(((ChartPanel) component).getChart());
			}
		}
	}
}
