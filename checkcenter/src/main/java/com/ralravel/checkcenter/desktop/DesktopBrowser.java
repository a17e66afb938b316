/*
 * Opens a URI in the system's default browser through java.awt.Desktop. Each failure is reported
 * in an error dialog over the main window's frame instead of being thrown.
 */
package com.ralravel.checkcenter.desktop;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import javax.swing.JOptionPane;

public class DesktopBrowser {

	/**
	 * Launch the system's default browser with the specified uri
	 * 
	 * @param uri
	 */
	public void launch(URI uri) {
		// Both support checks must pass before browse is tried. Each failure returns right after
		// its dialog.
		if (!Desktop.isDesktopSupported()) {
			JOptionPane.showMessageDialog(unnamed.MainWindow.getInstance().getFrame(),
					"Desktop is not supported (fatal)",
					"Launch browser error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		Desktop desktop = Desktop.getDesktop();
		if (!desktop.isSupported(Desktop.Action.BROWSE)) {
			JOptionPane.showMessageDialog(unnamed.MainWindow.getInstance().getFrame(),
					"Desktop doesn't support the browse action (fatal)",
					"Launch browser error", JOptionPane.ERROR_MESSAGE);
			return;
		}
		System.out.println(uri.toString());
		try {
			// An IOException is shown in a dialog and its stack trace goes to the console, which
			// is where the message points.
			desktop.browse(uri);
		} catch (IOException e) {
			JOptionPane.showMessageDialog(unnamed.MainWindow.getInstance().getFrame(),
					"URL could not be opened; see console for details",
					"Launch browser error", JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}


}
