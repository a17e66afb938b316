package unnamed;

import java.net.URL;

/**
 * Settings shown and edited in the personal settings dialog
 */
public final class PersonalSettings extends DialogModel {

	// icons
	public URL icon = null;
	
	// text shown in the dialog
	public String description = "Here you can adjust personal settings";
	
	// show progressbar of not
	public boolean showTimerProgressBar = false;
	
}
