package unnamed;

import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.configuration.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

/**
 * Starts the main window as StartApp does, on configurations written into a temporary folder
 * that also serves as user home and statistics folder.
 */
final class WindowTestSupport {

    static File home;
    private static String realHome;

    /** Each configuration is {environment, checks xml}. */
    static MainWindow start(String[]... configurations) throws Exception {
        prepare(configurations);
        SwingUtilities.invokeAndWait(new StartupTask());
        return MainWindow.getInstance();
    }

    static void prepare(String[]... configurations) throws Exception {
        realHome = System.getProperty("user.home");
        home = Files.createTempDirectory("jcc-home").toFile();
        System.setProperty("user.home", home.getPath());
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        File dir = new File(home, "configurations");
        dir.mkdir();
        for (String[] c : configurations) {
            Files.writeString(new File(dir, c[0] + ".xml").toPath(), "<configuration environment=\"" + c[0]
                    + "\" description=\"test\" color=\"blue\"><statistics><outdir>" + new File(home, "stats").getPath()
                    + "</outdir><datePattern>yyyyMMdd</datePattern></statistics><checkList>"
                    + "<checker className=\"unnamed.ScriptedChecker\">" + c[1] + "</checker></checkList></configuration>");
        }
        // the loader is a singleton: made here first, the main window takes this folder
        ConfigurationLoader.getInstance(dir.getPath(), "var/substitute_var.xsl");
    }

    static String check(String id, String mode, boolean exitOnError) {
        return "<check className=\"com.ralravel.jcc.helloworld.HelloWorldCheck\"><id>" + id + "</id><name>" + id
                + "</name><selected>true</selected><exitOnError>" + exitOnError
                + "</exitOnError><data><helloWorldCheck><userName>" + mode + "</userName></helloWorldCheck></data></check>";
    }

    static void stop() throws Exception {
        for (Window w : Window.getWindows())
            SwingUtilities.invokeAndWait(w::dispose);
        System.setProperty("user.home", realHome);
        try (Stream<java.nio.file.Path> files = Files.walk(home.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
    }

    static void select(MainWindow window, String environment) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < window.environmentBox.getItemCount(); i++)
                if (((Configuration) window.environmentBox.getItemAt(i)).getEnvironment().equals(environment))
                    window.environmentBox.setSelectedIndex(i);
        });
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(what, condition.getAsBoolean());
    }

    /** The first visible dialog with this title, waited for. */
    static JDialog dialog(String title) throws Exception {
        JDialog[] found = new JDialog[1];
        waitFor("dialog " + title, () -> {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
                    found[0] = (JDialog) w;
            return found[0] != null;
        });
        return found[0];
    }

    @SuppressWarnings("unchecked")
    static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && test.test((T) c))
                return (T) c;
            if (c instanceof Container) {
                T inner = find((Container) c, type, test);
                if (inner != null)
                    return inner;
            }
        }
        return null;
    }

    /** Clicks the button with this text inside the window, later on the Swing thread. */
    static void click(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText().trim()));
        SwingUtilities.invokeLater(button::doClick);
    }
}
