package unnamed;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Admin mode: JCC_ADMIN in ./variable.properties (saved and restored around the test) makes the
 * start ask for the password.
 */
public class AdminModeTest {

    private static final File VARIABLES = new File("variable.properties");

    private byte[] saved;

    @Before
    public void saveVariables() throws Exception {
        saved = VARIABLES.exists() ? Files.readAllBytes(VARIABLES.toPath()) : null;
        Properties variables = new Properties();
        variables.setProperty("JCC_ADMIN", "secret");
        try (OutputStream out = new FileOutputStream(VARIABLES)) {
            variables.storeToXML(out, null);
        }
    }

    @After
    public void restoreVariables() throws Exception {
        if (saved != null) {
            Files.write(VARIABLES.toPath(), saved);
        } else {
            VARIABLES.delete();
        }
        Gui.finish();
    }

    @Test
    public void onlyTheRightPasswordGivesAdminMode() throws Exception {
        assertEquals("JCheckCenter 3.30 (admin mode) - NOT REGISTERED", startAnswering("secret", "OK"));
        assertEquals("JCheckCenter 3.30 - NOT REGISTERED", startAnswering("wrong", "OK"));
        assertEquals("JCheckCenter 3.30 - NOT REGISTERED", startAnswering("secret", "Cancel"));
    }

    private String startAnswering(String password, String button) throws Exception {
        Gui.startLater();
        JPasswordField field = Gui.find(JPasswordField.class, f -> true);
        JButton answer = Gui.search(SwingUtilities.getWindowAncestor(field), JButton.class, b -> button.equals(b.getText()));
        SwingUtilities.invokeAndWait(() -> {
            field.setText(password);
            answer.doClick();
        });
        SwingUtilities.invokeAndWait(() -> { });
        String title = MainWindow.getInstance().getFrame().getTitle();
        Gui.finish();
        return title;
    }
}
