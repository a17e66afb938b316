/*
 * Handles Cancel for the timer dialog: clears confirmed and disposes the dialog, leaving every
 * other settings field as the caller passed it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//take care: must correspond to certain panel- or guistructure
final class TimerSettingsCancelListener implements ActionListener {
    private TimerSettingsDialog dialog;

    TimerSettingsCancelListener(TimerSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.settings.confirmed = false;
        dialog.dispose();
    }
}
