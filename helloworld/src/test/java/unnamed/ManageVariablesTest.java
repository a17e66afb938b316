/*
 * Opens the manage-variables dialog on the example configurations, types a value for the one
 * variable listed, and checks that OK writes it to variable.properties beside an already stored
 * encrypted entry and rebuilds the main window with it. The @After stop puts the file back and
 * reloads the example configurations.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Manage variables on the example configuration: ./variable.properties is kept and put back
 * after the test.
 */
public class ManageVariablesTest {

    private static final File VARIABLES = new File("variable.properties");

    @After
    public void close() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void dialogListsTheUsedNamesAndOkStoresThemAndRebuildsTheWindow() throws Exception {
        WindowTestSupport.keep(VARIABLES);
        Properties old = new Properties();
        old.setProperty("OLD_PW", "kept");
        // The entry is stored encrypted, so the decrypt check below shows that OK keeps it as it
        // was.
        PreferencesCrypto.encryptPasswords(old);
        try (OutputStream out = new FileOutputStream(VARIABLES)) {
            old.storeToXML(out, null);
        }
        MainWindow window = WindowTestSupport.start();

        SwingUtilities.invokeLater(() -> new ManageVariablesAction(window).actionPerformed(null));
        EntryTableDialog dialog = WindowTestSupport.find(EntryTableDialog.class, d -> true);
        JTable table = dialog.table;
        // Only one row, although the file also holds OLD_PW: the dialog lists USER_NAME, not every
        // stored entry.
        assertEquals(1, table.getRowCount());
        assertEquals("USER_NAME", ((NameValuePair) table.getValueAt(0, 0)).name);
        // typed into the open editor, then OK
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(0, 1);
            ((JTextField) table.getEditorComponent()).setText("Bob");
            dialog.okButton.doClick();
        });
        // Waiting for an empty task lets the events queued by OK, such as the rebuild of the
        // window, finish first.
        SwingUtilities.invokeAndWait(() -> { });

        Properties stored = new Properties();
        try (InputStream in = new FileInputStream(VARIABLES)) {
            stored.loadFromXML(in);
        }
        assertEquals("Bob", stored.getProperty("USER_NAME"));
        assertEquals("kept", ApplicationHelper.decrypt(stored.getProperty("OLD_PW")));
        assertNotSame(window, MainWindow.getInstance());
        CheckTableModel model = (CheckTableModel) MainWindow.getInstance().getTable().getModel();
        // The check at index 1 takes its name from the variable, so it must show the typed value.
        assertEquals("Hello Bob", model.getCheckData().getCheck(1).getName());
    }
}
