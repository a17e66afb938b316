/*
 * Copies the timer form back into the dialog's TimerSettings on OK, then marks it confirmed and
 * disposes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//take care: must correspond to certain panel- or guistructure
final class TimerSettingsOkListener implements ActionListener {
    private TimerSettingsDialog dialog;

    TimerSettingsOkListener(TimerSettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        //repeats
        if (dialog.endlessRadio.isSelected()) {
            dialog.settings.repeats = -1;
        }
        else {
            // An empty count field makes parseInt throw NumberFormatException, so no later setting
            // is written and the dialog is not disposed.
            dialog.settings.repeats = Integer.parseInt(dialog.timesField.getText());
        }
        //interval
        int hour = (((Integer) dialog.hourSpinner.getValue()).intValue()) * 60 * 60;
        int min = (((Integer) dialog.minuteSpinner.getValue()).intValue()) * 60;
        int sec = ((Integer) dialog.secondSpinner.getValue());
        // Example: 00:01:31 gives (0 + 60 + 31) * 1000 = 91000 ms. The largest, 23:59:59, gives
        // 86399000, which still fits in an int before widening to long.
        dialog.settings.interval = (hour + min + sec) * 1000;
        TimerSettingsDialog.logger.info("answer interval : " + dialog.settings.interval);
        //active
        dialog.settings.active = dialog.onRadio.isSelected();
        //okay
        dialog.settings.confirmed = true;
        dialog.dispose();
    }
}
