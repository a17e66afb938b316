package unnamed;

import java.io.IOException;

/**
 * Records values by column.
 */
public interface Recorder {

	/**
	 * Get text describing where the values are recorded.
	 */
	public String getText();

	/**
	 * Set string for the given column.
	 */
	public void putString(String columnHeader, String values);

	/**
	 * Set string for the given column.
	 * @param escapeValues indicates whether the string is to be quoted
	 */
	public void putStringWithFlag(String columnHeader, String values,boolean escapeValues);

	/**
	 * Set int for the given column.
	 */
	public void putInt(String columnHeader, int values);

	/**
	 * Set long for the given column.
	 */
	public void putLong(String columnHeader, long values);

	/**
	 * Passes the column headers in order; CsvStatistics uses them only while its file has no
	 * header, and NullStatistics ignores them.
	 */
	public void process(String[] columnHeaders);

	/**
	 * Flush values and close the recorder.
	 * flush is the only method here declared to throw IOException.
	 */
	public void flush()throws IOException;

}
