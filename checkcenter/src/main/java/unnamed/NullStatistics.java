package unnamed;

/**
 * Recorder that discards everything; getText returns null, so callers must accept a null
 * description.
 */
public final class NullStatistics implements Recorder {

	public final void flush() {
	}

	public final String getText() {
		return null;
	}

	public final void process(String[] strings) {
	}

	public final void putInt(String s, int value) {
	}

	public final void putLong(String s, long value) {
	}

	public final void putString(String s, String value) {
	}

	public final void putStringWithFlag(String s, String value, boolean escape) {
	}
}
