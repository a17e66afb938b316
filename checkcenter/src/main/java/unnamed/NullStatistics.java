/*
 * Recorder that discards everything: every put and process call does nothing, flush has nothing to
 * close, and getText reports no location.
 */
package unnamed;

public final class NullStatistics implements Recorder {

	public final void flush() {
	}

	public final String getText() {
		return null;
	}

	public final void process(String[] columnHeaders) {
	}

	public final void putInt(String columnHeader, int value) {
	}

	public final void putLong(String columnHeader, long value) {
	}

	public final void putString(String columnHeader, String value) {
	}

	public final void putStringWithFlag(String columnHeader, String value, boolean escape) {
	}
}
