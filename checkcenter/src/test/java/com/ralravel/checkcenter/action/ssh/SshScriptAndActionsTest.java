/*
 * Runs the SSH script check and the SSH command and script actions against one SshTestServer
 * started for the class. All tests share the Configuration built in startServer, taking checks by
 * id and actions by list index. Most tests run them directly through Checker.doCheck or
 * Action.doWork, and one drives the main window and its dialogs on the Swing thread. Results are
 * codes, 0 for success and 2 for failure, and are checked together with the short and long
 * messages.
 */
package com.ralravel.checkcenter.action.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.action.api.Action;
import com.ralravel.checkcenter.action.api.ConfiguredAction;
import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.CheckTableModel;
import unnamed.ConfigurationLoader;
import unnamed.MainWindow;
import unnamed.SshTestServer;
import unnamed.StartupTask;

/**
 * The SSH script check and the SSH command and script actions against an in-JVM SSH server on
 * 127.0.0.1 whose shell is /bin/sh.
 */
public class SshScriptAndActionsTest {

    private static SshTestServer server;
    /**
     * Holds a whole connection element, not a password alone: host, the server's port, user and
     * password. Swapping "secret" for "wrong" in it gives the failing-login variant.
     */
    private static String password;
    private static Configuration configuration;

    @BeforeClass
    public static void startServer() throws Exception {
        // This must come before any Configuration is built, since TransformerFactory.newInstance
        // consults this property when called.
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        server = SshTestServer.start();
        password = "<connection><hostname>127.0.0.1</hostname><port>" + server.getPort() + "</port>"
                + "<username>tester</username><password>secret</password></connection>";
        // Script prefix for the "without" check, which has no connection element: the script
        // connects by itself with the server's private key file.
        String connect = "ssh.connect('127.0.0.1', " + server.getPort() + ", 'tester', None, '" + server.getPrivateKeyFile() + "'); ";
        // Order matters: action 0 logs in correctly and action 1 uses the wrong password. The
        // "with" check carries a connected Script action first and an unconnected one second.
        // DO2NE only appears if the shell expands $((1+1)), since the command text itself reads
        // DO$((1+1))NE; "nomatch" waits for the same output but looks for DO3NE.
        configuration = configuration("<actionList>"
                + action("Command", "command.png", password, "echo top")
                + action("Command", "command.png", password.replace("secret", "wrong"), "echo top")
                + "</actionList><checkList><checker className=\"com.ralravel.checkcenter.check.ssh.script.ScriptExecuter\">"
                + check("with", password, "ssh.sendLine('echo DO$((1+1))NE'); ssh.waitFor('DO2NE')", "DO2NE",
                        action("Script", "script.png", password, "print 'act'; ssh.sendLine('echo A$((1+1))CT'); ssh.waitFor('A2CT')")
                        + action("Script", "script.png", "", "ssh.sendLine('echo x')"))
                + check("without", "", connect + "print 'printed'; ssh.sendLine('echo E$((2+3))ND'); ssh.waitFor('E5ND')", "printed\nE5ND\n", "")
                + check("nomatch", password, "ssh.sendLine('echo DO$((1+1))NE'); ssh.waitFor('DO2NE')", "DO3NE", "")
                + check("wrong", password.replace("secret", "wrong"), "print 'never'", "never", "")
                + check("error", "", "raise ValueError('broken script')", ".*", "")
                + "</checker></checkList>");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /**
     * The type picks both the class and the data element: "Script" gives ScriptConfiguredAction
     * with an SSHScriptAction block. An empty connection adds no connection element.
     */
    private static String action(String type, String icon, String connection, String command) {
        return "<action className=\"com.ralravel.checkcenter.action.ssh." + type + "ConfiguredAction\"><name>" + type + "</name>"
                + "<description>run</description><icon>" + icon + "</icon><data><SSH" + type + "Action>" + connection
                + "<command>" + command + "</command></SSH" + type + "Action></data></action>";
    }

    private static String check(String id, String connection, String script, String pattern, String actions) {
        return "<check className=\"com.ralravel.checkcenter.check.ssh.script.ScriptCheck\"><id>" + id + "</id><name>" + id
                + "</name><selected>true</selected><actionList>" + actions + "</actionList><data><scriptCheck>" + connection
                + "<command>" + script + "</command><pattern>" + pattern + "</pattern></scriptCheck></data></check>";
    }

    /**
     * deleteOnExit removes files in reverse order of registration, so ssh.xml is removed before
     * its folder. The stylesheet path is relative to the working directory.
     */
    private static Configuration configuration(String body) throws Exception {
        File folder = Files.createTempDirectory("sshscript").toFile();
        folder.deleteOnExit();
        File file = new File(folder, "ssh.xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<configuration environment=\"SSH\" description=\"\" color=\"blue\">" + body + "</configuration>");
        return new Configuration(file, new File("var/substitute_var.xsl"));
    }

    /**
     * Stores the returned code on the check, so the code and the messages are read from one
     * object.
     */
    private static Check run(String id) {
        Checker checker = (Checker) configuration.getCheckerList().get(0);
        Check check = checker.getCheckList().getCheck(id);
        check.setResult(checker.doCheck(id, configuration));
        return check;
    }

    /**
     * A non-null icon shows the icon name was resolved; the Integer result is stored on the action
     * for the assertions.
     */
    private static Action doWork(ConfiguredAction configuredAction) throws Exception {
        assertNotNull(configuredAction.getValue(javax.swing.Action.SMALL_ICON));
        Action action = configuredAction.getAction();
        action.setResult((Integer) action.doWork(Action.DO_ACTION, new Object[] {}));
        return action;
    }

    @Test
    public void scriptCheckSearchesPrintedAndCapturedOutput() throws Exception {
        Check with = run("with");
        assertEquals(with.getLongMessage().toString(), 0, with.getResult());
        assertEquals("DO2NE", with.getShortMessage());
        assertTrue(with.getLongMessage().toString().contains("SSH connection opened\nresult : \nDO2NE\n"));

        Check without = run("without");
        assertEquals(without.getLongMessage().toString(), 0, without.getResult());
        // E5ND is the shell's 2+3. Although the pattern spans both lines, the short message holds
        // only the printed one.
        assertEquals("printed", without.getShortMessage());
    }

    @Test
    public void scriptCheckFailsWithoutMatchLoginOrWorkingScript() throws Exception {
        Check check = run("nomatch");
        assertEquals(2, check.getResult());
        assertTrue(check.getLongMessage().toString().endsWith("No match found\n"));

        check = run("wrong");
        assertEquals(2, check.getResult());
        // Login fails before the script runs, so "never" is not printed and the exception text
        // becomes the short message.
        assertEquals("java.io.IOException: SSH authentication of tester at 127.0.0.1 failed", check.getShortMessage());

        check = run("error");
        assertEquals(2, check.getResult());
        assertTrue(check.getShortMessage(), check.getShortMessage().contains("ValueError: broken script"));
    }

    @Test
    public void commandActionRunsCommandAndShowsOutput() throws Exception {
        Action action = doWork((ConfiguredAction) configuration.getActionList().get(0));
        assertEquals(0, action.getResult());
        assertEquals("top\n", action.getShortMessage());
        assertTrue(action.getLongMessage().endsWith("SSH connection opened\nexeute command echo top\nresult : \ntop\n\n"));
    }

    /** The first showing component of this type inside root that passes the test, or null. */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container root, Class<T> type, Predicate<T> test) {
        // Each component is tested before its children, so an outer match wins over a nested one.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c) && c.isShowing() && test.test((T) c))
                return (T) c;
            T inner = c instanceof Container ? find((Container) c, type, test) : null;
            if (inner != null)
                return inner;
        }
        return null;
    }

    /** Waits (bounded) for the showing message dialog of this title, the wait dialogs aside. */
    private static JDialog messageDialog(String title) throws Exception {
        // Up to 600 polls of 50 ms, about 30 seconds. The JOptionPane test tells the result dialog
        // apart from other dialogs of the same title.
        for (int i = 0; i < 600; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && title.equals(((JDialog) w).getTitle()) && find(w, JOptionPane.class, p -> true) != null)
                    return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog " + title);
    }

    @Test
    public void scriptActionRunsScriptWithCapturedOutput() throws Exception {
        // the main window on the folder of this configuration, as StartApp starts it
        ConfigurationLoader.getInstance(configuration.getConfigFile().getParent(), "var/substitute_var.xsl");
        // Returns only once the window is built, so the table can be read next.
        SwingUtilities.invokeAndWait(new StartupTask());
        JTable table = MainWindow.getInstance().getTable();
        Check with = ((CheckTableModel) table.getModel()).getCheckData().getCheck(0);
        // -1 marks the check as not run yet; the wait below watches for it to change.
        assertEquals(-1, with.getResult());

        // the user clicks the result cell of the check, then the button of its first action
        JButton[] button = new JButton[1];
        // Editing row 0, column 1 places the check's action buttons in the table. The button is
        // picked by identity of its Action with the check's first action.
        SwingUtilities.invokeAndWait(() -> {
            table.editCellAt(0, 1);
            button[0] = find(table, JButton.class, b -> b.getAction() == with.getActionList().get(0));
        });
        assertNotNull("action button in column 1", button[0]);
        assertNotNull(button[0].getIcon());
        // invokeLater is used, not invokeAndWait: the click opens a modal dialog, and waiting for
        // it would block this thread, which has to close that dialog.
        SwingUtilities.invokeLater(button[0]::doClick);

        JDialog result = messageDialog("Script");
        String shown = find(result, JTextArea.class, a -> true).getText();
        // "act" is the script's print, and A2CT is the shell's expansion of A$((1+1))CT.
        assertTrue("the dialog shows " + shown, shown.endsWith("result : \nact\nA2CT\n\n"));
        SwingUtilities.invokeLater(find(result, JButton.class, b -> "OK".equals(b.getText()))::doClick);

        // after the dialog the check is re-checked
        for (int i = 0; i < 600 && with.getResult() == -1; i++)
            Thread.sleep(50);
        // Returns only after the events queued before it have run, so updates from the re-check
        // finish before the messages are read.
        SwingUtilities.invokeAndWait(() -> { });
        assertEquals(0, with.getResult());
        assertEquals("DO2NE", with.getShortMessage());
        assertTrue(with.getLongMessage().toString().contains("SSH connection opened\nresult : \nDO2NE\n"));
        SwingUtilities.invokeAndWait(MainWindow.getInstance().getFrame()::dispose);
    }

    @Test
    public void actionsFailOnLoginOrUnconnectedScript() throws Exception {
        Action action = doWork((ConfiguredAction) configuration.getActionList().get(1));
        assertEquals(2, action.getResult());
        assertTrue(action.getLongMessage().contains("\naction failed\nerror message java.io.IOException: SSH Authentication to host 127.0.0.1 failed."));

        Checker checker = (Checker) configuration.getCheckerList().get(0);
        // This action has no connection and its script never connects, so sendLine fails and the
        // result is 2.
        action = doWork((ConfiguredAction) checker.getCheckList().getCheck("with").getActionList().get(1));
        assertEquals(2, action.getResult());
        assertTrue(action.getLongMessage().startsWith("\naction failed\naction message "));
    }
}
