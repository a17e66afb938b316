package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Stores the flash on error preference when its checkbox changes
 *
 */
final class FlashOnErrorListener implements ChangeListener {

    private OptionsDialog settings = null;

    FlashOnErrorListener(OptionsDialog settings) {
    	this.settings = settings;
    }

    @Override
    final public void stateChanged(ChangeEvent e) {
    	// Runs on every change event, including rollover and press, not only on selection. The
    	// same value is simply stored again.
    	Preferences.getInstance().setFlashOnError(settings.flashBox.isSelected());
    }
}
