/*
 * Starts the window on the default example configuration, checks the unregistered title and the
 * environment name, and runs it once. Both table rows must pass, with the first greeting as the
 * short message and a finished status in hh:mm:ss form. The window is stopped after each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTable;

import org.junit.After;
import org.junit.Test;

/**
 * Starts the main window on the example configuration and runs its HelloWorld checks as the run
 * button does.
 */
public class StartAndRunTest {

    @After
    public void close() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void exampleChecksRunGreen() throws Exception {
        MainWindow window = WindowTestSupport.start();
        assertTrue(window.getFrame().getTitle().endsWith(" - NOT REGISTERED"));
        assertEquals("Example", window.getConfiguration().getEnvironment());

        WindowTestSupport.run(window);

        JTable table = window.getTable();
        assertEquals(2, table.getRowCount());
        CheckTableModel model = (CheckTableModel) table.getModel();
        for (int row = 0; row < 2; row++) {
            assertEquals(0, model.getCheckData().getCheck(row).getResult());
        }
        // The short message starts with a newline before the greeting.
        assertEquals("\nHello Alice", model.getCheckData().getCheck(0).getShortMessage());
        // Trimmed because status texts carry a leading space, as " Checks aborted" in RunStopTest
        // shows.
        assertTrue(window.statusBar.getText().trim().matches("Checks finished in \\d\\d:\\d\\d:\\d\\d"));
    }
}
