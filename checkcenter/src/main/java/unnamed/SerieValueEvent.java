package unnamed;

/**
 * A new value of one statistics column, passed to the SeriesUpdateListeners.
 */
public final class SerieValueEvent {

	final String filePath;
	final String columnName;
	final String timestamp;
	final String value;

	public SerieValueEvent(String filePath, String columnName, String timestamp, String value) {
		this.filePath = filePath;
		this.columnName = columnName;
		this.timestamp = timestamp;
		this.value = value;
	}
}
