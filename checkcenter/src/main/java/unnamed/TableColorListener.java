/*
 * Writes the options dialog's table-color checkbox state to the Preferences singleton on every
 * change event, so the choice is stored immediately, before OK is pressed.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class TableColorListener implements ChangeListener {
	private OptionsDialog dialog;

	TableColorListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	/**
	 * Callback method of Swing.
	 * 
	 * @param e
	 *            Change event.
	 */
	@Override
	public final void stateChanged(final ChangeEvent e) {
		Preferences.getInstance().setUseTableColor(dialog.tableColorBox.isSelected());
	}
}
