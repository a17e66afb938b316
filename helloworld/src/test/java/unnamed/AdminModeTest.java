package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

/**
 * Admin mode: JCC_ADMIN in ./variable.properties (kept and put back around each start) makes the
 * start ask for the password.
 */
public class AdminModeTest {

    private static final File VARIABLES = new File("variable.properties");

    @After
    public void close() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void onlyTheRightPasswordGivesAdminMode() throws Exception {
        assertEquals("JCheckCenter 3.30 (admin mode) - NOT REGISTERED", startAnswering("secret", "OK"));
        assertEquals("JCheckCenter 3.30 - NOT REGISTERED", startAnswering("wrong", "OK"));
        assertEquals("JCheckCenter 3.30 - NOT REGISTERED", startAnswering("secret", "Cancel"));
    }

    private String startAnswering(String password, String button) throws Exception {
        WindowTestSupport.keep(VARIABLES);
        Properties variables = new Properties();
        variables.setProperty("JCC_ADMIN", "secret");
        try (OutputStream out = new FileOutputStream(VARIABLES)) {
            variables.storeToXML(out, null);
        }
        WindowTestSupport.startLater();
        JPasswordField field = WindowTestSupport.find(JPasswordField.class, f -> true);
        JButton answer = WindowTestSupport.find(SwingUtilities.getWindowAncestor(field), JButton.class, b -> button.equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> {
            field.setText(password);
            answer.doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        String title = MainWindow.getInstance().getFrame().getTitle();
        WindowTestSupport.stop();
        return title;
    }
}
