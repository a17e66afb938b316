package unnamed;

/**
 * Puts a row back to "not run" (-1) after its checker threw.
 */
final class CheckQueuedTask implements Runnable {

	private MainWindow owner;
	private final int row;

	CheckQueuedTask(MainWindow mainWindow, int row) {
		this.owner = mainWindow;
		this.row = row;
	}

	@Override
	public final void run() {
		owner.checkTable.getModel().setValueAt(Integer.valueOf(-1), row, 1);
	}
}
