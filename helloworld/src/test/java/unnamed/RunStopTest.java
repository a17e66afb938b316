/*
 * Tests the main window's run action against four configurations, loaded once per class and each
 * picked by name before a run. Results are read through the table model: -1 means not run, 0
 * passed, 2 failed, and 10 appears while the slow check runs. Run counts come from
 * ScriptedChecker's shared counter, and the outcome icon is checked against the frame's image. The
 * tests cover a run that ends on an exception, the two-press stop, an aborted worker that ends
 * during a later run, and the free edition's five-check limit.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.WindowTestSupport.check;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.Image;
import java.awt.event.ActionEvent;

import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Run and stop from the main window's run button.
 */
public class RunStopTest {

    private static MainWindow window;

    @BeforeClass
    public static void startWindow() throws Exception {
        // Each array is a configuration name followed by its concatenated checks. The modes map
        // onto ScriptedChecker: "throw" throws, "fail" returns 2, "slow" takes 2 s and "ok"
        // passes. In "Run" only the failing check has true as its third argument. "Six" holds one
        // check more than the free limit allows.
        window = WindowTestSupport.start(
                new String[] {"Run", check("throws", "throw", false) + check("fails", "fail", true) + check("after", "ok", false)},
                new String[] {"Green", check("passes", "ok", false)},
                new String[] {"Slow", check("slow", "slow", false) + check("next", "ok", false)},
                new String[] {"Six", check("c1", "ok", false) + check("c2", "ok", false) + check("c3", "ok", false)
                        + check("c4", "ok", false) + check("c5", "ok", false) + check("c6", "ok", false)});
    }

    @AfterClass
    public static void stopWindow() throws Exception {
        WindowTestSupport.stop();
    }

    private static Check row(int i) {
        // Reads the Check at row i through the table's model, which shows results as the run
        // writes them.
        return ((CheckTableModel) window.getTable().getModel()).getCheckData().getCheck(i);
    }

    private static Image icon(String name) {
        // assertSame can compare these images because ImageIcon(URL) loads through
        // Toolkit.getImage, which caches one image per URL.
        return new ImageIcon(ResourceLoader.class.getResource(name)).getImage();
    }

    private static void pressRun() throws Exception {
        // Waits only for actionPerformed to return, not for the run to finish; each call acts as
        // one press of the run/stop button.
        SwingUtilities.invokeAndWait(() -> window.runAction.actionPerformed(new ActionEvent(window.toolBar, 0, "run")));
    }

    @Test
    public void throwingCheckIsNotRunAndExitOnErrorStopsTheRunWithARedIcon() throws Exception {
        WindowTestSupport.select(window, "Green");
        // The wait icon is set first so that the green icon asserted below can only come from this
        // run.
        window.getFrame().setIconImage(MainWindow.waitIcon.getImage());
        WindowTestSupport.run(window);
        assertEquals(0, row(0).getResult());
        assertSame(icon("check_green.png"), window.getFrame().getIconImage());

        WindowTestSupport.select(window, "Run");
        int runs = ScriptedChecker.runs.get();
        WindowTestSupport.run(window);
        // The throwing check ends as not run (-1). The failing check gives 2, and "after" stays at
        // -1, so the run stops at the failure.
        assertEquals(-1, row(0).getResult());
        assertEquals(2, row(1).getResult());
        assertEquals(-1, row(2).getResult());
        // Two increments, one for "throw" and one for "fail"; "after" never reaches doCheck.
        assertEquals(runs + 2, ScriptedChecker.runs.get());
        assertTrue(window.statusBar.getText().trim().matches("Checks finished in \\d\\d:\\d\\d:\\d\\d"));
        assertSame(icon("check_red.png"), window.getFrame().getIconImage());
    }

    @Test
    public void secondStopPressAbortsTheRun() throws Exception {
        WindowTestSupport.select(window, "Slow");
        int runs = ScriptedChecker.runs.get();
        pressRun();
        // 10 is the result seen while the slow check runs. The renderer is prepared so that the
        // status cell takes the animated icon.
        WindowTestSupport.waitFor("slow check running", () -> row(0).getResult() == 10);
        SwingUtilities.invokeAndWait(() -> window.getTable().prepareRenderer(window.getTable().getCellRenderer(0, 1), 0, 1));
        assertSame(MainWindow.animIcon, ((JLabel) window.getTable().getCellRenderer(0, 1)).getIcon());

        pressRun();
        // The first press during a run only asks for confirmation: the status bar says to press
        // again and the run goes on.
        assertTrue(window.statusBar.getText().contains("press again"));
        assertTrue(window.runAction.running);
        pressRun();
        // The second press aborts: the status text changes, the running check resets to -1, the
        // flag clears and the icon turns red.
        assertEquals(" Checks aborted", window.statusBar.getText());
        assertEquals(-1, row(0).getResult());
        assertTrue(!window.runAction.running);
        assertSame(icon("check_red.png"), window.getFrame().getIconImage());

        // Waits past the slow check's 2 s so that a run still going would reach "next". The count
        // rises by one only and row 1 stays at -1.
        Thread.sleep(2500);
        assertEquals(runs + 1, ScriptedChecker.runs.get());
        assertEquals(-1, row(1).getResult());
    }

    @Test
    public void anAbortedRunThatEndsLateLeavesTheNextRunGoing() throws Exception {
        WindowTestSupport.select(window, "Slow");
        pressRun();
        WindowTestSupport.waitFor("slow check running", () -> row(0).getResult() == 10);
        // Keeps the worker of the run that is about to be aborted, so its thread can be watched
        // after a new run starts.
        BackgroundTask aborted = window.runAction.worker;
        pressRun();
        pressRun();
        Thread.sleep(1000);
        // Two presses abort, the pause lets the aborted check keep sleeping, and this fourth press
        // starts a new run while the old worker's thread is still alive.
        pressRun();
        // The sleep and the empty invokeAndWait flush whatever the ended worker queued on the
        // event thread before the new run is checked to be still going.
        WindowTestSupport.waitFor("aborted run ended", () -> aborted.worker.getThread() == null);
        Thread.sleep(300);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(window.runAction.running);
        WindowTestSupport.waitFor("next run ended", () -> !window.runAction.running);
        // The new run reaches row 1, "next", and it passes.
        assertEquals(0, row(1).getResult());
    }

    @Test
    public void moreThanFiveSelectedChecksAreRefused() throws Exception {
        WindowTestSupport.select(window, "Six");
        int runs = ScriptedChecker.runs.get();
        pressRun();
        // Six selected checks exceed the free limit of five, so the press shows this message
        // instead of running them.
        JDialog message = WindowTestSupport.dialog("Freeware limitation");
        assertEquals("Free Edition is limited to 5 selected checks only",
                WindowTestSupport.find(message, JOptionPane.class, p -> true).getMessage());
        WindowTestSupport.click(message, "OK");
        WindowTestSupport.waitFor("refused run ended", () -> !window.runAction.running);
        // No check reached doCheck, and every row keeps -1.
        assertEquals(runs, ScriptedChecker.runs.get());
        for (int i = 0; i < 6; i++)
            assertEquals(-1, row(i).getResult());
        assertTrue(window.getFrame().getTitle().endsWith(" - NOT REGISTERED"));
    }
}
