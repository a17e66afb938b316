package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.configuration.Configuration;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Starts the main window on the example configuration and runs its HelloWorld checks as the run
 * button does.
 */
public class StartAndRunTest {

    @Test
    public void exampleChecksRunGreenAndAreRecorded() throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        Configuration example = new Configuration(new File("configurations/example.xml"), new File("var/substitute_var.xsl"));
        assertEquals("Example", example.getEnvironment());

        File stats = new File("stats", "globalstats_Example" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
        int rowsBefore = stats.exists() ? Files.readAllLines(stats.toPath()).size() : 1;

        SwingUtilities.invokeAndWait(new StartupTask());
        final MainWindow window = MainWindow.getInstance();
        assertTrue(window.getFrame().getTitle().endsWith(" - NOT REGISTERED"));
        assertEquals("Example", window.getConfiguration().getEnvironment());

        SwingUtilities.invokeAndWait(() -> window.runAction.actionPerformed(new ActionEvent(window.toolBar, 0, "run")));
        for (int i = 0; i < 100 && (window.runAction.running || !window.statusBar.getText().contains("finished")); i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });

        JTable table = window.getTable();
        assertEquals(2, table.getRowCount());
        CheckTableModel model = (CheckTableModel) table.getModel();
        for (int row = 0; row < 2; row++) {
            assertEquals(0, model.getCheckData().getCheck(row).getResult());
        }
        assertEquals("\nHello Alice", model.getCheckData().getCheck(0).getShortMessage());
        assertTrue(window.statusBar.getText().trim().matches("Checks finished in \\d\\d:\\d\\d:\\d\\d"));

        List<String> lines = Files.readAllLines(stats.toPath());
        assertEquals(rowsBefore + 1, lines.size());
        assertTrue(lines.get(lines.size() - 1).endsWith(";0;0;0;0"));
        window.getFrame().dispose();
    }
}
