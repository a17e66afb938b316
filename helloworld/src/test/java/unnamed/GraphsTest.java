package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.GraphSerie;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.data.time.TimeSeriesCollection;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Graphs of the example configuration, over statistics written into a temporary folder.
 */
public class GraphsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MainWindow window;

    @After
    public void close() throws Exception {
        WindowTestSupport.stop();
    }

    private MainWindow startWithStatisticsInTmp() throws Exception {
        window = WindowTestSupport.start();
        Configuration configuration = window.getConfiguration();
        configuration.getStatistics().setOutdir(new File(tmp.getRoot(), "stats").getPath());
        return window;
    }

    private JFreeChart embedded() {
        return ((ChartPanel) window.graphHolder.getComponent(0)).getChart();
    }

    private static int points(JFreeChart chart) {
        return ((TimeSeriesCollection) chart.getXYPlot().getDataset()).getSeries(0).getItemCount();
    }

    private static JFreeChart dialogChart(String title) throws Exception {
        ChartPanel panel = WindowTestSupport.find(ChartPanel.class, p -> title.equals(p.getChart().getTitle().getText())
                && SwingUtilities.getWindowAncestor(p) instanceof JDialog);
        return panel.getChart();
    }

    @Test
    public void graphMenuEmbedsTheGraphThatGetsEachRunAndFollowsTheRangeBox() throws Exception {
        startWithStatisticsInTmp();
        assertFalse(window.graphHolder.getComponent(0) instanceof ChartPanel);
        WindowTestSupport.embedGraph(window, "HelloWorld status");
        assertEquals("HelloWorld status", embedded().getTitle().getText());
        assertEquals(0, points(embedded()));

        WindowTestSupport.run(window);
        assertEquals(1, points(embedded()));

        JComboBox<?> rangeBox = WindowTestSupport.find(JComboBox.class, b -> b.getItemCount() == 6);
        SwingUtilities.invokeAndWait(() -> rangeBox.setSelectedIndex(5));
        assertEquals(120000.0, ((DateAxis) embedded().getXYPlot().getDomainAxis()).getFixedAutoRange(), 0.0);
        SwingUtilities.invokeAndWait(() -> rangeBox.setSelectedIndex(0));
        assertEquals(0.0, ((DateAxis) embedded().getXYPlot().getDomainAxis()).getFixedAutoRange(), 0.0);
    }

    @Test
    public void graphButtonsOfACheckShowChartsOfTheCsvAndRightClickEmbedsOne() throws Exception {
        startWithStatisticsInTmp();
        JTable table = window.getTable();
        Check check = ((CheckTableModel) table.getModel()).getCheckData().getCheck(0);
        Graph own = new Graph();
        own.setTitle("Own graph");
        GraphSerie serie = new GraphSerie();
        serie.setName("time");
        serie.setColname("hello1 Time");
        serie.setColtype("integer");
        own.addSerie(serie);
        check.setGraph(own);
        WindowTestSupport.run(window);
        // a row cut short, as by a run that ended while writing it
        File csv = new File(tmp.getRoot(), "stats/globalstats_Example" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
        Files.writeString(csv.toPath(), "\n\"2026-12-17 01:00:00\";0", StandardOpenOption.APPEND);

        SwingUtilities.invokeLater(() -> {
            table.editCellAt(0, 3);
            GraphCellEditor editor = (GraphCellEditor) table.getCellEditor(0, 3);
            for (int i = 0; i < 3; i++) {
                ((JButton) editor.getPanel().getComponent(i)).doClick();
            }
            editor.stopCellEditing();
        });
        assertEquals(1, points(dialogChart("Performance History Hello Alice")));
        assertEquals(1, points(dialogChart("Completion Status History Hello Alice")));
        assertEquals(1, points(dialogChart("Own graph")));

        Rectangle cell = table.getCellRect(0, 3, true);
        SwingUtilities.invokeAndWait(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, cell.x + 10, cell.y + 8, 1, false, MouseEvent.BUTTON3)));
        JMenuItem showInFrame = WindowTestSupport.find(JMenuItem.class, m -> "Show graph in frame".equals(m.getText()));
        SwingUtilities.invokeAndWait(showInFrame::doClick);
        assertEquals("Performance History Hello Alice", embedded().getTitle().getText());
    }

    @Test
    public void graphMenuRefusesOverviewsWithoutLicence() throws Exception {
        startWithStatisticsInTmp();
        WindowTestSupport.run(window);
        JMenuItem overview = WindowTestSupport.menuItem(window, GraphMenuAction.class, "Overview Perfomance");
        SwingUtilities.invokeLater(overview::doClick);
        FileListDialog period = WindowTestSupport.find(FileListDialog.class, d -> true);
        SwingUtilities.invokeAndWait(() -> {
            period.fileList.setSelectedIndex(0);
            period.okButton.doClick();
        });
        JOptionPane refusal = WindowTestSupport.find(JOptionPane.class, p -> true);
        assertEquals("Free Edition does not support the display of history graphs", refusal.getMessage());
        SwingUtilities.invokeAndWait(() -> SwingUtilities.getWindowAncestor(refusal).dispose());
        SwingUtilities.invokeAndWait(() -> { });
        for (Window shown : Window.getWindows()) {
            assertNull(WindowTestSupport.find(shown, ChartPanel.class, p -> p.getChart().getTitle().getText().startsWith("Performance")));
        }
    }
}
