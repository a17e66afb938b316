/*
 * Swaps the window's frame for one whose toFront only counts calls, then runs a single failing
 * check twice. The first run uses flash on error as enabled at start; the second follows muting
 * the sound and clearing that preference. The count must rise to 1 on the first failed run only,
 * and the real frame is put back at the end.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * A failed check brings the frame forward when flash on error is set; the sound button mutes.
 */
public class SoundFlashTest {

    private static MainWindow window;

    @BeforeClass
    public static void startWindow() throws Exception {
        window = WindowTestSupport.start(new String[] {"Fail", WindowTestSupport.check("fails", "fail", false)});
    }

    @AfterClass
    public static void stopWindow() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void failedCheckBringsTheFrameForwardOnlyWithFlashOnError() throws Exception {
        // A one-element array, so the anonymous frame can change the count from inside its
        // override.
        int[] raised = {0};
        JFrame frame = window.frame;
        window.frame = new JFrame() {
            @Override
            public void toFront() {
                raised[0]++;
            }
        };
        // Precondition: flash on error must start enabled for the first run to raise the frame.
        assertTrue(Preferences.getInstance().isFlashOnError());
        WindowTestSupport.run(window);
        assertEquals(1, raised[0]);

        SwingUtilities.invokeAndWait(() -> window.soundToggleAction.actionPerformed(null));
        assertTrue(window.soundToggleAction.isMuted());
        // Muting also switches the tooltip to describe the opposite action.
        assertEquals("Sound is off, click to set sound on", window.soundToggleAction.getValue(javax.swing.Action.SHORT_DESCRIPTION));
        Preferences.getInstance().setFlashOnError(false);
        WindowTestSupport.run(window);
        assertEquals(1, raised[0]);
        // The second run still fails with 2, so the unchanged count comes from the cleared
        // preference and not from a pass.
        assertEquals(2, ((CheckTableModel) window.getTable().getModel()).getCheckData().getCheck(0).getResult());
        window.frame.dispose();
        window.frame = frame;
    }
}
