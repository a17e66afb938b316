package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.GraphSerie;
import com.ralravel.checkcenter.configuration.RangeMarker;
import com.ralravel.checkcenter.configuration.Statistics;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GradientPaint;
import java.awt.Point;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.WindowConstants;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartTheme;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.StandardChartTheme;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.SymbolAxis;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.chart.util.RelativeDateFormat;
import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleInsets;

/**
 * Chart helper - building serie from files, return files, applying themes to the graph....
 *    
 */
public final class ChartHelper {

	/**
	 * These codes must match the case labels in typeToName (0 to 4); the fields are not final, so
	 * reassigning one breaks that mapping.
	 */
	public static int TYPE_INTEGER = 0;
	public static int TYPE_FLOAT = 1;
	public static int TYPE_TIME_MS = 2;
	private static int TYPE_STRING = 3;
	public static int TYPE_STATUS = 4;

	/**
	 * Load the series from file(s)
	 * 
	 * @param files
	 * @param serieName
	 * @param timeColumn
	 * @param valueType
	 * @param valueColumn
	 * @param decimalPointIsComma
	 * @return
	 */
	public static TimeSeries loadSeries(File[] files, String serieName, String timeColumn, int valueType, String valueColumn,
			boolean decimalPointIsComma) {
		// create the serie
		TimeSeries timeSeries = new TimeSeries(serieName);

		// Missing files are skipped silently. Each file's first line is read as its own header, so
		// the column lookup starts over for every file.
		for (File f : files) {
			if (f.exists()) {
				int lines = 0;
				// load current data
				String line;

				try (BufferedReader reader = new BufferedReader(new FileReader(f, StandardCharsets.UTF_8))) {
					CsvParser parser = new CsvParser(';');

					// This stays -1 when the header has no column named timeColumn, and then every
					// data row of that file is ignored.
					int colTime = -1;

					line = reader.readLine();
					while (line != null) {
						lines++;

						// parse the line
						List<String> fields = parser.parse(line);

						// The first line is the header. If the name appears twice, the last
						// matching index wins.
						if (lines == 1) {
							// find the columns to be read
							for (int i = 0; i < fields.size(); i++) {
								String field = fields.get(i);

								if (field.equals(timeColumn)) {
									colTime = i;
								}
							}
						}
						else {
							// The column found by timeColumn supplies the value, while the
							// timestamp always comes from column 0.
							if (colTime >= 0) {
								// add the samples
								String lStr;
								String vStr;
								Second t = null;
								Number number = null;

								// A row with a malformed timestamp, or too few fields, is dropped
								// rather than ending the load.
								try {
									// the timestamp is always in the first column
									lStr = fields.get(0);
									t = parseTimestamp(lStr);
								}
								catch (NumberFormatException | IndexOutOfBoundsException nfe) {
								}

								try {
									// take the value to be used
									vStr = fields.get(colTime);
									// parse in the desired type
									number = parseValue(vStr, valueType, valueColumn, decimalPointIsComma);
								}
								catch (NumberFormatException | IndexOutOfBoundsException nfe) {
								}

								// A row needs both a timestamp and a value. addOrUpdate lets a
								// later row for the same second, even from a later file, replace
								// the earlier one.
								if (t != null && number != null) {
									// add or update the value in the serie
									timeSeries.addOrUpdate(t, number);
								}
							}
						}

						line = reader.readLine();
					}
				}
				catch (IOException e) {
					// The IOException is rethrown unchanged but undeclared, so callers get it
					// without a throws clause.
					throw sneakyThrow(e);
				}
			}
		}

		return timeSeries;
	}

	/**
	 * parse a time stamp
	 * 
	 * @param lStr
	 * @return
	 */
	public static Second parseTimestamp(String lStr) {
		// Fixed positions for a "yyyy-MM-dd HH:mm:ss" layout. The separator characters are never
		// checked, and anything after index 19 is ignored. A string shorter than 19 characters
		// throws StringIndexOutOfBoundsException, not NumberFormatException.
		int year = Integer.parseInt(lStr.substring(0, 4));
		int month = Integer.parseInt(lStr.substring(5, 7));
		int day = Integer.parseInt(lStr.substring(8, 10));
		int hours = Integer.parseInt(lStr.substring(11, 13));
		int minutes = Integer.parseInt(lStr.substring(14, 16));
		int seconds = Integer.parseInt(lStr.substring(17, 19));

		return new Second(seconds, minutes, hours, day, month, year);
	}

	/**
	 * Parse a value
	 * 
	 * @param vStr - vale to be parsed
	 * @param valueType - type of the value
	 * @param valueColumn - pattern of the value
	 * @param decimalPointIsComma - true if decimals are delimited by a comma
	 * @return
	 */
	public static Number parseValue(String vStr, int valueType, String valueColumn, boolean decimalPointIsComma) {
		Pattern p;
		Matcher m;
		boolean hasResult = false;

		String vStrNew = vStr;
		// apply the pattern (if necessary);
		if (valueColumn != null) {
			// A null pattern, "*" or ".*" means the whole field is used, and no regex is compiled.
			if (!valueColumn.equals("*") && !valueColumn.equals(".*")) {
				p = Pattern.compile(valueColumn);
				m = p.matcher(vStrNew);

				// Only the first match is kept; hasResult stops the loop after one find. For
				// example, "\d+" on "took 15 ms" yields "15".
				while (m.find() && !hasResult) {
					hasResult = true;
					vStrNew = m.group();
				}

				// we don't find the correct patter in the field
				// so mark as not to be parsed
				if (!hasResult) {
					// A field without a match yields a null result, so the sample is dropped.
					vStrNew = null;
				}
			}
		}

		Number number = null;
		if (vStrNew != null) {
			// trim the string
			String vStrTrim = vStrNew.trim();

			// may mean comma as decimal separator
			if (decimalPointIsComma) {
				// switch the decimal separator
				vStrTrim = vStrTrim.replaceAll("\\.", "p");
				// Swaps '.' and ',' through the placeholder "p": "3,5" becomes "3.5", and
				// "1.234,5" becomes "1,234.5". Any literal 'p' in the input also ends up as ','.
				vStrTrim = vStrTrim.replaceAll(",", "\\.");
				vStrTrim = vStrTrim.replaceAll("p", ",");
			}

			// parse in the desired type
			if (valueType == TYPE_FLOAT) {
				// TYPE_STRING and unknown types match neither branch and always return null.
				number = new Float(vStrTrim);
			}

			// Time-in-ms and status values must be whole numbers; "3.5" throws
			// NumberFormatException here.
			if (valueType == TYPE_INTEGER || valueType == TYPE_TIME_MS || valueType == TYPE_STATUS) {
				number = new Integer(vStrTrim);
			}
		}
		return number;
	}

	/**
	 * Apply dark theme
	 * 
	 * @param chart
	 * @param fixedWidth - the width of the graph
	 * @param type - int type of the value
	 * @param ranges - range markers to be displayed
	 */
	public static void applyDarkTheme(JFreeChart chart, double fixedWidth, int type, ArrayList ranges) {
		// get the theme
		ChartTheme theme = new StandardChartTheme("JFree/Shadow", true);
		// apply it
		theme.apply(chart);

		// get theme elements
		XYPlot plot = (XYPlot) chart.getPlot();
		// The cast assumes a time series chart with a DateAxis domain; any other plot throws
		// ClassCastException.
		DateAxis axis = (DateAxis) plot.getDomainAxis();

		// check for fixed width
		if (fixedWidth > 0) {
			// set the fixed width
			axis.setFixedAutoRange(fixedWidth);
		}

		// configure the range axis
		ChartHelper.configureRangeAxis(plot, type);

		// dark looks
		chart.setBackgroundPaint(new GradientPaint(new Point(0, 0), new Color(20, 20, 20), new Point(400, 200), Color.LIGHT_GRAY));

		// set the title
		TextTitle title = chart.getTitle();
		// The title is null when the chart was created without one.
		if (title != null) {
			title.setHorizontalAlignment(HorizontalAlignment.CENTER);
			title.setPaint(new Color(240, 240, 240));
		}

		// set colors
		plot.setBackgroundPaint(null);
		plot.setDomainGridlinePaint(Color.white);
		plot.setRangeGridlinePaint(Color.white);

		// crosshairs
		plot.setAxisOffset(new RectangleInsets(5.0, 5.0, 5.0, 5.0));
		plot.setDomainCrosshairVisible(true);
		plot.setRangeCrosshairVisible(true);

		// tick labels
		plot.getDomainAxis().setTickLabelPaint(Color.white);
		plot.getRangeAxis().setTickLabelPaint(Color.white);
		// and axis
		plot.getRangeAxis().setLabelPaint(Color.white);

		// show shapes for states
		XYItemRenderer r = plot.getRenderer();
		// Filled shapes make single status points visible even where a line has no neighbour.
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
			if (type == TYPE_STATUS) {
				renderer.setBaseShapesVisible(true);
				renderer.setBaseShapesFilled(true);
			}
		}

		// set the markers for the ranges
		if (ranges != null) {
			Iterator it = ranges.iterator();
			while (it.hasNext()) {
				RangeMarker range = (RangeMarker) it.next();

				// Both paints use alpha 50 of 255, and the marker itself uses 0.5, so the band
				// stays translucent over the data. Each element must be a RangeMarker, or the cast
				// fails.
				IntervalMarker m = new IntervalMarker(range.getFrom(), range.getTo(), new Color(range.getRed(), range.getGreen(), range
						.getBlue(), 50), new BasicStroke(), new Color(range.getRed(), range.getGreen(), range.getBlue(), 50),
						new BasicStroke(), 0.5f);
				plot.addRangeMarker(m);
			}

		}
	}

	/**
	 * Get the statistics file
	 * 
	 * @param isDisplay - needs to be displayed
	 * @return the statistics file of today, which may not exist when it does not need to be displayed
	 */
	public static File getStatisticsFile(boolean isDisplay) {
		File statisticsFile = null;

		try {
			// get the configuration
			Configuration configuration = MainWindow.getInstance().getConfiguration();
			Statistics statistics = configuration.getStatistics();
			// This and the other checked exceptions are rethrown unchecked through sneakyThrow.
			if (statistics == null) {
				throw new Exception("No statistics configured for " + configuration.getEnvironment());
			}

			// get the current date
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());

			// create the filename
			String filename = "globalstats_" + configuration.getEnvironment()
					+ new SimpleDateFormat(statistics.getDatePattern()).format(calendar.getTime()) + ".csv";

			// composite the full path
			File directory = new File(statistics.getOutdir());
			// The name is "globalstats_" + environment + formatted current date + ".csv", with no
			// separator between the environment and the date.
			statisticsFile = new File(directory, filename);

			// check if file exists
			if (!statisticsFile.exists()) {
				// A missing file is tolerated only when it is not for display, so the returned
				// path may not exist.
				if (isDisplay) {
					throw new Exception("No statistics file found " + statisticsFile.getAbsolutePath());
				}
			}
			else {
				if (!statisticsFile.canRead()) {
					throw new Exception("No access to statistics file " + statisticsFile.getAbsolutePath());
				}
			}
		}
		catch (Exception e1) {
			throw sneakyThrow(e1);
		}

		return statisticsFile;
	}

	/**
	 * Get the statistics directory
	 * 
	 * @return the existing statistics directory
	 */
	public static File getStatisticsDirectory() {
		File statisticsDir = null;

		try {
			// get the configuration
			Configuration configuration = MainWindow.getInstance().getConfiguration();

			Statistics statistics = configuration.getStatistics();
			if (statistics == null) {
				throw new Exception("No statistics configured for " + configuration.getEnvironment());
			}

			// composite the full path
			statisticsDir = new File(statistics.getOutdir());

			// check if file exists
			if (!statisticsDir.exists()) {
				throw new Exception("No statistics directory found " + statisticsDir.getAbsolutePath());
			}
			if (!statisticsDir.isDirectory()) {
				throw new Exception("Statistics path is not a directory" + statisticsDir.getAbsolutePath());
			}

		}
		catch (Exception e1) {
			throw sneakyThrow(e1);
		}

		return statisticsDir;
	}

	/**
	 * Parse string type name to int
	 * 
	 * @param typeName
	 * @return
	 */
	public static int parseTypeName(String typeName) {
		// Null and unrecognised names fall back to TYPE_STRING, which parseValue never turns into
		// a number.
		int type = TYPE_STRING;
		if (typeName == null) {
			type = TYPE_STRING;
		}
		else if (typeName.equals("integer")) {
			type = TYPE_INTEGER;
		}
		else if (typeName.equals("float")) {
			type = TYPE_FLOAT;
		}
		else if (typeName.equals("timeMs")) {
			type = TYPE_TIME_MS;
		}
		else if (typeName.equals("string")) {
			type = TYPE_STRING;
		}
		else if (typeName.equals("status")) {
			type = TYPE_STATUS;
		}
		return type;
	}

	/**
	 * Convert int type to string type name
	 * 
	 * @param typeCode
	 * @return
	 */
	public static String typeToName(int typeCode) {
		String type = null;
		// Unknown codes return null.
		switch (typeCode) {

			case 0:
				type = "integer";
				break;
			case 1:
				type = "float";
				break;
			case 2:
				type = "timeMs";
				break;
			case 3:
				type = "string";
				break;
			case 4:
				type = "status";
				break;
		}
		return type;
	}

	/**
	 * Show a generic dialog and return the dialog to be processed
	 * 
	 * @param parentDialogPanel
	 * @return
	 */
	public static JDialog showChartDialog(Frame frame, JPanel parentDialogPanel, ArrayList updaters) {

		// create the chart dialog
		JDialog chartDialog = new JDialog(frame, "", false);
		chartDialog.getContentPane().setLayout(new BorderLayout());
		chartDialog.setPreferredSize(new Dimension(800, 600));
		chartDialog.setResizable(true);
		chartDialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);

		// panel with scrollpane
		JScrollPane scrollPane = new JScrollPane(parentDialogPanel);
		chartDialog.getContentPane().add(scrollPane, BorderLayout.CENTER);

		chartDialog.pack();

		if (chartDialog.getParent() == null) {
			// center on desktop
			Dimension screenSize = chartDialog.getToolkit().getScreenSize();
			int screenWidth = screenSize.width;
			int screenHeight = screenSize.height;
			int dialogWidth = chartDialog.getPreferredSize().width;
			int dialogHeight = chartDialog.getPreferredSize().height;
			// Centering example: on a 1920x1080 screen an 800x600 dialog is placed at (560, 240).
			int x = (screenWidth - dialogWidth) / 2;
			int y = (screenHeight - dialogHeight) / 2;
			chartDialog.setLocation(x, y);
		}
		else {
			// centrer dans le parent
			chartDialog.setLocationRelativeTo(chartDialog.getParent());
		}

		// add the listeners
		if (updaters != null) {
			// Every element must be a SeriesUpdateListener. ChartWindowListener removes them again
			// under the same "serieChanged" key, so both must receive the same list.
			Iterator it = updaters.iterator();
			while (it.hasNext()) {
				SeriesUpdateListener listener = (SeriesUpdateListener) it.next();
				MainWindow.getInstance().addChangeListener("serieChanged", listener);
			}
		}

		// windowClosed only fires because the close operation disposes the dialog.
		ChartWindowListener windowListener = new ChartWindowListener(updaters);
		// Adds a listener to remove the update listeners on close
		chartDialog.addWindowListener(windowListener);

		// show the panel
		chartDialog.setVisible(true);

		return chartDialog;
	}

	/**
	 * Build the chart for a graph configuration, to read the configuration of the series for the file
	 * 
	 * @param path 
	 * @param graph
	 * @return
	 */
	public static JFreeChart buildChart(File path, Graph graph, ArrayList updaters) {

		// chart line chart to be created
		JFreeChart chart;

		// create the serie to be displayed
		TimeSeriesCollection dataset = new TimeSeriesCollection();

		// Each flag starts true and is cleared by any series of another type, so a special axis is
		// used only when all series share one type. Mixed series fall back to float.
		boolean isTimeMs = true;
		boolean isInteger = true;
		boolean isStatus = true;

		// fill in the data in the serie
		Iterator it = graph.getSeries().iterator();
		while (it.hasNext()) {
			GraphSerie graphSerie = (GraphSerie) it.next();

			// evaluate the serie
			int serieType = ChartHelper.parseTypeName(graphSerie.getColtype());

			// load and fill
			TimeSeries serie = ChartHelper.loadSeries(new File[] { path }, graphSerie.getName(), graphSerie.getColname(),
					serieType, graphSerie.getColvalue(), graphSerie.isDecimalPointIsComma());

			// add to the dataset
			dataset.addSeries(serie);

			// add the updaters
			// add listener to update data
			SeriesUpdateListener updater = new SeriesUpdateListener(serie, path.getAbsolutePath(), graphSerie.getColname(),
					serieType, graphSerie.getColvalue(), graphSerie.isDecimalPointIsComma(), true);
			// updaters must be a non-null, mutable list; it is the one later handed to
			// showChartDialog.
			updaters.add(updater);

			// no more time ms
			if (serieType != TYPE_TIME_MS) {
				isTimeMs = false;
			}
			// no more integers
			if (serieType != TYPE_INTEGER) {
				isInteger = false;
			}
			// no more status
			if (serieType != TYPE_STATUS) {
				isStatus = false;
			}
		}

		// create the line chart
		chart = ChartFactory.createTimeSeriesChart(graph.getTitle(), // chart
																		// title
				graph.getLabelX(), // x axis label
				graph.getLabelY(), // y axis label
				dataset, // data
				graph.isShowLegend(), // include legend
				true, // tooltips
				false // urls
				);

		// determinate the value type for the series displayed
		int type = TYPE_FLOAT;
		// The order matters: later checks override earlier ones. With no series all three flags
		// stay true, and status wins.
		if (isTimeMs) {
			type = TYPE_TIME_MS;
		}
		if (isInteger) {
			type = TYPE_INTEGER;
		}
		if (isStatus) {
			type = TYPE_STATUS;
		}

		// apply the light theme
		ChartHelper.applyLightTheme(chart, graph.getRollOverInterval() * 1000, type, graph.getRangeMarkers());

		return chart;
	}

	/**
	 * Configure the range axis
	 * 
	 * @param plot
	 * @param type
	 */
	private static void configureRangeAxis(XYPlot plot, int type) {

		// Time-in-ms values are drawn as durations on a DateAxis with a relative format, with zero
		// days hidden and seconds padded to two digits.
		if (type == TYPE_TIME_MS) {
			// create a new axis
			DateAxis verticalAxis = new DateAxis();
			// create a formatter for dates
			RelativeDateFormat tickLabelFormat = new RelativeDateFormat();
			tickLabelFormat.setShowZeroDays(false);
			tickLabelFormat.setSecondFormatter(new DecimalFormat("00"));

			// and apply to the axis
			verticalAxis.setDateFormatOverride(tickLabelFormat);

			// apply to the plot
			plot.setRangeAxis(verticalAxis);
		}
		else if (type == TYPE_INTEGER) {
			// The cast assumes the default NumberAxis that the time series chart factory installs.
			NumberAxis verticalAxis = (NumberAxis) plot.getRangeAxis();
			// integer requirement
			verticalAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			// tend to zero
			verticalAxis.setAutoRangeIncludesZero(true);
		}
		else if (type == TYPE_STATUS) {
			// setup status axis
			String[] statusSymbols = new String[] { "OK", "", "Error" };
			// Symbols are indexed by value: 0 is "OK", 1 has a blank label, and 2 is "Error".
			SymbolAxis verticalAxis = new SymbolAxis("Status", statusSymbols);
			// A zero upper margin leaves no empty band above the top symbol.
			verticalAxis.setUpperMargin(0);
			plot.setRangeAxis(verticalAxis);
		}
	}

	/**
	 * Apply light theme
	 * 
	 * @param chart
	 * @param fixedWidth - the width of the graph
	 * @param type - int type of the value
	 * @param ranges - range markers to be displayed
	 */
	private static void applyLightTheme(JFreeChart chart, double fixedWidth, int type, ArrayList ranges) {

		// get theme elements
		XYPlot plot = (XYPlot) chart.getPlot();
		// fixedWidth is in milliseconds; buildChart passes the roll-over interval multiplied by
		// 1000.
		DateAxis axis = (DateAxis) plot.getDomainAxis();

		// dynamic range
		axis.setAutoRange(true);

		// check for fixed width
		if (fixedWidth > 0) {
			// set the fixed width
			axis.setFixedAutoRange(fixedWidth);
		}

		// configure the range axis
		configureRangeAxis(plot, type);

		// default component background
		chart.setBackgroundPaint(new JLabel().getBackground());

		// set the title
		TextTitle title = chart.getTitle();
		if (title != null) {
			title.setHorizontalAlignment(HorizontalAlignment.CENTER);
			title.setFont(new Font("Helvetica", Font.BOLD, 12));
		}

		// show shapes for states
		XYItemRenderer r = plot.getRenderer();
		if (r instanceof XYLineAndShapeRenderer) {
			XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) r;
			if (type == TYPE_STATUS) {
				renderer.setBaseShapesVisible(true);
				renderer.setBaseShapesFilled(true);
			}
		}

		// set the markers for the ranges
		if (ranges != null) {
			Iterator it = ranges.iterator();
			while (it.hasNext()) {
				RangeMarker range = (RangeMarker) it.next();

				IntervalMarker m = new IntervalMarker(range.getFrom(), range.getTo(), new Color(range.getRed(), range.getGreen(), range
						.getBlue(), 50), new BasicStroke(), new Color(range.getRed(), range.getGreen(), range.getBlue(), 50),
						new BasicStroke(), 0.5f);
				plot.addRangeMarker(m);
			}

		}
	}

	/**
	 * Rethrows the given exception unchanged without declaring it
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Through erasure the cast to T is not checked at run time, so any Throwable passes
		// through undeclared. The return type lets callers write "throw sneakyThrow(e)".
		throw (T) thrown;
	}
}
