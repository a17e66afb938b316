/*
 * Drives the toolbar's info menu in one main window shared by both tests, started once on a
 * temporary home with a single passing check. Each test clicks a menu entry on the Swing thread,
 * waits for the dialog by its title, acts on it, and closes every dialog it opened so the other
 * test starts from the bare window.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.preferences.Preferences;
import com.ralravel.checkcenter.resources.html.HTMLResourceLoader;
import com.ralravel.jcc.helloworld.resources.ImageLoader;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.net.URL;

import javax.swing.JEditorPane;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The info button of the toolbar: version info with registration, and the available checkers.
 */
public class HelpMenuTest {

    private static MainWindow window;

    @BeforeClass
    public static void startWindow() throws Exception {
        // Check h1 passes and does not stop the run on error; passing any configuration makes
        // start use a temporary user home.
        window = WindowTestSupport.start(new String[] {"Help", WindowTestSupport.check("h1", "ok", false)});
    }

    @AfterClass
    public static void stopWindow() throws Exception {
        WindowTestSupport.stop();
    }

    private static void chooseFromInfoMenu(String item) throws Exception {
        JMenuItem menuItem = WindowTestSupport.menuItem(window, VersionInfoAction.class, item);
        // invokeLater returns at once, so the caller can go on to wait for the dialog the click
        // opens instead of waiting on the click itself.
        SwingUtilities.invokeLater(menuItem::doClick);
    }

    @Test
    public void versionInfoShowsVersionPageAndAWrongKeyLeavesItUnregistered() throws Exception {
        chooseFromInfoMenu("Version info & Registration");
        javax.swing.JDialog version = WindowTestSupport.dialog("Version Information");
        URL page = HTMLResourceLoader.class.getResource("version.html");
        // the page loads in the background
        WindowTestSupport.waitFor("version page", () -> WindowTestSupport.find(version, JEditorPane.class, p -> page.equals(p.getPage())) != null);
        JEditorPane registration = ((VersionInfoDialog) version).registrationPane;
        assertTrue(registration.getText().contains("This is an unregistered version."));

        // Activating the registration link opens the licence form; the event is fired later on the
        // Swing thread, like the menu click.
        SwingUtilities.invokeLater(() -> registration.fireHyperlinkUpdate(new HyperlinkEvent(registration,
                HyperlinkEvent.EventType.ACTIVATED, url("http://register.com"))));
        LicenseDialog licence = (LicenseDialog) WindowTestSupport.dialog("Registration form");
        SwingUtilities.invokeAndWait(() -> licence.keyArea.setText("not-a-valid-key"));
        WindowTestSupport.click(licence, "OK");
        WindowTestSupport.waitFor("licence form closed", () -> !licence.isShowing());

        // A rejected key must write no licence file, neither in the temporary home nor in the
        // working directory, and must leave the preferences limited.
        assertFalse(new File(WindowTestSupport.home, ".jcc").exists());
        assertFalse(new File(".jcc").exists());
        assertTrue(Preferences.getInstance().isLimited());
        assertTrue(window.getFrame().getTitle().endsWith(" - NOT REGISTERED"));
        // This dialog's button reads Ok, not OK; click matches the trimmed text exactly.
        WindowTestSupport.click(version, "Ok");
        WindowTestSupport.waitFor("version info closed", () -> !version.isShowing());
    }

    @Test
    public void availableCheckersListTheHelloWorldPluginWithItsAboutPage() throws Exception {
        chooseFromInfoMenu("Available checkers");
        PluginDialog plugins = (PluginDialog) WindowTestSupport.dialog("JCC available plugins");
        JTable table = plugins.pluginTable;
        int row = -1;
        // The loop does not break, so if several rows match, the last one is used.
        for (int i = 0; i < table.getRowCount(); i++)
            if (table.getValueAt(i, 1).equals("HelloWorld") && table.getValueAt(i, 0).equals("SamplePublisher"))
                row = i;
        assertTrue(row >= 0);

        int selected = row;
        SwingUtilities.invokeAndWait(() -> table.setRowSelectionInterval(selected, selected));
        Rectangle cell = table.getCellRect(row, 1, true);
        // A click count of 2 at a point two pixels inside the name cell makes this a double click
        // on the row, which must open the plug-in's about page.
        SwingUtilities.invokeLater(() -> table.dispatchEvent(new MouseEvent(table, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, cell.x + 2, cell.y + 2, 2, false)));
        HtmlDialog about = (HtmlDialog) WindowTestSupport.dialog("Plug-In HelloWorld");
        WindowTestSupport.waitFor("about page", () -> ImageLoader.class.getResource("about.html").equals(about.editor.getPage()));
        WindowTestSupport.click(about, "OK");
        WindowTestSupport.waitFor("about page closed", () -> !about.isShowing());
        WindowTestSupport.click(plugins, "OK");
        WindowTestSupport.waitFor("plug-in list closed", () -> !plugins.isShowing());
    }

    /**
     * Wraps the checked MalformedURLException so the URL can be built inside a Runnable lambda,
     * which may not throw it.
     */
    private static URL url(String spec) {
        try {
            return new URL(spec);
        } catch (java.net.MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
