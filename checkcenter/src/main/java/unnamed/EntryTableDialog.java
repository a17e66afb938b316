/*
 * Builds and shows an editing dialog for a configuration group: a read-only area with the group
 * name above a two-column table of its items, where only the second column gets an editor. The OK
 * and Cancel listeners share this dialog's model and table fields, stop any open cell edit, set
 * model.confirmed and dispose the dialog. showDialog returns the same model object they update.
 * table is null until showDialog builds it, and the listeners read it, so they are registered only
 * afterwards.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.apache.log4j.Logger;

public class EntryTableDialog extends ButtonDialog {
    ConfigurationGroup model;

    JTable table = null;

    private static Logger logger = Logger.getLogger(EntryTableDialog.class);

    public EntryTableDialog(JFrame owner, String title, boolean modal, DialogModel model) {
        super(owner, title, true, true, true);
        // The cast throws ClassCastException for any DialogModel that is not a ConfigurationGroup.
        this.model = (ConfigurationGroup) model;
    }

    public final DialogModel showDialog() {
        JPanel panel = new JPanel(new BorderLayout());
        panel.setPreferredSize(new Dimension(380, 300));

        //info panel
        JTextArea infoTextArea = new JTextArea(model.groupName);
        infoTextArea.setPreferredSize(new Dimension(panel.getPreferredSize().width, 80));
        infoTextArea.setEditable(false);
        // A fresh JLabel's background makes the read-only text area look like a label.
        infoTextArea.setBackground((new JLabel()).getBackground());
        panel.add(infoTextArea, BorderLayout.NORTH);

        //table panel
        table = new JTable(new PropertyTableModel(this, model.items));
        table.getColumnModel().getColumn(0).setCellRenderer(new EntryCellRenderer(this));
        table.getColumnModel().getColumn(1).setCellRenderer(new EntryCellRenderer(this));
        // Admin mode edits values as free text through EntryCellEditor; otherwise
        // PropertyValueEditor edits column 1.
        if (MainWindow.isAdminMode()) {
            table.getColumnModel().getColumn(1).setCellEditor(new EntryCellEditor(this));
        }
        else {
            table.getColumnModel().getColumn(1).setCellEditor(new PropertyValueEditor(this));
        }
        table.getColumnModel().setSelectionModel(new ColumnSelectionModel(this));
        panel.add(new JScrollPane(table), BorderLayout.CENTER);

        //set various values, add panel
        addPanel(panel);
        this.addOkListener(new EntryTableOkListener(this));
        this.addCancelListener(new EntryTableCancelListener(this));
        packAndCenter();
        // The window's close control does nothing here, so the listeners, which set confirmed
        // before disposing, are the way out.
        this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
        // Pressing Enter triggers OK.
        this.getRootPane().setDefaultButton(okButton);

        setVisible(true);

        //returns the model, confirmed is set by the button listeners
        return model;
    }
}
