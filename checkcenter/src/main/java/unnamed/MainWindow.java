/*
 * Builds and drives the main Swing window of a check-running tool, as a singleton holding an
 * environment selector, an optional statistics chart, a table of checks and a timer bar.
 * buildWindow decides admin mode from a decrypted properties file, builds the frame and calls
 * createContentPanel, which wires the toolbar actions, table renderers and listeners back to this
 * instance. runChecks runs on the caller's background thread. It takes the configuration picked in
 * environmentBox, calls each selected Checker in table order, records status, time and optional
 * result through a Recorder, and hands UI updates to the event thread with invokeLater. Chart
 * series listeners subscribe on the shared PropertyChangeSupport under "serieChanged", which
 * runChecks fires after each recorded check.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.configuration.Statistics;
import com.ralravel.checkcenter.preferences.Preferences;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JToolBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.table.TableColumn;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.plot.XYPlot;

/**
 * Implements Cancellable through stop(), which only schedules a TimerStartTask on the event
 * thread.
 */
public class MainWindow implements Cancellable {
    /**
     * Created lazily by getInstance and replaced by reset; code that kept a reference to the old
     * instance still sees the disposed window.
     */
    private static MainWindow instance;

    /**
     * Both the combo model and getConfiguration index this loader by the combo's selected index,
     * so the list order and the loader order are the same sequence.
     */
    private ConfigurationLoader configurations = ConfigurationLoader.getInstance("configurations", "var/substitute_var.xsl");

    /**
     * Its selected index chooses the Configuration that runChecks, showGraph and getConfiguration
     * work on.
     */
    JComboBox environmentBox = new JComboBox(new ConfigurationListModel(configurations));

    JToolBar toolBar = new JToolBar();

    JLabel descriptionLabel = new JLabel();

    private JLabel rangeLabel = new JLabel("Graph range");

    /**
     * Parallel to rangeMillis: entry i of rangeBox maps to rangeMillis[i], so a new range must be
     * added at the same position in both arrays.
     */
    private String[] rangeNames = {
            "All available data",
            "last 3 hours",
            "last 1 hour",
            "last 15 minutes",
            "last 5 minutes",
            "last 2 minutes",
    };

    /**
     * Chart window widths in milliseconds. The -1 entry means all data, which applyRange turns
     * into a plain auto range. Example: index 3 is 60 * 15 * 1000 = 900000 ms.
     */
    private double[] rangeMillis = {
            -1,
            3 * 3600 * 1000.0,
            3600.0 * 1000.0,
            60 * 15 * 1000.0,
            60 * 5 * 1000.0,
            60 * 2 * 1000.0,
    };

    private JComboBox rangeBox = new JComboBox(rangeNames);

    JPanel spacerPanel = new JPanel();

    /**
     * This field becomes the top half of the split pane; createContentPanel declares a local of
     * the same name for the form column and nests it on this panel's west side.
     */
    private JPanel leftPanel = new JPanel();

    /**
     * Emptied and refilled by showGraph; it holds either a ChartPanel or a blank placeholder
     * panel.
     */
    JPanel graphHolder = new JPanel(new BorderLayout());

    /**
     * Top holds the form and chart, bottom the toolbar, check table and timer bar; showGraph moves
     * the divider.
     */
    private JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);

    /**
     * Starts with a CheckTableModel built from null; runChecks and countSelectedChecks cast
     * whatever model the table holds at call time to CheckTableModel.
     */
    ViewportFillTable checkTable = new ViewportFillTable(new CheckTableModel(null));

    StatusLabel statusBar = new StatusLabel();

    SoundToggleAction soundToggleAction = new SoundToggleAction();

    /**
     * Assigned in buildWindow before createContentPanel runs, which passes it to GraphMenuAction
     * and VersionInfoAction.
     */
    JFrame frame = null;

    /**
     * Static so isAdminMode works without an instance; buildWindow clears it and decides it again
     * on every build, including the one done by reset.
     */
    private static boolean adminMode = false;

    /**
     * Created in createContentPanel; enableControls and disableControls dereference it, so
     * buildWindow must have run first.
     */
    TimerPanel bottomBar = null;

    RunChecksAction runAction = null;

    /**
     * Locked together with the environment box and the start button by disableControls.
     */
    private ManageVariablesAction reloadAction = new ManageVariablesAction(this);
    
    static Logger log = Logger.getLogger(MainWindow.class);

    /**
     * Class-level icons loaded relative to ResourceLoader's package and shared by every window
     * instance.
     */
    public static Icon animIcon = new RepaintingIcon(new ImageIcon(ResourceLoader.class.getResource("anim.gif")));

    public static ImageIcon waitIcon = new ImageIcon(ResourceLoader.class.getResource("wait16trans.gif"));

    /**
     * Carries the "serieChanged" property: showGraph subscribes the chart's SeriesUpdateListeners
     * here and runChecks fires one SerieValueEvent per recorded value. It belongs to this
     * instance, so a window built by reset starts with no listeners.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Synchronized lazy creation that does not build the frame; buildWindow must be called before
     * the frame-dependent methods are used.
     */
    public static synchronized MainWindow getInstance() {
        if (instance == null) {
            instance = new MainWindow();
        }
        return instance;
    }

    private MainWindow() {
    }

    /**
     * frame must be non-null, so buildWindow must already have run on this instance. The old frame
     * is disposed, the configurations are reloaded, and a new singleton is created and built, so
     * getInstance returns the new window from then on.
     */
    public final void reset() {
        frame.dispose();
        configurations.reload();
        instance = new MainWindow();
        instance.buildWindow();
    }

    /**
     * Opens a statistics recorder for one run and writes its header row. It throws when the
     * configuration has no statistics, when the output directory cannot be created or when the
     * path is not a directory; runChecks catches each of these and switches to NullStatistics.
     */
    private static Recorder createStatsWriter(Configuration config, CheckTableModel model) throws Exception {
        Statistics s = config.getStatistics();
        if (s == null) {
            log.warn("No statistics configured for "+config.getEnvironment());
            throw new Exception("No statistics configured for "+config.getEnvironment());
        }
        File outdir = new File(s.getOutdir());
        if (! outdir.exists()) {
            log.info("Statistics outdir does not exist "+outdir.getAbsolutePath());
            // mkdirs creates missing parent directories too.
            boolean created = outdir.mkdirs();
            if (! created) {
                log.error("Statistics outdir could not be created "+outdir.getAbsolutePath());
                throw new Exception("Statistics outdir could not be created");
            }
        }
        else {
            if (! outdir.isDirectory()) {
                log.error("Statistics outdir is not a directory "+outdir.getAbsolutePath());
                throw new Exception("Statistics outdir is not a directory "+outdir.getAbsolutePath());
            }
        }
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        // The file name joins "globalstats_", the environment and the current time in the
        // configured date pattern. The pattern therefore decides how often a new file starts: a
        // month-only pattern gives one file per environment per month.
        String filename = "globalstats_"+config.getEnvironment()+new SimpleDateFormat(s.getDatePattern()).format(cal.getTime())+".csv";
        Recorder statsWriter = new CsvStatistics(new File(outdir, filename), ";");

        // Header names: DateTime, TotalTime, then for each check its status column, its result
        // column only when isLogResult, and its time column. Example: two checks, where only the
        // second logs results, give 2 + 2 + 3 = 7 columns. runChecks fills cells by these same
        // names.
        ArrayList columnNames = new ArrayList();
        columnNames.add("DateTime");
        columnNames.add("TotalTime");
        for (int i = 0; i < model.getRowCount(); i++) {
            Check check = model.getCheckData().getCheck(i);
            columnNames.add(check.getStatColumnNameStatus());
            if (check.isLogResult())
                columnNames.add(check.getStatColumnNameResult());
            columnNames.add(check.getStatColumnNameTime());
        }
        statsWriter.process((String[]) columnNames.toArray(new String[columnNames.size()]));
        return statsWriter;
    }

    /**
     * Order matters here: admin mode and the license flags feed the title, frame must exist before
     * createContentPanel hands it to actions, and centre packs before measuring.
     */
    protected final void buildWindow() {

//          test admin mode
            try {
                // Cleared first, so a failed load, a cancelled prompt or a wrong entry leaves
                // admin mode off, also on a window rebuilt by reset.
                adminMode = false;
                Properties vars = PreferencesCrypto.loadDecryptedProperties(new File("variable.properties"));

                 // The prompt appears only when the decrypted file has a JCC_ADMIN entry. The
                 // typed text must equal that entry exactly; Cancel or any mismatch leaves
                 // adminMode false.
                 if (vars.containsKey("JCC_ADMIN")) {
                     JPasswordField passwordField = new JPasswordField();
                     passwordField.addAncestorListener(new FocusOnAncestorListener());
                     int action = JOptionPane.showConfirmDialog(null, new Object[]{"Give your admin pass\n", passwordField }, "Retrieve Password", JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE);
                     if (action==JOptionPane.OK_OPTION) {
                         String pass = new String(passwordField.getPassword());
                         if (pass.equals(vars.get("JCC_ADMIN")))
                             adminMode = true;
                     }
                 }
            } catch (InvalidPropertiesFormatException e) {
                log.error("could not determine user ", e);
            } catch (IOException e) {
                log.error("could not determine user ", e);
            }

        String title = "JCheckCenter 3.30";
        if (adminMode)
            title += " (admin mode)";

        ApplicationHelper.loadLicense();

        // Limited takes priority over expired: a limited copy never shows the expired suffix.
        if (Preferences.getInstance().isLimited())
            title +=  " - NOT REGISTERED";
        else
            if (Preferences.getInstance().isExpired())
                title +=  " - EXPIRED VERSION";

        frame = new JFrame(title);
        frame.setIconImage(new ImageIcon(ResourceLoader.class.getResource("check_green.png")).getImage());

        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);

        JComponent content = createContentPanel();

        frame.getContentPane().add(content, BorderLayout.CENTER);

        // Keeps the status bar's natural width but fixes its height at 18 pixels.
        statusBar.setPreferredSize(new Dimension((int) statusBar.getPreferredSize().getWidth(), 18));

        frame.getContentPane().add(statusBar, BorderLayout.SOUTH);

        centre(this);

        frame.pack();
        frame.setVisible(true);
    }

    // packs the frame and places it in the middle of the screen
    private static void centre(MainWindow window) {
        // Packing before reading the preferred size makes the offsets use laid-out dimensions.
        // Example: a 1920x1080 screen and a 900x700 frame put the top-left corner at (510, 190).
        window.frame.pack();
        Dimension screenSize = window.frame.getToolkit().getScreenSize();
        int width = window.frame.getPreferredSize().width;
        int height = window.frame.getPreferredSize().height;
        window.frame.setLocation((screenSize.width - width) / 2, (screenSize.height - height) / 2);
    }

    /**
     * Returns the split pane: on top, the form column (environment, description, graph range)
     * beside graphHolder; below, the toolbar, the check table and the timer bar. It sets the
     * fields runAction and bottomBar, and uses frame, which buildWindow assigned before the call.
     */
    private JComponent createContentPanel() {

        JPanel panel = new JPanel();
        panel.setPreferredSize(new Dimension(800, 600));
        panel.setLayout(new BorderLayout());

        // This local shadows the field leftPanel; the field is configured near the end as its
        // container.
        JPanel leftPanel = new JPanel(new BandLayout());
        leftPanel.setPreferredSize(new Dimension(350, 100));

        runAction = new RunChecksAction(this);
        // Each toolbar button gets the same 4-pixel side padding and a 32x32 size.
        JButton jbut = toolBar.add(runAction);
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));
        toolBar.addSeparator();

        jbut = toolBar.add(new SelectAllAction(checkTable));
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        jbut = toolBar.add(new DeselectAllAction(checkTable));
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        jbut = toolBar.add(new ResetResultsAction(checkTable));
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        jbut = toolBar.add(new GraphMenuAction(frame));
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        jbut = toolBar.add(soundToggleAction);
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        // The glue pushes the variables, settings and info buttons to the right end of the
        // toolbar.
        toolBar.add(Box.createHorizontalGlue());

        jbut = toolBar.add(reloadAction);
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        PersonalSettingsAction settingsAction = new PersonalSettingsAction(this);

        jbut = toolBar.add(settingsAction);
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        VersionInfoAction infoAction = new VersionInfoAction(frame);

        jbut = toolBar.add(infoAction);
        jbut.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
        jbut.setPreferredSize(new Dimension(32, 32));

        leftPanel.add(new JLabel("Environment"), BandLayout.ROW_START);
        environmentBox.setFont(new Font("Arial", Font.PLAIN, 12));
        environmentBox.setRenderer(new ConfigurationCellRenderer(this));
        environmentBox.addActionListener(new ConfigurationSelectionListener(this));
        // The listener is attached before this call, so selecting the first environment at build
        // time already reaches ConfigurationSelectionListener.
        environmentBox.setSelectedIndex(0);
        leftPanel.add(environmentBox);
        spacerPanel.setPreferredSize(new Dimension(20, 20));

        leftPanel.add(spacerPanel);

        leftPanel.add(new JLabel("Description"), BandLayout.ROW_START);
        descriptionLabel.setPreferredSize(new Dimension(350, 20));
        descriptionLabel.setFont(new Font("Arial", Font.PLAIN, 12));
        leftPanel.add(descriptionLabel);

        leftPanel.add(rangeLabel, BandLayout.ROW_START);
        rangeBox.setPreferredSize(new Dimension(200, 20));
        rangeBox.setFont(new Font("Arial", Font.PLAIN, 12));
        leftPanel.add(rangeBox);
        // Range changes go through ChartRefreshListener; applyRange reads this box's index each
        // time a chart is built.
        rangeBox.addActionListener(new ChartRefreshListener(this));

        // The field panel keeps the form column on its west side and lets the chart holder fill
        // the rest.
        this.leftPanel.setLayout(new BorderLayout());
        this.leftPanel.setBorder(new CompoundBorder(new EmptyBorder(3, 3, 3, 3), new TitledBorder("")));
        this.leftPanel.add(leftPanel, BorderLayout.WEST);
        this.leftPanel.add(graphHolder, BorderLayout.CENTER);

        JPanel centerPanel = new JPanel(new BorderLayout());
        panel.add(centerPanel, BorderLayout.CENTER);

        centerPanel.add(toolBar, BorderLayout.NORTH);

        JScrollPane tablePane = new JScrollPane(checkTable);

        // The custom table background is used only when the preferences enable it; the scroll pane
        // always takes the panel's background.
        if (Preferences.getInstance().isUseTableColor())
            checkTable.setBackground(Preferences.getInstance().getTableBackgroundColor());
        tablePane.setBackground(panel.getBackground());
        tablePane.setBorder(new CompoundBorder(new EmptyBorder(3, 3, 3, 3), new TitledBorder("")));
        tablePane.setPreferredSize(new Dimension(850, 400));

        // configure column widths
        TableColumn column = null;
        // Column 0 gets 36 px, column 3 gets 60 px and every other column a preferred 400 px. The
        // min and max calls below then pin columns 0 and 3 to exactly those widths.
        for (int i = 0; i < checkTable.getColumnCount(); i++) {
            column = checkTable.getColumnModel().getColumn(i);
            if (i == 0) {
                column.setPreferredWidth(36);
            } else if (i == 3) {
                column.setPreferredWidth(60);
            } else {
                column.setPreferredWidth(400);
            }
        }
        checkTable.setRowHeight(18);
        // Header height is fixed at 24 px, with its width taken from the column widths just set.
        checkTable.getTableHeader().setPreferredSize(new Dimension(checkTable.getColumnModel().getTotalColumnWidth(), 24));

        checkTable.getColumnModel().getColumn(0).setMaxWidth(36);
        checkTable.getColumnModel().getColumn(0).setMinWidth(36);

        checkTable.getColumnModel().getColumn(3).setMaxWidth(60);
        checkTable.getColumnModel().getColumn(3).setMinWidth(60);

        checkTable.addMouseListener(new TableMouseListener());

        configureColumns();

        centerPanel.add(tablePane, BorderLayout.CENTER);

        bottomBar = new TimerPanel(this);

        panel.add(bottomBar, BorderLayout.SOUTH);

        splitPane.setTopComponent(this.leftPanel);
        splitPane.setBottomComponent(panel);
        // A resize weight of 0 gives all extra height to the bottom half, so the form and chart
        // keep their size when the window grows.
        splitPane.setResizeWeight(0.0);

        return splitPane;
    }

    /**
     * Sets the date axis of an XY chart from rangeBox. A positive entry gives a window of that
     * many milliseconds ending at the newest data; the -1 entry clears the fixed width and
     * recomputes from all data. Null charts and non-XY plots are left untouched, and an XY plot
     * whose domain axis is not a DateAxis fails the cast. Example: index 2 sets a 3600000 ms
     * window.
     */
    public final void applyRange(JFreeChart chart) {
        if (chart == null)
            return;
        if (chart.getPlot() instanceof XYPlot) {
            XYPlot xyPlot = (XYPlot) chart.getPlot();
            DateAxis dateAxis = (DateAxis) xyPlot.getDomainAxis();
            dateAxis.setAutoRange(true);
            int rangeIndex = rangeBox.getSelectedIndex();
            // getSelectedIndex returns -1 with no selection, which leaves the plain auto range set
            // above.
            if (rangeIndex >= 0) {
                if (rangeMillis[rangeIndex] > 0.0) {
                    dateAxis.setFixedAutoRange(rangeMillis[rangeIndex]);
                }
                else {
                    // Zero turns the fixed width off, and configure recomputes the axis bounds
                    // from the data at once.
                    dateAxis.setFixedAutoRange(0.0);
                    dateAxis.setAutoRange(true);
                    dateAxis.configure();
                }
            }
        }
    }

    /**
     * Replaces the chart with one for the given Graph, or with a blank panel for null, then stores
     * the choice on the current Configuration. Any exception leaves a blank panel and is logged,
     * and the configuration is not updated in that case.
     */
    public final void showGraph(Graph graph) {
        try {
            // Read before rebuilding, so a divider the user has already dragged below 196 keeps
            // its position.
            int dl = splitPane.getDividerLocation();
            // Only listeners that report isEnabled are unsubscribed; disabled ones stay
            // registered.
            for (PropertyChangeListener l : changeSupport.getPropertyChangeListeners("serieChanged")) {
                if (l instanceof SeriesUpdateListener) {
                    SeriesUpdateListener listener = (SeriesUpdateListener) l;
                    if (listener.isEnabled())
                        removeChangeListener("serieChanged", l);
                }
            }
            graphHolder.removeAll();
            if (graph != null) {
                File f = ChartHelper.getStatisticsFile(false);
                ArrayList listeners = new ArrayList();
                // buildChart fills listeners with the new chart's series listeners, which are
                // subscribed below so that runChecks' events reach this chart.
                JFreeChart chart = ChartHelper.buildChart(f, graph, listeners);
                ChartPanel panel = new ChartPanel(chart);
                applyRange(panel.getChart());
                panel.setPreferredSize(new Dimension(450, 70));
                graphHolder.add(panel);
                for (Object o : listeners) {
                    SeriesUpdateListener listener = (SeriesUpdateListener) o;
                    // Registered through the singleton rather than this; the two are the same
                    // object unless reset has replaced the instance.
                    MainWindow.getInstance().addChangeListener("serieChanged", listener);
                }
                rangeBox.setVisible(true);
                rangeLabel.setVisible(true);
                // Example: a divider at 120, as left by the no-graph case, is raised to 196 to fit
                // the chart; one at 250 stays put.
                if (dl <= 196)
                    splitPane.setDividerLocation(196);
            }
            else {
                rangeBox.setVisible(false);
                rangeLabel.setVisible(false);
                graphHolder.add(new JPanel());
                // Without a graph the top half shrinks to 120 pixels and the range controls are
                // hidden.
                splitPane.setDividerLocation(120);
            }
            // Stores the choice, null included, on the configuration currently picked in
            // environmentBox.
            getConfiguration().setGraph(graph);
        }
        catch (Exception ex) {
            graphHolder.add(new JPanel());
            log.error("",ex);
        }
    }

    /**
     * Installs renderers and editors for four fixed columns, so the table model needs at least
     * four columns, since getColumn(3) throws otherwise. terminateEditOnFocusLost makes a cell
     * edit end when the table loses focus.
     */
    public final void configureColumns() {
        this.checkTable.putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        checkTable.getColumnModel().getColumn(0).setCellRenderer(new CheckBoxRenderer());
        checkTable.getColumnModel().getColumn(0).setCellEditor(new CheckCellEditor());
        checkTable.getColumnModel().getColumn(1).setCellRenderer(new CheckResultRenderer());
        checkTable.getColumnModel().getColumn(1).setCellEditor(new CheckActionsEditor());        
        checkTable.getColumnModel().getColumn(2).setCellRenderer(new CheckNameRenderer());
        checkTable.getColumnModel().getColumn(3).setCellRenderer(new CheckTableCellRenderer());
        checkTable.getColumnModel().getColumn(3).setCellEditor(new GraphCellEditor());
    }

    /**
     * Counts rows whose Check is selected, for the five-check limit in runChecks. Example: seven
     * rows with six selected returns 6, which is over the limit.
     */
    private int countSelectedChecks() {
        CheckTableModel model = (CheckTableModel) checkTable.getModel();
        int count = 0;
        for (int i = 0; i < model.getRowCount(); i++) {
            Check check = model.getCheckData().getCheck(i);
            count= (check.isSelected()) ? count+1 : count;
        }

        return count;
    }

    /**
     * Shows the dialog on the event thread: directly when already there, otherwise through
     * invokeAndWait, so a worker thread blocks until FreewareLimitationMessage has run. Failures
     * of invokeAndWait, interruption included, are only logged.
     */
    public final void showLimitation(String message) {
        if (SwingUtilities.isEventDispatchThread()) {
            JOptionPane.showMessageDialog(frame, message, "Freeware limitation", JOptionPane.ERROR_MESSAGE);
        }
        else {
            try {
                SwingUtilities.invokeAndWait(new FreewareLimitationMessage(this, message));
            } catch (Exception e) {
                log.error("Cannot show message", e);
            }
        }
    }

    /**
     * Runs on the caller's thread, not the event thread. In order it applies the selection limit,
     * opens the stats writer, loops over the rows, writes TotalTime and flushes, then runs the
     * finish task and the notification mail. The early returns inside the loop skip TotalTime, the
     * finish task and the mail.
     */
    public final void runChecks(BackgroundTask task) {
        boolean exitSignaled = false;
        // The environment is read once; a change of the combo during the run does not affect this
        // run.
        Configuration cfg = configurations.getConfiguration(environmentBox.getSelectedIndex());
        log.debug("Configuration "+cfg.getEnvironment());
        log.debug("Checks");
        long sum = 0;
        Recorder statsWriter = null;
        CheckTableModel model = (CheckTableModel) checkTable.getModel();

        // Limited and expired copies both refuse runs with more than five selected checks: five
        // run, while six show the message and nothing executes.
        if (Preferences.getInstance().isLimited() && countSelectedChecks() > 5) {
            showLimitation("Free Edition is limited to 5 selected checks only");
        }
        else
            if (Preferences.getInstance().isExpired() && countSelectedChecks() > 5) {
                showLimitation("Expired version is limited to 5 selected checks only");
            }
            else {
                try {
                    // Any failure here falls back to NullStatistics, so statsWriter is non-null
                    // for the rest of the run.
                    statsWriter = createStatsWriter(cfg, model);
                    statsWriter.putStringWithFlag("DateTime", ApplicationHelper.currentTimestamp(), true);
                }
                catch (Exception e) {
                    log.error("e1", e);
                    statsWriter = new NullStatistics();
                }

                long rangeStart = System.currentTimeMillis();

                if (Preferences.getInstance().isShowRunning()) {
                    SwingUtilities.invokeLater(new SetWindowIconTask(this));
                }
                // Every row is reset, with its messages and total time cleared, before the
                // selection test, so unselected rows lose their old results too.
                outerloop: for (int i = 0; i < model.getRowCount(); i++) {
                    Check check = model.getCheckData().getCheck(i);
                    log.debug("selected="+check.isSelected());
                    log.debug("name="+check.getName());
                    log.debug("id="+check.getId());
                    log.debug("classname="+model.getCheckData().getChecker(i).getClass().getName());
                    check.clearShortMessage();
                    check.clearLongMessage();
                    check.setTotalTime(0);

                    Thread.currentThread(); // do not throw java.lang.InterruptedException
                    // Thread.interrupted also clears the flag. An interrupt seen before a check
                    // starts breaks the loop, and TotalTime, the finish task and the mail still
                    // follow.
                    if (Thread.interrupted()) {
                        exitSignaled = true;
                        log.info("Check interrupted");
                        break outerloop;
                    }

                    if (check.isSelected()) {
                        final int rowIndex = i;
                        SwingUtilities.invokeLater(new CheckStartedTask(this, rowIndex, check));
                        try {
                            Checker checker = model.getCheckData().getChecker(i);
                            // The returned state is what gets recorded and shown; 2 is the value
                            // the exitOnError test below treats as an error.
                            int unsafeState = checker.doCheck(check.getId(), cfg);
                            Thread.currentThread(); // do not throw java.lang.InterruptedException
                            // An interrupt, or a thread renamed "stopIt", sets exitSignaled. With
                            // task status 2 the method flushes and returns at once; otherwise this
                            // check is still recorded and the loop stops after it.
                            if (Thread.interrupted()) {
                                exitSignaled = true;
                                log.info("Check interrupted");
                                if (task.getStatus().intValue() == 2) {
                                    if (statsWriter != null)
                                        statsWriter.flush();
                                    return;
                                }
                            } else
                                if (Thread.currentThread().getName() != null)
                                    if (Thread.currentThread().getName().equals("stopIt")) {
                                        exitSignaled = true;
                                        log.info("Check interrupted detected by name");
                                        if (task.getStatus().intValue() == 2) {
                                            if (statsWriter != null)
                                                statsWriter.flush();
                                            return;
                                        }
                                    }
                            log.debug("result = "+unsafeState);
                            if (statsWriter != null) {
                                // Each value is put into the current row and announced as a
                                // SerieValueEvent carrying the writer's text, the column name, a
                                // timestamp and the value as a string, so an open chart can add
                                // the point.
                                statsWriter.putStringWithFlag("DateTime", ApplicationHelper.currentTimestamp(), true);
                                statsWriter.putInt(check.getStatColumnNameStatus(), unsafeState);
                                statsWriter.putLong(check.getStatColumnNameTime(), check.getTotalTime());

                                changeSupport.firePropertyChange("serieChanged", null, new SerieValueEvent(statsWriter.getText(), check.getStatColumnNameStatus(), ApplicationHelper.currentTimestamp(), unsafeState+""));
                                changeSupport.firePropertyChange("serieChanged", null, new SerieValueEvent(statsWriter.getText(), check.getStatColumnNameTime(), ApplicationHelper.currentTimestamp(), check.getTotalTime()+""));

                                if (check.isLogResult()) {
                                    statsWriter.putString(check.getStatColumnNameResult(), check.getShortMessage());
                                    changeSupport.firePropertyChange("serieChanged", null, new SerieValueEvent(statsWriter.getText(), check.getStatColumnNameResult(), ApplicationHelper.currentTimestamp(), check.getShortMessage()));
                                }
                            }
                            // sum covers only checks that reached this point; elapsed wall time is
                            // measured separately.
                            sum += check.getTotalTime();
                            SwingUtilities.invokeLater(new CheckEndedTask(this, unsafeState, rowIndex, check));
                            if (exitSignaled)
                                break outerloop;
                            // A check returning 2 with exitOnError set marks the task status 1 and
                            // skips the remaining rows.
                            if (unsafeState == 2 && check.isExitOnError()) {
                                task.setStatus(Integer.valueOf(1));
                                break outerloop;
                            }
                        } catch (Throwable e) {
                            log.error("Exception thrown while doing check", e);
                            SwingUtilities.invokeLater(new CheckQueuedTask(this, rowIndex));
                        }

                    }
                }

                long rangeEnd = System.currentTimeMillis();
                long diff = rangeEnd - rangeStart;
                // Elapsed time is rounded up to whole seconds and shown as hh:mm:ss, with hours
                // wrapping at 24. Example: 3725400 ms becomes 3726 s, shown as 01:02:06.
                diff = (long) Math.ceil(diff / 1000.0);
                int sec = (int) (diff % 60);
                int min = (int) ((diff / 60) % 60);
                int hrs = (int) ((diff / 3600) % 24);
                String message = String.format("%02d:%02d:%02d", hrs, min, sec);

                if (statsWriter != null)
                    try {
                        // TotalTime is the sum of the per-check times, not the wall time measured
                        // above.
                        statsWriter.putLong("TotalTime", sum);
                        statsWriter.flush();
                    } catch (IOException e) {
                        log.error("failed to write TotalTime", e);
                    }
                // Once this task has run, the queued CheckEndedTasks have set the results.
                try {
                    SwingUtilities.invokeAndWait(new CheckRunFinishedTask(this, message));
                    // The error state is read from the configuration after the finish task has
                    // run. shouldSend decides from it, and reset is called whether or not a mail
                    // went out.
                    boolean error = cfg.getErrorCount() > 0;
                    if (cfg.getNotificationMail() != null) {
                        if (cfg.getNotificationMail().shouldSend(error))
                            cfg.getMailer().send();
                        cfg.getNotificationMail().reset(error);
                    }
                } catch (Exception e) {
                    log.error("failed to send notification mail", e);
                }
            }
    }

    public final JFrame getFrame() {
        return frame;
    }

    public static boolean isAdminMode() {
        return adminMode;
    }

    public final JTable getTable() {
        return checkTable;
    }

    /**
     * Looks up by the combo's current index; -1, when nothing is selected, is passed to the loader
     * as it stands.
     */
    public final Configuration getConfiguration() {
        return configurations.getConfiguration(environmentBox.getSelectedIndex());
    }

    /**
     * The running argument is ignored; only the message reaches the status bar.
     */
    public final void showStatus(String message, boolean running) {                    
        statusBar.showMessage(message);
    }

    public final void setStatusIcon(Icon icon) {
        statusBar.setIcon(icon);
    }

    @Override
    public final void stop() {
        SwingUtilities.invokeLater(new TimerStartTask(this));
    }

    public final TimerPanel getBottomBar() {
        return bottomBar;
    }

    /**
     * Disables the start button, the environment choice and the variables action; enableControls
     * turns these same three back on.
     */
    public final void disableControls() {
        bottomBar.setStartEnabled(false);
        environmentBox.setEnabled(false);
        reloadAction.setEnabled(false);
    }

    public final void enableControls() {
        bottomBar.setStartEnabled(true);
        environmentBox.setEnabled(true);
        reloadAction.setEnabled(true);
    }

    /**
     * Listeners are keyed by property name; in this class runChecks and showGraph use only
     * "serieChanged".
     */
    public final void addChangeListener(String propertyname, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyname, listener);
    }

    public final void removeChangeListener(String propertyname, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyname, listener);
    }

    // maps a colour name to its java.awt.Color; unknown names give black
    Color getColor(String colorName) {
        // Matching is case-sensitive, so "Red" returns black, and a null name throws
        // NullPointerException at the first equals.
        String name = colorName;
        if (!colorName.equals("black")) {
            if (name.equals("blue"))
                return Color.blue;
            if (name.equals("cyan"))
                return Color.cyan;
            if (name.equals("darkGray"))
                return Color.darkGray;
            if (name.equals("gray"))
                return Color.gray;
            if (name.equals("green"))
                return Color.green;
            if (name.equals("lightGray"))
                return Color.lightGray;
            if (name.equals("magenta"))
                return Color.magenta;
            if (name.equals("orange"))
                return Color.orange;
            if (name.equals("pink"))
                return Color.pink;
            if (name.equals("red"))
                return Color.red;
            if (name.equals("white"))
                return Color.white;
            if (name.equals("yellow"))
                return Color.yellow;
        }
        return Color.black;
    }
}
