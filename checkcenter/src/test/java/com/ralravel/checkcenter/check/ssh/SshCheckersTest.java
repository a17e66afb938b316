package com.ralravel.checkcenter.check.ssh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import unnamed.SshTestServer;

/**
 * The SSH pattern and disk-size checkers against an in-JVM SSH server on 127.0.0.1.
 */
public class SshCheckersTest {

    /**
     * Shared by all tests; its port, private key file and session count are read from here.
     */
    private static SshTestServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        server = SshTestServer.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.close();
    }

    /**
     * The login snippet is either a password or a privateKeyFile element.
     */
    private static String connection(String login) {
        return "<connection><hostname>127.0.0.1</hostname><port>" + server.getPort() + "</port>"
                + "<username>tester</username>" + login + "</connection>";
    }

    /** Runs check "c" of a configuration with one checker and returns it with its result set. */
    private static Check run(String type, String data) throws Exception {
        // The type names the subpackage; pattern selects the pattern classes and any other type
        // selects the size classes.
        String pkg = "com.ralravel.checkcenter.check.ssh." + type;
        String checker = type.equals("pattern") ? "PatternChecker" : "SSHSizeChecker";
        String check = type.equals("pattern") ? "PatternCheck" : "SSHSizeCheck";
        File file = File.createTempFile("ssh", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<configuration environment=\"SSH\" description=\"\" color=\"blue\"><checkList>"
                + "<checker className=\"" + pkg + "." + checker + "\"><check className=\"" + pkg + "." + check + "\">"
                + "<id>c</id><name>ssh</name><selected>true</selected><data>" + data + "</data></check></checker>"
                + "</checkList></configuration>");
        Configuration configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        Checker sshChecker = (Checker) configuration.getCheckerList().get(0);
        Check result = sshChecker.getCheckList().getCheck("c");
        // The result returned by doCheck is stored so tests can read it with getResult.
        result.setResult(sshChecker.doCheck("c", configuration));
        return result;
    }

    @Test
    public void patternCheckListsEachMatch() throws Exception {
        // In alpha beta alpha the pattern al\w+ matches twice: alpha at 0 to 5 and again at 11 to
        // 16, with ends exclusive.
        Check check = run("pattern", "<patternCheck>" + connection("<password>secret</password>")
                + "<command>echo alpha beta alpha</command><pattern>al\\w+</pattern></patternCheck>");
        assertEquals(0, check.getResult());
        // The short message is the command output, including echo's trailing newline.
        assertEquals("alpha beta alpha\n", check.getShortMessage());
        String text = check.getLongMessage().toString();
        assertTrue(text, text.contains("found the text alpha starting at index 0 and ending at index 5\n"
                + "found the text alpha starting at index 11 and ending at index 16\n"));
    }

    @Test
    public void patternCheckFailsWithoutMatchOrLogin() throws Exception {
        // A key login succeeds, but the output lacks gamma, so the check fails while still showing
        // the output.
        Check check = run("pattern", "<patternCheck>" + connection("<privateKeyFile>" + server.getPrivateKeyFile() + "</privateKeyFile>")
                + "<command>echo alpha</command><pattern>gamma</pattern></patternCheck>");
        assertEquals(2, check.getResult());
        assertEquals("alpha\n", check.getShortMessage());
        assertTrue(check.getLongMessage().toString().endsWith("No match found\n"));

        // The wrong password makes the login fail, and the message lists the methods that were
        // tried.
        check = run("pattern", "<patternCheck>" + connection("<password>wrong</password>")
                + "<command>echo alpha</command><pattern>alpha</pattern></patternCheck>");
        assertEquals(2, check.getResult());
        assertTrue(check.getShortMessage(), check.getShortMessage().contains("SSH Authentication to host 127.0.0.1 failed."
                + "  Tried \n\tpassword interactive\tpassword\n"));
        // The server may see the session end after doCheck returns, so this polls up to five
        // seconds, in 100 ms steps, until no sessions remain.
        for (int i = 0; i < 50 && server.sessionCount() > 0; i++)
            Thread.sleep(100);
        assertEquals("connections left open", 0, server.sessionCount());
    }

    @Test
    public void sizeCheckComparesDfOfDirectoryWithThreshold() throws Exception {
        // df -Pk reports use as a percentage, so a threshold of 100 is expected to pass, and the
        // same directory with threshold 0 to fail.
        Check check = run("size", "<sshSizeCheck>" + connection("<password>secret</password>")
                + "<directory>/tmp</directory><threshold>100</threshold></sshSizeCheck>");
        assertEquals(0, check.getResult());
        assertTrue(check.getShortMessage(), check.getShortMessage().matches("Used: \\d+%"));
        // The long message records the df command and then its output, starting with the
        // Filesystem header line.
        assertTrue(check.getLongMessage().toString().contains("exeute command df -Pk /tmp\nFilesystem"));

        check = run("size", "<sshSizeCheck>" + connection("<password>secret</password>")
                + "<directory>/tmp</directory><threshold>0</threshold></sshSizeCheck>");
        assertEquals(2, check.getResult());
    }

    @Test
    public void sizeCheckWithoutDirectoryReadsAllFileSystems() throws Exception {
        // Without a directory, df covers all file systems, and the short message names the mount
        // point with the highest use and its percentage.
        Check check = run("size", "<sshSizeCheck>" + connection("<password>secret</password>")
                + "<threshold>0</threshold></sshSizeCheck>");
        assertEquals(2, check.getResult());
        assertTrue(check.getShortMessage(), check.getShortMessage().matches("max found /\\S* \\d+%"));
    }
}
