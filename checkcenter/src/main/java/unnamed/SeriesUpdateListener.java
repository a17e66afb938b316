package unnamed;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import org.jfree.data.time.Second;
import org.jfree.data.time.TimeSeries;

/**
 * On serie change, add or update the serie and fire recalculation
 * 
 */
public final class SeriesUpdateListener implements PropertyChangeListener {

	// time, time ms, integer, float etc...
	private int valueType;

	// pattern for the extraction of the value
	private String valueColumn;

	// what is the technical name of the column which should be taken
	private String columnName;

	// file path for the column source
	private String filePath;

	// true if decimals are stored as 1,0 and not 1.0
	private boolean decimalComma;

	// timeserie to update and update
	private TimeSeries series;

	// is the serie enabled for display?
	private boolean enabled = false;

	/**
	 * Constructor
	 * 
	 * @param series
	 * @param filePath
	 * @param columnName
	 * @param valueType
	 * @param valueColumn
	 * @param decimalComma
	 * @param enabled
	 */
	public SeriesUpdateListener(TimeSeries series, String filePath, String columnName, int valueType, String valueColumn,
			boolean decimalComma, boolean enabled) {
		this.filePath = filePath;
		this.columnName = columnName;
		this.valueType = valueType;
		this.valueColumn = valueColumn;
		this.decimalComma = decimalComma;
		this.series = series;
		this.enabled = enabled;
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public final void propertyChange(PropertyChangeEvent evt) {
		// The event's new value must be a SerieValueEvent, or the cast fails. Only events whose
		// column name and file path both equal this listener's are applied, and a null columnName
		// or filePath ignores every event.
		Number number = null;
		Second second = null;

		// take the event value
		SerieValueEvent serieValueEvent = (SerieValueEvent) evt.getNewValue();

		// filter on colum names
		if (columnName != null && filePath != null) {
			// filePath is compared as a plain string; buildChart stores the absolute path.
			if (columnName.equals(serieValueEvent.columnName) && filePath.equals(serieValueEvent.filePath)) {
				// create the second
				try {
					// A malformed timestamp or value leaves its variable null, and the event is
					// dropped.
					second = ChartHelper.parseTimestamp(serieValueEvent.timestamp);

				}
				catch (NumberFormatException nfe) {
				}

				// parse the value
				try {
					number = ChartHelper.parseValue(serieValueEvent.value, valueType, valueColumn, decimalComma);
				}
				catch (NumberFormatException nfe) {
				}

				// addOrUpdate replaces any existing value for the same second.
				if (second != null && number != null) {
					// add or update the value in the serie
					series.addOrUpdate(second, number);
				}
			}
		}
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		// enabled is only stored and returned here.
		return enabled;
	}
}
