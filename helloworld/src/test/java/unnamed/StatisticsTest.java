/*
 * Starts the example configuration, sends its statistics to a TemporaryFolder and runs twice,
 * expecting a daily CSV with a header and one row per run. The header names a Status and a Time
 * column for each check, plus a Result column for hello2 only, because result logging is turned on
 * for that check alone. A second test removes the statistics entirely and expects the run to
 * finish normally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Statistics of the example configuration, written into a temporary folder.
 */
public class StatisticsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void close() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void eachRunAppendsARowUnderTheColumnsOfTheChecks() throws Exception {
        MainWindow window = WindowTestSupport.start();
        Configuration configuration = window.getConfiguration();
        // The output folder is redirected before any run, so the CSV is written inside the
        // temporary folder.
        configuration.getStatistics().setOutdir(new File(tmp.getRoot(), "stats").getPath());
        CheckTableModel model = (CheckTableModel) window.getTable().getModel();
        // Enables result logging for the second check only, which adds the "hello2 Result" column.
        model.getCheckData().getCheck(1).setLogResult(true);

        WindowTestSupport.run(window);
        WindowTestSupport.run(window);

        // The file name joins globalstats_, the environment name Example and today's date as
        // yyyyMMdd.
        File csv = new File(tmp.getRoot(), "stats/globalstats_Example" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
        List<String> lines = Files.readAllLines(csv.toPath());
        // One header line plus one row for each of the two runs.
        assertEquals(3, lines.size());
        assertEquals("\"DateTime\";\"TotalTime\";\"hello1 Status\";\"hello1 Time\";\"hello2 Status\";\"hello2 Result\";\"hello2 Time\"", lines.get(0));
        for (String row : lines.subList(1, 3)) {
            // Each row holds a quoted timestamp, a total time of 0, hello1's status and time,
            // hello2's status, its "Hello …" result, and its time.
            assertTrue(row, row.matches("\"\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\";0;0;0;0;Hello .+;0"));
        }
    }

    @Test
    public void withoutStatisticsTheChecksStillRun() throws Exception {
        MainWindow window = WindowTestSupport.start();
        // With statistics set to null, the run must still complete and report finished.
        window.getConfiguration().setStatistics(null);
        CheckTableModel model = (CheckTableModel) window.getTable().getModel();

        WindowTestSupport.run(window);

        for (int row = 0; row < 2; row++) {
            Check check = model.getCheckData().getCheck(row);
            assertEquals(0, check.getResult());
        }
        assertTrue(window.statusBar.getText().contains("finished"));
    }
}
