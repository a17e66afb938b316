/*
 * Writes a preferences file under the test home, starts the application through StartApp.main, and
 * checks that the start applied the file. It looks at the Preferences flags, the timer interval,
 * the Substance skin, the table background and the progress bar. Since initialStart is true, the
 * timer runs the single check as soon as the window is up. It then changes a setting and runs the
 * save thread, and the file must still hold exactly the text written, as the free edition does not
 * store preferences.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.main.StartApp;
import com.ralravel.checkcenter.preferences.Preferences;

import java.io.File;
import java.nio.file.Files;

import javax.swing.UIManager;

import org.junit.After;
import org.junit.Test;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * The start reads ~/JCheckCenter/preferences.xml: skin, table colour, timer with initial start.
 */
public class StartAppPreferencesTest {

    private static final String SKIN = "org.pushingpixels.substance.api.skin.BusinessBlueSteelSkin";

    @After
    public void stopWindow() throws Exception {
        // The timer that these preferences started is cancelled before the window is stopped.
        MainWindow.getInstance().getBottomBar().timer.cancel();
        WindowTestSupport.stop();
    }

    @Test
    public void preferencesApplyAtStartAndAreNotSavedWithoutLicence() throws Exception {
        // Only prepares the configuration; the window is opened below by StartApp.main, which also
        // reads the preferences file.
        WindowTestSupport.prepare(new String[] {"Start", WindowTestSupport.check("s1", "ok", false)});
        File preferences = new File(WindowTestSupport.home, "JCheckCenter/preferences.xml");
        // mkdir creates just the JCheckCenter folder, so the home folder must already exist.
        preferences.getParentFile().mkdir();
        // The interval of 60000 ms is one minute, and the progress bar is switched on.
        String xml = "<userPreferences><gui><lookandfeel>" + SKIN + "</lookandfeel><useTableColor>true</useTableColor>"
                + "<showTableTooltip>true</showTableTooltip><autoscroll>true</autoscroll><flashOnError>false</flashOnError></gui>"
                + "<timer><interval>60000</interval><initialStart>true</initialStart><repeats>-1</repeats>"
                + "<showProgressBar>true</showProgressBar></timer></userPreferences>";
        Files.writeString(preferences.toPath(), xml);

        StartApp.main(new String[0]);
        MainWindow window = MainWindow.getInstance();
        Preferences p = Preferences.getInstance();
        assertTrue(p.isUseTableColor() && p.isShowTableTooltip() && p.isAutoscroll() && !p.isFlashOnError());
        assertEquals(60000, p.getTimerInterval());
        assertTrue(UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel);
        assertEquals(SKIN, SubstanceLookAndFeel.getCurrentSkin().getClass().getName());
        assertEquals(p.getTableBackgroundColor(), window.getTable().getBackground());
        assertTrue(window.getBottomBar().progressBar.isVisible());

        // initial start: the timer runs the checks at once and then counts down again
        WindowTestSupport.waitFor("checks run at start", () -> ScriptedChecker.runs.get() == 1 && !window.runAction.running
                && window.getBottomBar().isRunning());
        // The single "ok" check passed in the run made at start.
        assertEquals(0, ((CheckTableModel) window.getTable().getModel()).getCheckData().getCheck(0).getResult());

        // toXML still writes the skin, so the unchanged file below comes from the save being
        // skipped, not from missing data.
        assertTrue(p.toXML(0, false).contains("<lookandfeel>" + SKIN + "</lookandfeel>"));
        p.setAutoscroll(false);
        new PreferencesSaveThread().run();
        // After setAutoscroll(false) and a direct run of the save thread on this thread, the file
        // matches what was written, character for character.
        assertEquals(xml, Files.readString(preferences.toPath()));
    }
}
