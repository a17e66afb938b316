/*
 * Tests the timer bar under the table with one passing check, loaded once for the class. The first
 * test sets a one-second interval, two repeats and initial start through the settings dialog, then
 * starts the timer. It expects exactly two runs taking at least one second, and no more runs after
 * the bar stops by itself. The second test calls updateTimeLabel directly to check rounding, then
 * runs a five-second countdown, stops it after about 1.3 s, and checks the label, the progress
 * value and the reset.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The timer bar under the check table: settings dialog, repeats, countdown, progress and reset.
 */
public class TimerBarTest {

    private static MainWindow window;
    /**
     * The bottom bar is fetched once after start and shared by both tests.
     */
    private static TimerPanel bar;

    @BeforeClass
    public static void startWindow() throws Exception {
        window = WindowTestSupport.start(new String[] {"Timer", WindowTestSupport.check("t1", "ok", false)});
        bar = window.getBottomBar();
    }

    @AfterClass
    public static void stopWindow() throws Exception {
        bar.timer.cancel();
        WindowTestSupport.stop();
    }

    private static String countdown() {
        // The first JLabel found in the bar is read as the countdown text.
        return WindowTestSupport.find(bar, JLabel.class, l -> true).getText();
    }

    @Test
    public void settingsDialogSetsIntervalRepeatsAndInitialStartAndRunsRepeatAsSet() throws Exception {
        // Opened through invokeLater so the test thread can look up the dialog by title while
        // openSettings runs.
        SwingUtilities.invokeLater(bar::openSettings);
        TimerSettingsDialog dialog = (TimerSettingsDialog) WindowTestSupport.dialog("TimerSettings");
        SwingUtilities.invokeAndWait(() -> {
            dialog.minuteSpinner.setValue(0);
            dialog.secondSpinner.setValue(1);
            // The radio button labelled "times" picks a fixed repeat count, taken from timesField.
            WindowTestSupport.find(dialog, JRadioButton.class, b -> b.getText().equals("times")).setSelected(true);
            dialog.timesField.setText("2");
            dialog.onRadio.setSelected(true);
        });
        WindowTestSupport.click(dialog, "OK");
        WindowTestSupport.waitFor("settings applied", () -> !dialog.isShowing());
        assertEquals(1000, Preferences.getInstance().getTimerInterval());
        assertEquals(2, Preferences.getInstance().getTimerRepeats());
        assertTrue(Preferences.getInstance().isTimerInitialStart());
        // The countdown shows the new interval at once: 1000 ms as 00:00:01.
        assertEquals("00:00:01", countdown());

        int runs = ScriptedChecker.runs.get();
        long start = System.currentTimeMillis();
        SwingUtilities.invokeAndWait(() -> bar.startStopAction.actionPerformed(null));
        // With initial start, the first run begins at once and the second after one interval,
        // hence at least 1000 ms; the bar then stops by itself.
        WindowTestSupport.waitFor("two runs", () -> ScriptedChecker.runs.get() == runs + 2 && !bar.isRunning() && !window.runAction.running);
        assertTrue(System.currentTimeMillis() - start >= 1000);
        // Waits two more intervals to show that no third run starts.
        Thread.sleep(2000);
        assertEquals(runs + 2, ScriptedChecker.runs.get());
        assertFalse(bar.isRunning());
    }

    @Test
    public void countdownAndProgressFollowTheTimerUntilReset() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // 59500 ms shows as 00:01:00 and 3599999 ms as 01:00:00, so the label rounds up to
            // whole seconds.
            bar.updateTimeLabel(59500);
            assertEquals("00:01:00", countdown());
            bar.updateTimeLabel(3599999);
            assertEquals("01:00:00", countdown());
            // Set directly so that no run fires at start and the countdown lasts 5 s.
            bar.initialStart = false;
            bar.interval = 5000;
            bar.startStopAction.actionPerformed(null);
        });
        Thread.sleep(1300);
        SwingUtilities.invokeAndWait(() -> bar.startStopAction.actionPerformed(null));
        Thread.sleep(200);
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(bar.isRunning());
        // After about 1.3 s of 5 s, 3.7 s remain and round up to 00:00:04. Progress must fall
        // between 200 and 400, which brackets 1.3/5 × 1000 = 260.
        assertEquals("00:00:04", countdown());
        assertTrue(bar.progressBar.getValue() > 200 && bar.progressBar.getValue() < 400);

        // The reset button is found by its ResetAction and clicked on the event thread.
        SwingUtilities.invokeAndWait(() -> WindowTestSupport.find(bar, javax.swing.JButton.class, b -> b.getAction() instanceof ResetAction).doClick());
        SwingUtilities.invokeAndWait(() -> { });
        // Reset restores the full interval on the label and sets both the bar value and elapsed to
        // zero.
        assertEquals("00:00:05", countdown());
        assertEquals(0, bar.progressBar.getValue());
        assertEquals(0, bar.elapsed);
    }
}
