package unnamed;

/**
 * Shows the wait icon on the frame while checks run.
 */
final class SetWindowIconTask implements Runnable {

	private MainWindow owner;

	SetWindowIconTask(MainWindow mainWindow) {
		this.owner = mainWindow;
	}

	@Override
	public final void run() {
		owner.frame.setIconImage(MainWindow.waitIcon.getImage());
	}
}
