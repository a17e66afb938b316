/*
 * Lets the user pick global stats CSV files from a directory. showDialog fills a list with the
 * matching files, sorted by name in descending order. The OK listener copies the selected entries
 * into settings.files. Both listeners read the settings and fileList fields set here, set
 * settings.confirmed and dispose the dialog, and showDialog returns that same settings object.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.io.File;
import java.util.Arrays;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;

import org.apache.log4j.Logger;

public class FileListDialog extends ButtonDialog {

    FileListSettings settings;

    JList fileList;

    private static Logger logger = Logger.getLogger(FileListDialog.class);

    public FileListDialog(JFrame owner, String title, boolean modal, DialogModel settings) {
        super(null, title, true, true, true);
        // Throws ClassCastException unless the model is a FileListSettings.
        this.settings = (FileListSettings) settings;
    }

    public final DialogModel showDialog() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(400, 240));

        //info panel
        JPanel infoPanel = new JPanel(new BorderLayout());
        infoPanel.setBorder(new TitledBorder("Info"));
        JLabel infoLabel = new JLabel(settings.title);
        infoLabel.setPreferredSize(new Dimension(panel.getPreferredSize().width, 40));
        infoLabel.setBorder(BorderFactory.createEmptyBorder(15, 15, 15, 15));
        infoPanel.add(infoLabel);
        panel.add(infoPanel, BorderLayout.NORTH);

        //file list panel
        fileList = new JList();
        DefaultListModel fileListModel = new DefaultListModel();
        fileList.setModel(fileListModel);
        // Files are added in sorted order, so list indices follow that order.
        File[] files = sortedFiles(settings.directory);
        for (int i = 0; i < files.length; i++) {
            fileListModel.addElement(files[i]);
        }
        fileList.setVisibleRowCount(4);
        // Single-interval mode allows one contiguous run of rows, e.g. rows 1 to 3, all of which
        // OK adds to settings.files.
        fileList.setSelectionMode(ListSelectionModel.SINGLE_INTERVAL_SELECTION);
        fileList.setCellRenderer(new FileCellRenderer(this));
        panel.add(new JScrollPane(fileList), BorderLayout.CENTER);

        //set various values, add panel
        addPanel(panel);
        this.addOkListener(new FileListOkListener(this));
        this.addCancelListener(new FileListCancelListener(this));
        packAndCenter();
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        this.getRootPane().setDefaultButton(okButton);

        setVisible(true);

        //returns the settings, confirmed is set by the button listeners
        return settings;
    }

    /**
     * Returns the files whose names start with globalstats_ and end in .csv, sorted by name
     * descending, so globalstats_b.csv comes before globalstats_a.csv.
     */
    private static File[] sortedFiles(File dir) {
        //filter for stats files
        StatsFileFilter filter = new StatsFileFilter();
        try {
            // listFiles returns null when dir is not a directory or cannot be read; Arrays.sort
            // then throws NullPointerException, which the catch below handles, as it does for a
            // null dir.
            File[] files = dir.listFiles(filter);
            //sort files with name comparator
            Arrays.sort(files, new FileNameComparator());
            return files;
        }
        catch (Exception e) {
            logger.info(e.getMessage());
            return new File[0];
        }
    }
}
