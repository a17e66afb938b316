/*
 * Builds and shows the graph popup menu and the history chart dialogs for the checks in the main
 * window's configuration. actionPerformed adds one submenu entry per configured Graph, plus three
 * overview items whose listeners call back into showPerformanceGraphs, showStatusGraphs or
 * showResultGraphs. Each of those asks the user for statistics files and stops if the dialog is
 * cancelled or if Preferences reports a limited or expired edition. Otherwise it stacks one chart
 * per selected check in a vertical panel and hands it to ChartHelper.showChartDialog. The private
 * create methods load time series from the chosen files through ChartHelper.loadSeries and style
 * them with applyDarkTheme.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.GraphSerie;
import com.ralravel.checkcenter.preferences.Preferences;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.BasicStroke;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * Graph menu action.
 * 
 */
public final class GraphMenuAction extends AbstractAction {

	/**
	 * Parent for the chart and error dialogs and for each ShowGraphAction; the file dialogs get a
	 * null owner instead.
	 */
	private JFrame frame = null;

	/**
	 * Constructor.
	 * 
	 * @param frame The frame
	 */
	public GraphMenuAction(JFrame frame) {
		this.frame = frame;
		
		URL url = ResourceLoader.class.getResource("icon24/bar_chart.png"); //$NON-NLS-1$
		if (url != null) {
			Icon icon = new ImageIcon(url);
			this.putValue(Action.SMALL_ICON, icon);
		}
		this.putValue(Action.SHORT_DESCRIPTION, "Show a Graph");
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public final void actionPerformed(ActionEvent e) {		
		// The menu is rebuilt from the current configuration on every invocation, so it always
		// reflects the graph list at the time of the click.
		JMenu graphSubMenu = new JMenu("Show Embedded Graph");
		Configuration configuration = MainWindow.getInstance().getConfiguration();

		ArrayList graphList = configuration.getGraphList();
		// Adds one item per Graph in list order; an empty graph list leaves the submenu with no
		// items.
		for (Iterator iter = graphList.iterator(); iter.hasNext();) {
			Graph graph = (Graph) iter.next();
			
			ShowGraphAction showGraphAction = new ShowGraphAction(this.frame, graph);
			JMenuItem showGraphItem = new JMenuItem(showGraphAction);
			
			graphSubMenu.add(showGraphItem);
		}

		JMenuItem perfGraphItem = new JMenuItem("Overview Perfomance");
		perfGraphItem.setToolTipText("Status history of all tests that are currently selected");
		// The listener holds this action and calls showPerformanceGraphs when the item is chosen;
		// the status and results items below work the same way.
		perfGraphItem.addActionListener(new OverviewPerformanceListener(this));
		
		JMenuItem statusGraphItem = new JMenuItem("Overview Status");
		statusGraphItem.setToolTipText("Status history of all tests that are currently selected");
		statusGraphItem.addActionListener(new OverviewStatusListener(this));

		JMenuItem resultGraphItem = new JMenuItem("Overview Results");
		resultGraphItem.setToolTipText("Result history of all tests that are currently selected");
		resultGraphItem.addActionListener(new OverviewResultsListener(this));
		
		JPopupMenu menu = new JPopupMenu();

		menu.add(graphSubMenu);
		menu.add(perfGraphItem);
		menu.add(statusGraphItem);
		menu.add(resultGraphItem);

		// The event source must be a Component or this cast fails; the popup opens at its left
		// edge just below it, at y equal to its height.
		Component component = (Component) e.getSource();
		menu.show(component, 0, component.getHeight());
	}

	/**
	 * Show performance graphs.
	 */
	public final void showPerformanceGraphs() {
		// Any exception from the dialog, file loading or chart building lands in the catch below
		// and is shown in an error message box instead of propagating.
		try {
			FileListSettings settings = new FileListSettings();
			settings.title = "period to be used in graphs";
			settings.directory = ChartHelper.getStatisticsDirectory();
			settings.files = new ArrayList();
			
			FileListDialog d = new FileListDialog(null, "Time Graphs Period", true, settings);
			d.showDialog();
			// Cancelling ends here, before the edition checks, so no limitation notice is shown.
			if (!settings.confirmed) return;
			
			// The edition checks run after the period dialog, so a limited or expired edition sees
			// the dialog first and then the notice; limited is tested before expired, so only one
			// notice appears.
			if (Preferences.getInstance().isLimited()) {
				MainWindow.getInstance().showLimitation("Free Edition does not support the display of history graphs");
				return;
			}

			if (Preferences.getInstance().isExpired()) {
				MainWindow.getInstance().showLimitation("Expired version does not support the display of history graphs");
				return;
			}

			// Whatever settings.files holds after the dialog becomes the array that every chart of
			// this call reads, in list order.
			File[] files = (File[]) settings.files.toArray(new File[settings.files.size()]);

			JPanel panel = new JPanel();
			// Y_AXIS stacks one chart panel per selected check, top to bottom in iteration order.
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			
			Configuration configuration = MainWindow.getInstance().getConfiguration();

			ArrayList checkerList = configuration.getCheckerList();
			// A null checker list skips the loop and the empty panel is still shown; the same
			// happens when no check is selected.
			if (checkerList != null) {
				for (Iterator iterator = checkerList.iterator(); iterator.hasNext();) {
					Checker checker = (Checker) iterator.next();
					for (int i = 0; i < checker.getCheckList().getCheckCount(); i++) {
						Check check = checker.getCheckList().getCheck(i);
						
						// Only checks whose selected flag is set get a chart; the index loop
						// covers getCheckCount entries of each checker's list.
						if (check.isSelected())
							panel.add(new ChartPanel(createPerformanceChart(files, check)));
					}
				}
			}
			
			// The third argument is null here and in the other two show methods.
			ChartHelper.showChartDialog(frame, panel, null);
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Graph error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}		
	}

	/**
	 * Show status graphs.
	 */
	public final void showStatusGraphs() {
		// Same steps as showPerformanceGraphs, differing only in the dialog title and in using
		// createStatusChart.
		try {
			FileListSettings settings = new FileListSettings();
			settings.title = "period to be used in graphs";
			settings.directory = ChartHelper.getStatisticsDirectory();
			settings.files = new ArrayList();
			
			FileListDialog d = new FileListDialog(null, "Status Graphs Period", true, settings);
			d.showDialog();
			if (!settings.confirmed) return;
			
			if (Preferences.getInstance().isLimited()) {
				MainWindow.getInstance().showLimitation("Free Edition does not support the display of history graphs");
				return;
			}

			if (Preferences.getInstance().isExpired()) {
				MainWindow.getInstance().showLimitation("Expired version does not support the display of history graphs");
				return;
			}

			File[] files = (File[]) settings.files.toArray(new File[settings.files.size()]);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			
			Configuration configuration = MainWindow.getInstance().getConfiguration();

			ArrayList checkerList = configuration.getCheckerList();
			if (checkerList != null) {
				for (Iterator iterator = checkerList.iterator(); iterator.hasNext();) {
					Checker checker = (Checker) iterator.next();
					for (int i = 0; i < checker.getCheckList().getCheckCount(); i++) {
						Check check = checker.getCheckList().getCheck(i);
						
						if (check.isSelected())
							panel.add(new ChartPanel(createStatusChart(files, check)));
					}
				}
			}
			
			ChartHelper.showChartDialog(frame, panel, null);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Graph error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}		
	}

	/**
	 * Show result graphs.
	 */
	public final void showResultGraphs() {
		// Same flow as showPerformanceGraphs. A check with its own Graph is drawn from it.
		// Otherwise only checks that log a result of float or integer type are charted.
		try {
			FileListSettings settings = new FileListSettings();
			settings.title = "period to be used in graphs";
			settings.directory = ChartHelper.getStatisticsDirectory();
			settings.files = new ArrayList();
			
			FileListDialog d = new FileListDialog(null, "Result Graphs Period", true, settings);
			d.showDialog();
			if (!settings.confirmed) return;
			
			if (Preferences.getInstance().isLimited()) {
				MainWindow.getInstance().showLimitation("Free Edition does not support the display of history graphs");
				return;
			}

			if (Preferences.getInstance().isExpired()) {
				MainWindow.getInstance().showLimitation("Expired version does not support the display of history graphs");
				return;
			}

			File[] files = (File[]) settings.files.toArray(new File[settings.files.size()]);

			JPanel panel = new JPanel();
			panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
			
			Configuration configuration = MainWindow.getInstance().getConfiguration();

			ArrayList checkerList = configuration.getCheckerList();
			if (checkerList != null) {
				for (Iterator iterator = checkerList.iterator(); iterator.hasNext();) {
					Checker checker = (Checker) iterator.next();
					for (int i = 0; i < checker.getCheckList().getCheckCount(); i++) {
						Check check = checker.getCheckList().getCheck(i);
						
						if (check.isSelected()) {
							// A check's own Graph takes precedence over its logged result, even
							// when the result is logged as a number.
							if (check.getGraph() != null)
								panel.add(new ChartPanel(createGraphChart(files, check)));
							else {
								if (check.isLogResult()) {
									int type = ChartHelper.parseTypeName(check.getLogResultType());
									
									// Any other parsed type adds nothing for this check, and no
									// message is shown.
									if ((type == ChartHelper.TYPE_FLOAT) ||
										(type == ChartHelper.TYPE_INTEGER)) {
										panel.add(new ChartPanel(createResultChart(files, check)));
									}
								}
							}
						}
					}
				}
			}
			
			ChartHelper.showChartDialog(frame, panel, null);
			
		} catch (Exception e) {
			JOptionPane.showMessageDialog(frame, e.getMessage(), "Graph error", JOptionPane.ERROR_MESSAGE); //$NON-NLS-1$
		}		
		
	}

	/*
	 * Create performance chart
	 */	
	private static JFreeChart createPerformanceChart(File[] files, Check check) {
		TimeSeriesCollection collection = new TimeSeriesCollection();
		// The arguments follow the order used in createGraphChart: series name, statistics column,
		// value type, column value "*", and false for a comma decimal point; the time column is
		// loaded as TYPE_TIME_MS.
		collection.addSeries(ChartHelper.loadSeries(files, "checkTime", check.getStatColumnNameTime(), ChartHelper.TYPE_TIME_MS, "*", false)); //$NON-NLS-1$
		
		JFreeChart chart = 
			ChartFactory.createTimeSeriesChart(
				"Performance History " + check.getName(), //$NON-NLS-1$
				"Time of execution",
				"Time to complete",
				collection, //$NON-NLS-1$ $NON-NLS-2$
				true,
				true,
				false);
		
		// The leading zero is what createGraphChart computes for a roll-over interval of 0, and
		// null passes no range markers.
		ChartHelper.applyDarkTheme(chart, 0.0, ChartHelper.TYPE_INTEGER, null);

		XYPlot plot = (XYPlot) chart.getPlot();

		// The collection holds one series here, so only index 0 receives the 2-pixel stroke; the
		// loop form matches createGraphChart, where there may be several series.
		for (int i = 0; i < collection.getSeries().size(); i++)
			plot.getRenderer().setSeriesStroke(i, new BasicStroke(2));

		return chart;
	}

	/*
	 * Create status chart
	 */	
	private static JFreeChart createStatusChart(File[] files, Check check) {
		TimeSeriesCollection collection = new TimeSeriesCollection();
		// Loads the status column as TYPE_STATUS under the series name "status", the same name,
		// column and type that StatusGraphAction puts into its GraphSerie.
		collection.addSeries(ChartHelper.loadSeries(files, "status", check.getStatColumnNameStatus(), ChartHelper.TYPE_STATUS, "*", false)); //$NON-NLS-1$
		
		JFreeChart chart = 
			ChartFactory.createTimeSeriesChart(
				"Completion Status History " + check.getName(), //$NON-NLS-1$
				"Time of execution",
				"Completion status",
				collection, //$NON-NLS-1$ $NON-NLS-2$
				true,
				true,
				false);
		
		// The theme type matches the loaded type, TYPE_STATUS.
		ChartHelper.applyDarkTheme(chart, 0.0, ChartHelper.TYPE_STATUS, null);

		XYPlot plot = (XYPlot) chart.getPlot();

		for (int i = 0; i < collection.getSeries().size(); i++)
			plot.getRenderer().setSeriesStroke(i, new BasicStroke(2));

		return chart;
	}

	/*
	 * Create result chart
	 */	
	private static JFreeChart createResultChart(File[] files, Check check) {
		TimeSeriesCollection collection = new TimeSeriesCollection();
		// The logged result's type name is parsed again here, so the series is loaded and themed
		// with the same type that showResultGraphs accepted, FLOAT or INTEGER.
		int type = ChartHelper.parseTypeName(check.getLogResultType());
		collection.addSeries(ChartHelper.loadSeries(files, "result", check.getStatColumnNameResult(), type, "*", false)); //$NON-NLS-1$
		
		JFreeChart chart = 
			ChartFactory.createTimeSeriesChart(
				"Results History " + check.getName(), //$NON-NLS-1$
				"Time of execution",
				"Result value",
				collection, //$NON-NLS-1$ $NON-NLS-2$
				true,
				true,
				false);
		
		ChartHelper.applyDarkTheme(chart, 0.0, type, null);

		XYPlot plot = (XYPlot) chart.getPlot();

		for (int i = 0; i < collection.getSeries().size(); i++)
			plot.getRenderer().setSeriesStroke(i, new BasicStroke(2));

		return chart;
	}

	/**
	 * Create graph chart.
	 * 
	 * @param files Source files
	 * @param check Check
	 * @return JFreeChart chart
	 */	
	private static JFreeChart createGraphChart(File[] files, Check check) {
		// Builds a chart from the check's Graph, with one series per GraphSerie. The theme gets
		// TIME_MS, INTEGER or STATUS only when every series has that type; mixed types fall back to
		// FLOAT.
		TimeSeriesCollection collection = new TimeSeriesCollection();
		
		// Each flag starts true and is cleared by the first series of another type, so after the
		// loop a flag stays true only if all series share that type.
		boolean timeOnly = true;
		boolean integerOnly = true;
		boolean statusOnly = true;		
		
		Graph graph = check.getGraph();
		
		for (Iterator iterator = graph.getSeries().iterator(); iterator.hasNext();) {
			GraphSerie serie = (GraphSerie) iterator.next();
			
			int type = ChartHelper.parseTypeName(serie.getColtype());
			// Every loadSeries argument comes from the GraphSerie: name, column, parsed type,
			// column value and decimal comma setting; series are added in the Graph's list order.
			collection.addSeries(ChartHelper.loadSeries(files, serie.getName(), serie.getColname(), type, serie.getColvalue(), serie.isDecimalPointIsComma()));
			
			if (type != ChartHelper.TYPE_TIME_MS) timeOnly = false;
			if (type != ChartHelper.TYPE_INTEGER) integerOnly = false;
			if (type != ChartHelper.TYPE_STATUS) statusOnly = false;
		}
		
		JFreeChart chart = 
			ChartFactory.createTimeSeriesChart(
				graph.getTitle(),
				graph.getLabelX(),
				graph.getLabelY(),
				collection, //$NON-NLS-1$ $NON-NLS-2$
				graph.isShowLegend(),
				true,
				false);
		
		// Later assignments win. With no series, all three flags stay true and the result is
		// TYPE_STATUS. With two INTEGER series, only integerOnly holds and the type is
		// TYPE_INTEGER. With one INTEGER and one TIME_MS series, no flag holds and FLOAT remains.
		int type = ChartHelper.TYPE_FLOAT;
		if (timeOnly) type = ChartHelper.TYPE_TIME_MS;
		if (integerOnly) type = ChartHelper.TYPE_INTEGER;
		if (statusOnly) type = ChartHelper.TYPE_STATUS;
		
		// The roll-over interval is multiplied by 1000 before reaching the theme, so 60 becomes
		// 60000; the Graph's range markers are passed on unchanged.
		ChartHelper.applyDarkTheme(chart, graph.getRollOverInterval() * 1000, type, graph.getRangeMarkers());

		XYPlot plot = (XYPlot) chart.getPlot();

		for (int i = 0; i < collection.getSeries().size(); i++)
			plot.getRenderer().setSeriesStroke(i, new BasicStroke(2));

		return chart;
	}
}
