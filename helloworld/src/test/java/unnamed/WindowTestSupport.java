package unnamed;

import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.configuration.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

/**
 * Starts the main window as StartApp does, on the example configurations of ./configurations or
 * on configurations written into a temporary folder that also serves as user home and statistics
 * folder; runs its checks as the run button does, finds what it shows, and closes it all again.
 */
final class WindowTestSupport {

    static File home;
    private static String realHome;
    /** Files of the working directory to put back at stop, with their content (null: absent). */
    private static final Map<File, byte[]> kept = new HashMap<File, byte[]>();

    /** Each configuration is {environment, checks xml}; with none, the example configurations. */
    static MainWindow start(String[]... configurations) throws Exception {
        startLater(configurations);
        SwingUtilities.invokeAndWait(() -> { });
        return MainWindow.getInstance();
    }

    static void startLater(String[]... configurations) throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        if (configurations.length > 0)
            prepare(configurations);
        forgetMainWindow();
        SwingUtilities.invokeLater(new StartupTask());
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

    /** Keeps the file of the working directory as it is now, to be put back by stop. */
    static void keep(File file) throws Exception {
        kept.put(file, file.exists() ? Files.readAllBytes(file.toPath()) : null);
    }

    /**
     * Disposes every window, drops the main window and puts back the kept files; then deletes the
     * temporary home, or loads the example configurations anew, undoing changes made in memory.
     */
    static void stop() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows())
                window.dispose();
        });
        forgetMainWindow();
        for (Map.Entry<File, byte[]> file : kept.entrySet()) {
            if (file.getValue() != null)
                Files.write(file.getKey().toPath(), file.getValue());
            else
                file.getKey().delete();
        }
        kept.clear();
        if (home == null) {
            ConfigurationLoader.getInstance("configurations", "var/substitute_var.xsl").reload();
            return;
        }
        System.setProperty("user.home", realHome);
        try (Stream<java.nio.file.Path> files = Files.walk(home.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(java.nio.file.Path::toFile).forEach(File::delete);
        }
        home = null;
    }

    private static void forgetMainWindow() throws Exception {
        Field instance = MainWindow.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    static void select(MainWindow window, String environment) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (int i = 0; i < window.environmentBox.getItemCount(); i++)
                if (((Configuration) window.environmentBox.getItemAt(i)).getEnvironment().equals(environment))
                    window.environmentBox.setSelectedIndex(i);
        });
    }

    /** Presses Run Checks and waits until the run, mail included, is over. */
    static void run(MainWindow window) throws Exception {
        SwingUtilities.invokeAndWait(() -> window.runAction.actionPerformed(new ActionEvent(window.toolBar, 0, "run")));
        waitFor("run finished", () -> !window.runAction.running);
    }

    static void waitFor(String what, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 150 && !condition.getAsBoolean(); i++)
            Thread.sleep(100);
        SwingUtilities.invokeAndWait(() -> { });
        assertTrue(what, condition.getAsBoolean());
    }

    /** The first visible dialog with this title, waited for. */
    static JDialog dialog(String title) throws Exception {
        return find(JDialog.class, d -> title.equals(d.getTitle()));
    }

    /** A showing component of the type that passes the test, in any window, waited for. */
    static <T extends Component> T find(Class<T> type, Predicate<T> test) throws Exception {
        Object[] found = new Object[1];
        waitFor("shown: " + type.getSimpleName(), () -> {
            for (Window window : Window.getWindows())
                if (found[0] == null)
                    found[0] = find(window, type, test);
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** The showing component of the type that passes the test, the root itself or inside it. */
    static <T extends Component> T find(Component root, Class<T> type, Predicate<T> test) {
        if (type.isInstance(root) && root.isShowing() && test.test(type.cast(root)))
            return type.cast(root);
        if (root instanceof Container) {
            for (Component child : ((Container) root).getComponents()) {
                T found = find(child, type, test);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /** Clicks the button with this text inside the window, later on the Swing thread. */
    static void click(Container root, String text) {
        AbstractButton button = find(root, AbstractButton.class, b -> text.equals(b.getText().trim()));
        SwingUtilities.invokeLater(button::doClick);
    }

    /** Presses the toolbar button of that action and returns the item of the menu it shows. */
    static JMenuItem menuItem(MainWindow window, Class<?> buttonAction, String item) throws Exception {
        JButton button = find(window.toolBar, JButton.class, b -> buttonAction.isInstance(b.getAction()));
        SwingUtilities.invokeAndWait(button::doClick);
        return find(JMenuItem.class, m -> item.equals(m.getText()));
    }

    /** Embeds the configured graph with this title from the graph menu, as a user does. */
    static void embedGraph(MainWindow window, String title) throws Exception {
        JMenu graphs = (JMenu) menuItem(window, GraphMenuAction.class, "Show Embedded Graph");
        SwingUtilities.invokeAndWait(() -> {
            for (Component item : graphs.getMenuComponents())
                if (title.equals(((JMenuItem) item).getText()))
                    ((JMenuItem) item).doClick();
        });
    }
}
