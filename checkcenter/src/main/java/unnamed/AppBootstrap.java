package unnamed;

import java.awt.BorderLayout;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

import lombok.SneakyThrows;

/**
 * The splash window shown while the program starts. A click on it closes it early.
 */
public final class AppBootstrap extends JWindow {

	private static AppBootstrap splash = null;

	/**
	 * Set by DialogCloseListener when the splash was clicked away.
	 */
	boolean ok = false;

	private AppBootstrap(URL image) {
		getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		addMouseListener(new DialogCloseListener(this));
		pack();
		setLocationRelativeTo(null);
	}

	public static void showSplash(URL image) {
		splash = new AppBootstrap(image);
		splash.setVisible(true);
	}

	/**
	 * Calls the main method of the named class with the given arguments.
	 */
	@SneakyThrows
	public static void start(String className, String[] args) {
		Class.forName(className).getMethod("main", String[].class).invoke(null, (Object) args);
	}

	public static void finish() {
		if (splash != null)
			splash.dispose();
	}
}
