package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.GraphSerie;

import java.awt.BasicStroke;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

/**
 * GraphAction is the abstract superclass of Graphactions
 * 
 * The graph is based on the statistics data created by runs of checks
 */
public abstract class GraphAction extends AbstractAction {
	
    // JFrame
    JFrame frame = null;

    // Check where we're are graphing for
    Check check = null;
    
    /**
     * Constructor 
     */
    public GraphAction(JFrame frame, Check check) {
    	this.frame = frame;
    	this.check = check;
    }
    
    /**
     * Create a chart using a filename to the statistics data file,
     * a graph (ofcourse) and a list of updatable series which are used to update
     * the chart on the run
     */
    private static JFreeChart createChart(File file, Graph graph, ArrayList updatableSeries) {
    	
    	// Series are added in the graph's order, so dataset index i matches the stroke loop below.
    	TimeSeriesCollection dataset = new TimeSeriesCollection();
    	// Each flag stays true only if every serie has that type. With no series, all three stay
    	// true.
    	boolean ALL_TIME = true;
    	boolean ALL_INTEGER = true;
    	boolean ALL_STATUS = true;
    	
    	// cycle through series and create one time series
    	for (Iterator iterator = graph.getSeries().iterator(); iterator.hasNext();) {
    		// serie
    		GraphSerie serie = (GraphSerie) iterator.next();    		
    		
    		// parse type
    		int columnType = ChartHelper.parseTypeName(serie.getColtype());
    		
    		// column
    		TimeSeries series = ChartHelper.loadSeries(new File[] {file}, serie.getName(), serie.getColname(), columnType, serie.getColvalue(),serie.isDecimalPointIsComma());
    		// Every serie reads the same statistics file, filtered by its own column name and
    		// value.
    		dataset.addSeries(series);
    		
    		// add to series list so it can be updated real-time 
    		SeriesUpdateListener listener = new SeriesUpdateListener(series, file.getAbsolutePath(), serie.getColname(), columnType, serie.getColvalue(), serie.isDecimalPointIsComma(),false);
    		// Filled as a side effect; the caller passes this list to showChartDialog.
    		updatableSeries.add(listener);
    		
    		// check if we have all the same types
    		if (columnType != ChartHelper.TYPE_TIME_MS) {
    			ALL_TIME = false;
    		}
    		if (columnType != ChartHelper.TYPE_INTEGER) {
    			ALL_INTEGER = false;
    		}
    		if (columnType != ChartHelper.TYPE_STATUS) {
    			ALL_STATUS = false;
    		}
    	}
        
        // create time series chart. Enable tooltips.
        JFreeChart chart = ChartFactory.createTimeSeriesChart(    		
            graph.getTitle(),                   // title
            graph.getLabelX(),                  // x-axis label
            graph.getLabelY(),                  // y-axis label
            dataset,                            // data
            graph.isShowLegend(),               // create legend?
            true,                               // generate tooltips?
            false                               // generate URLs?
        );
                        
        // determine the dataset plot type
        int datasetPlotType = ChartHelper.TYPE_FLOAT;
        // Later checks override earlier ones: all-status beats all-integer, which beats all-time.
        // With no series TYPE_STATUS wins, and mixed types fall back to TYPE_FLOAT.
        if (ALL_TIME) {
        	datasetPlotType = ChartHelper.TYPE_TIME_MS;
        }
        if (ALL_INTEGER) {
        	datasetPlotType = ChartHelper.TYPE_INTEGER;
        }
        if (ALL_STATUS) {
        	datasetPlotType = ChartHelper.TYPE_STATUS;
        }
        
        // apply graphdata to chart   
        // note: important is that our roll over interval is measured
        // in miliseconds! Therefore mult with 1000
        ChartHelper.applyDarkTheme(chart, graph.getRollOverInterval() * 1000,  
        	datasetPlotType, graph.getRangeMarkers());
               
        // Make bolder lines
        XYPlot plot = (XYPlot) chart.getPlot();
        for (int i=0;i<dataset.getSeries().size();i++) {    
        	plot.getRenderer().setSeriesStroke(
        		i,
	            new BasicStroke(
	                2.0f
	            )
        	);
        }
        
		return chart;
    }

    /**
     * ActionPerformed
     */
    @Override
    public void actionPerformed(ActionEvent e) {
    	
    	JFreeChart chart = null;
    	
    	// Any failure, including a null graph, ends in an error dialog showing the exception
    	// message instead of propagating.
    	try {
    		File file = ChartHelper.getStatisticsFile(true);
    		        
        	// now create a list for realtime updating
        	ArrayList updatableSeries = new ArrayList();
        	ChartPanel chartPanel = new ChartPanel(createChart(file, this.getGraph(), updatableSeries));
        	ChartHelper.showChartDialog(this.frame,chartPanel,updatableSeries);
    	}
    	catch (Exception ex) {
    		// show dialog with error
           	JOptionPane.showMessageDialog(this.frame, ex.getMessage(), "Graph error", JOptionPane.ERROR_MESSAGE); 
    	}
    }

    /**
     * @return the graph to show
     */
    public abstract Graph getGraph();


}
