package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import java.io.File;

/**
 * Shutdown hook that writes the preferences to preferences.xml in the application data
 * directory. A limited or expired version stores nothing.
 */
public final class PreferencesSaveThread extends Thread {

	@Override
	public final void run() {
		Preferences preferences = Preferences.getInstance();
		if (preferences.isLimited() || preferences.isExpired() || FileUtils.getBaseDir() == null) {
			return;
		}
		FileUtils.writeText(new File(FileUtils.getBaseDir(), "preferences.xml"), "UTF-8", preferences.toXML(0, false));
	}
}
