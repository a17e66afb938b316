package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.lang.reflect.Field;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;

/**
 * Starts a fresh main window on the example configuration, runs its checks as the run button
 * does, finds what it shows, and closes it all again.
 */
final class Gui {

    private Gui() {
    }

    static void startLater() throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        forgetMainWindow();
        SwingUtilities.invokeLater(new StartupTask());
    }

    static MainWindow start() throws Exception {
        startLater();
        SwingUtilities.invokeAndWait(() -> { });
        return MainWindow.getInstance();
    }

    static void run(MainWindow window) throws Exception {
        SwingUtilities.invokeAndWait(() -> window.runAction.actionPerformed(new ActionEvent(window.toolBar, 0, "run")));
        for (int i = 0; i < 100 && window.runAction.running; i++) {
            Thread.sleep(100);
        }
        SwingUtilities.invokeAndWait(() -> { });
    }

    private static void forgetMainWindow() throws Exception {
        Field instance = MainWindow.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Disposes every window, drops the main window and loads the configurations anew, undoing
     * changes made in memory.
     */
    static void finish() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (Window window : Window.getWindows()) {
                window.dispose();
            }
        });
        forgetMainWindow();
        ConfigurationLoader.getInstance("configurations", "var/substitute_var.xsl").reload();
    }

    /** Waits up to 10 s for a showing component of the type that passes the test. */
    static <T extends Component> T find(Class<T> type, Predicate<T> test) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (Window window : Window.getWindows()) {
                T found = search(window, type, test);
                if (found != null) {
                    return found;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("not shown: " + type.getSimpleName());
    }

    static <T extends Component> T search(Component component, Class<T> type, Predicate<T> test) {
        if (type.isInstance(component) && component.isShowing() && test.test(type.cast(component))) {
            return type.cast(component);
        }
        if (component instanceof Container) {
            for (Component child : ((Container) component).getComponents()) {
                T found = search(child, type, test);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
