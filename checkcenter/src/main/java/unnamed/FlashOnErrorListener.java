/*
 * Writes the flash-on-error checkbox state of an OptionsDialog into the shared Preferences each
 * time the checkbox fires a change event.
 */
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

    private OptionsDialog dialog = null;

    FlashOnErrorListener(OptionsDialog dialog) {
    	this.dialog = dialog;
    }

    @Override
    final public void stateChanged(ChangeEvent e) {
    	// Reads the checkbox again on every event, so the stored preference always matches its
    	// current state.
    	Preferences.getInstance().setFlashOnError(dialog.flashBox.isSelected());
    }
}
