/*
 * Copies the options dialog's autoscroll checkbox state into the shared Preferences singleton each
 * time that checkbox fires a change event.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class AutoscrollListener implements ChangeListener {
	private OptionsDialog dialog;

	AutoscrollListener(OptionsDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void stateChanged(final ChangeEvent event) {
		Preferences.getInstance().setAutoscroll(dialog.autoscrollBox.isSelected());
	}
}
