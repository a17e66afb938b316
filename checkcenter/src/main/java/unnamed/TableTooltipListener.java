/*
 * Writes the table tooltip checkbox state of an OptionsDialog into the shared Preferences each
 * time the checkbox fires a change event.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * 
 * Stores the table tooltip preference when its checkbox changes
 *
 */final class TableTooltipListener implements ChangeListener {

    private OptionsDialog settings = null;

    TableTooltipListener(OptionsDialog settings) {
    	this.settings = settings;
    }

    @Override
    final public void stateChanged(ChangeEvent e) {
    	// Reads the checkbox on every event, so the stored value follows the box.
    	Preferences.getInstance().setShowTableTooltip(settings.tooltipBox.isSelected());
    }
}
