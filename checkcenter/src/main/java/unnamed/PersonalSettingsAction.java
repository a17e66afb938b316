package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;

/**
 * This action creates a dialog and let's the user manage
 * personal settings
 */

public final class PersonalSettingsAction extends AbstractAction {
	
	private JFrame frame = null;

	// reference to mainWindow for configuring columns
	// after changing preferences
	private MainWindow mainWindow = null;
	
	/**
	 * Constructor
	 * 
	 * @param mainWindow main window
	 */
	public PersonalSettingsAction(MainWindow mainWindow) {
		super("Versie historie"); 
		this.frame = mainWindow.getFrame();
		this.mainWindow = mainWindow;
		URL url = null;
		if ((url = ResourceLoader.class.getResource("icon24/preferences.png")) != null) {
			this.putValue(SMALL_ICON, new ImageIcon(url));
		}
		this.putValue(SHORT_DESCRIPTION, "Personal settings");
	}

	@Override
	public final void actionPerformed(ActionEvent ev) {
		
		// create a dialog containing nessecary preferences, 
		PersonalSettings settings = new PersonalSettings();		
		settings.icon = ResourceLoader.class.getResource("icon24/preferences.png");
		
		// current preferences
		settings.showTimerProgressBar = Preferences.getInstance().isShowTimerProgressBar();
				
		String desc = "Here you can adjust personal settings.";
		// A limited edition takes precedence over an expired one, so only one note is added.
		if (Preferences.getInstance().isLimited()) {
			desc += "\nThis Free Edition does not store personal settings.";
		}
		else if (Preferences.getInstance().isExpired()) {
			desc += "\nThis expired version does not store personal settings."; 
		}
		settings.description = desc;
		
		// now, let's take in a dialog
		OptionsDialog dialog = new OptionsDialog(this.frame, "Personal Settings", true, settings);
		// The dialog is modal, so the code below runs after it closes. Columns are reconfigured
		// whatever the outcome.
		dialog.showDialog();
		
		// update timer panel
		if (settings.showTimerProgressBar != Preferences.getInstance().isShowTimerProgressBar()) {
			TimerPanel panel = this.mainWindow.getBottomBar();
			panel.setProgressBarVisible(settings.showTimerProgressBar);
			Preferences.getInstance().setShowTimerProgressBar(settings.showTimerProgressBar);
		}
		
		// update column widths
		this.mainWindow.configureColumns();
	}
}
