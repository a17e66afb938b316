/*
 * Appends rows of column values to a delimited UTF-8 file. The constructor reads any existing
 * header line into headers by position, then opens the file for appending. process supplies the
 * column names only when the file had none. The put methods stage quoted or escaped values by
 * column name in pendingValues. flush writes the header if it is still unwritten, then one row
 * ordered by column position, and closes the writer, so values put afterwards never reach the
 * file.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.apache.log4j.Logger;

public class CsvStatistics implements Recorder {

	private BufferedWriter writer = null;
	private static String LINE_SEPARATOR = System.getProperty("line.separator");
	private String delimiter = null;
	private boolean headerWritten = false;
	private File file = null; // reference to the actual file.
	/**
	 * The TreeMap's key order fixes the column order of every written line.
	 */
	private TreeMap headers = new TreeMap(); // column headers by position
	/**
	 * A later put for the same column replaces the earlier staged value.
	 */
	private Hashtable pendingValues = new Hashtable();

	private static Logger LOG = Logger.getLogger(CsvStatistics.class);

	public CsvStatistics(File theFile, String theDelimiter)
			throws FileNotFoundException, UnsupportedEncodingException {
		super();
		this.file = theFile;
		this.delimiter = theDelimiter;
		// The header is read before the append stream opens; append mode creates the file when it
		// is missing.
		loadHeader();
		writer = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(file, true), "UTF-8"));
	}

	private void loadHeader() {
		BufferedReader lineReader;
		try {
			if (file.exists()) {
				lineReader = new BufferedReader(new FileReader(file, StandardCharsets.UTF_8));
				String headerLine = lineReader.readLine();
				// Here delimiter must be non-empty, and only its first character splits the
				// header.
				if (headerLine != null) {
					// Parsed with the delimiter; the parser removes the quotes flush writes around
					// each header.
					List hdrs = new CsvParser(delimiter.charAt(0)).parse(headerLine);
					for (int i = 0; i < hdrs.size(); i++) {
						headers.put(new Integer(i), hdrs.get(i));
						LOG.debug(file.getName() + " found Header " + hdrs.get(i));
					}
					headerWritten = true;
				}
				lineReader.close();
			}
		} catch (IOException ex) {
			throw CsvStatistics.<RuntimeException>sneakyThrow(ex);
		}
	}

	public final void process(String[] strings) {
		// Headers read from the file win, so columns named here are not added to an existing file.
		if (!headerWritten) {
			int i = 0;
			for (String s : strings) {
				headers.put(new Integer(i), s);
				i++;
			}
		}
	}

	private void flushRow() {
		//Dump values
		try {
			// With headers a, b, c, delimiter "," and pending {a=1, c=3}, the row is 1,,3. Each
			// matched value is removed, and every row is preceded by the line separator, so the
			// file never ends with one.
			StringBuffer vals = new StringBuffer();
			boolean firstHeaderColumn = true;

			Iterator valuesIterator = headers.values().iterator();
			while (valuesIterator.hasNext()) {
				if (!firstHeaderColumn) {
					vals.append(delimiter);
				}
				String header = (String) valuesIterator.next();

				if (pendingValues.containsKey(header)) {
					String val = (String) pendingValues.get(header);
					vals.append(val == null ? "" : val);
					pendingValues.remove(header);
				}
				firstHeaderColumn = false;
			}
			//Now write values
			writer.write(LINE_SEPARATOR + vals.toString());

			// Leftovers name columns absent from the header; they are logged, then dropped by
			// clear.
			if (pendingValues.size() > 0) {
				// Print a log warning, there is a problem in CSV format
				LOG.error("Not all values could be written to statistics "
						+ file.getAbsolutePath());
				LOG.error("Possible solution 1 : add missing headercolumns to file");
				LOG.error("Possible solution 2 : delete or rename the old statistic file ");
				for (Enumeration columns = pendingValues.keys(); columns
						.hasMoreElements();) {
					String theColumn = (String) columns.nextElement();
					String theValue = (String) pendingValues.get(theColumn);
					LOG.error("   column =" + theColumn);
					LOG.error("   value  =: " + theValue);
				}
			}
			pendingValues.clear();
		} catch (IOException ex) {
			throw CsvStatistics.<RuntimeException>sneakyThrow(ex);
		}
	}

	public final void flush() throws IOException {
		if (!headerWritten) {
			StringBuffer hdrs = new StringBuffer();
			boolean first = true;
			Iterator valuesIterator = this.headers.values().iterator();
			while (valuesIterator.hasNext()) {
				if (!first) {
					hdrs.append(delimiter);
				}
				String header = (String) valuesIterator.next();
				hdrs.append("\"" + header + "\"");
				first = false;
			}
			writer.write(hdrs.toString());
			headerWritten = true;
		}
		if (pendingValues.size() > 0) {
			flushRow();
		}
		writer.close();
	}

	public final void putInt(String columnHeader, int values) {
		putStringWithFlag(columnHeader, "" + values, false);
	}

	public final void putLong(String columnHeader, long values) {
		putStringWithFlag(columnHeader, "" + values, false);
	}

	public final void putString(String columnHeader, String values) {
		putStringWithFlag(columnHeader, values, false);

	}

	public final void putStringWithFlag(String columnHeader, String values,
			boolean escapeString) {
		// Quotes are doubled and line feeds dropped, carriage returns kept: say "hi" becomes say
		// ""hi"", stored as "say ""hi""" when escapeString is set.
		String escapedVal = values;
		if (values != null) {
			//escape quotes within string
			escapedVal = (values.indexOf("\"") >= 0) ? values.replaceAll(
					"\"", "\"\"") : values;
			//remove line feeds
			escapedVal = (escapedVal.indexOf("\n") >= 0) ? escapedVal
					.replaceAll("\n", "") : escapedVal;
		}

		if (escapeString) {
			// ensure quoting if escaping argument set e.g. for strings might contain delimiter
			pendingValues.put(columnHeader, escapedVal == null ? "\"\""
					: "\"" + escapedVal + "\"");
		} else {
			// quote anyway if delimiter contained
			if (escapedVal != null && escapedVal.indexOf(delimiter) >= 0) {
				pendingValues.put(columnHeader, "\"" + escapedVal + "\"");
			} else {
				// a missing value is written as an empty column
				pendingValues.put(columnHeader, escapedVal == null ? "" : escapedVal);
			}
		}
	}

	public final String getText() {
		return file != null?file.getAbsolutePath():null;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// T is inferred as RuntimeException at the call sites, so the checked IOException passes
		// unwrapped without a declaration. This method always throws; its return type only lets
		// callers write throw.
		throw (T) thrown;
	}

}
