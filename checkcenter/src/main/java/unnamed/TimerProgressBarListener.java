package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Updates the timer progress bar setting when its checkbox changes
 *
 */
final class TimerProgressBarListener implements ChangeListener {

    private OptionsDialog settings = null;

    TimerProgressBarListener(OptionsDialog settings) {
    	this.settings = settings;
    }

    @Override
    final public void stateChanged(ChangeEvent e) {
    	// Only updates the dialog's settings object. PersonalSettingsAction saves it after the
    	// dialog closes, and only if it changed.
    	this.settings.settings.showTimerProgressBar = this.settings.progressBox.isSelected();
    }
}
