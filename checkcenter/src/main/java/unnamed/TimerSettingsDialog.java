/*
 * Shows a form to edit TimerSettings. The interval in milliseconds is split across hour, minute
 * and second spinners, an on radio button mirrors active, and an endless/times pair with a count
 * field mirrors repeats. Nothing is written back here: TimerSettingsOkListener reads the
 * package-private spinner, radio and field members below and converts them back, while the Cancel
 * listener only clears confirmed. showDialog must run before either listener fires, because it
 * creates those components.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

@SuppressWarnings("unchecked")
public class TimerSettingsDialog extends ButtonDialog {

    TimerSettings settings;

    JSpinner hourSpinner;

    JSpinner minuteSpinner;

    JSpinner secondSpinner;

    JRadioButton onRadio;

    JRadioButton endlessRadio;

    private JRadioButton timesRadio;

    JTextField timesField;

    static Logger logger = Logger.getLogger(TimerSettingsDialog.class);

    public TimerSettingsDialog(JFrame owner, String title, boolean modal, DialogModel settings) {
        super(owner, title, true, true, true);
        this.settings = (TimerSettings) settings;
        // A null iconUrl leaves the window icon unchanged.
        if (this.settings.iconUrl != null) {
            setIconImage(new ImageIcon(this.settings.iconUrl).getImage());
        }
    }

    public final DialogModel showDialog() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(400, 250));

        //info panel
        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(new TitledBorder("Info"));
        JLabel infoLabel = new JLabel(settings.info);
        infoLabel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 40));
        infoLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        infoPanel.add(infoLabel);
        panel.add(infoPanel, BorderLayout.NORTH);

        //interval in hh:mm:ss
        //build form panel
        //explode interval timer to hours, minutes and seconds
        long interval = settings.interval;
        // Example: interval 90500 gives 90.5 % 60 = 30.5, rounded up to 31 seconds; the default
        // 15000 gives 15 seconds, 0 minutes and 0 hours.
        int seconds = (int) Math.ceil(interval / 1000.0 % 60.0);
        // Integer division drops the sub-minute part, e.g. 90500 / 60000 = 1 minute.
        int minutes = (int) (interval / 60000L % 60L);
        // Hours are taken modulo 24 to fit the 0 to 23 hour spinner, so a 25-hour interval of
        // 90000000 ms shows as 01.
        int hours = (int) (interval / 3600000L % 24L);
        Integer[] time = new Integer[]{hours, minutes, seconds};

        JPanel form = new JPanel(new BandLayout());
        form.add(new JLabel("Interval"), BandLayout.ROW_START);
        //sub panel (better alignment
        JPanel subform = new JPanel(new FlowLayout());
        subform.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        //text field only used as font source for the spinners
        JTextField fontSource = new JTextField("00");
        //hours spinner
        //first create spinner model
        SpinnerNumberModel hourModel = new WrappingSpinnerModel(this, time[0], 0, 23, 1);
        hourSpinner = new JSpinner(hourModel);
        // The "00" pattern always shows two digits, e.g. 5 as 05.
        JSpinner.NumberEditor hourEditor = new JSpinner.NumberEditor(hourSpinner, "00");
        hourSpinner.setFont(fontSource.getFont());
        hourSpinner.setEditor(hourEditor);

        JLabel hSep = new JLabel(":");

        //minute spinner
        SpinnerNumberModel minuteModel = new WrappingSpinnerModel(this, time[1], 0, 59, 1);
        minuteSpinner = new JSpinner(minuteModel);
        JSpinner.NumberEditor minuteEditor = new JSpinner.NumberEditor(minuteSpinner, "00");
        minuteSpinner.setFont(fontSource.getFont());
        minuteSpinner.setEditor(minuteEditor);

        JLabel mSep = new JLabel(":");

        //second spinner
        SpinnerNumberModel secondModel = new WrappingSpinnerModel(this, time[2], 0, 59, 1);
        secondSpinner = new JSpinner(secondModel);
        JSpinner.NumberEditor secondEditor = new JSpinner.NumberEditor(secondSpinner, "00");
        secondSpinner.setFont(fontSource.getFont());
        secondSpinner.setEditor(secondEditor);

        JLabel hintLabel = new JLabel("(HH:MM:SS)");
        hintLabel.setFont(fontSource.getFont());

        subform.add(hourSpinner);
        subform.add(hSep);
        subform.add(minuteSpinner);
        subform.add(mSep);
        subform.add(secondSpinner);
        subform.add(hintLabel);
        form.add(subform);

        form.add(new JLabel("Initial start"), BandLayout.ROW_START);
        JPanel onRadioPanel = new JPanel(new GridLayout(1, 2));
        onRadioPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        // onRadio is not in the ButtonGroup below, so it toggles on and off by itself and stands
        // for the active flag.
        onRadio = new JRadioButton("on");
        onRadio.setSelected(settings.active);
        onRadioPanel.add(onRadio);
        form.add(onRadioPanel);
        //repeats times
        form.add(new JLabel("Repeats"), BandLayout.ROW_START);
        JPanel endlessPanel = new JPanel(new GridLayout(1, 2));
        endlessPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        endlessRadio = new JRadioButton("endless");
        endlessPanel.add(endlessRadio);
        form.add(endlessPanel);
        //time(s)
        JLabel timeEmpty = new JLabel("");
        form.add(timeEmpty, BandLayout.ROW_START);
        timesRadio = new JRadioButton("times");
        form.add(timesRadio);
        timesField = new JTextField(4);
        timesField.setDocument(new DigitsDocument(this, false));
        form.add(timesField);

        //new buttons radio
        ButtonGroup timerGroup = new ButtonGroup();
        timerGroup.add(endlessRadio);
        timerGroup.add(timesRadio);
        // A repeats value of -1 selects endless; any other value, including 0, selects times and
        // is shown in the count field.
        endlessRadio.setSelected(settings.repeats == -1);
        timesRadio.setSelected(!(settings.repeats == -1));
        if (timesRadio.isSelected()) {
            timesField.setText("" + settings.repeats);
        }
        else {
            // With endless selected, the field is preset to 1 so a count is ready if the user
            // switches to times.
            timesField.setText("1");
        }

        //set additional values
        panel.add(form, BorderLayout.CENTER);
        addPanel(panel);
        this.addOkListener(new TimerSettingsOkListener(this));
        this.addCancelListener(new TimerSettingsCancelListener(this));
        packAndCenter();
        // The close control does nothing; the OK and Cancel listeners set confirmed and dispose
        // the dialog.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Pressing Enter triggers OK.
        this.getRootPane().setDefaultButton(okButton);

        setVisible(true);

        //returns the settings, confirmed is set by the button listeners
        return settings;
    }
}
