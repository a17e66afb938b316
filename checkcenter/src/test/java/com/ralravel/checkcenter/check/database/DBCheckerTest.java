/*
 * Builds a configuration of DBChecker checks from connection XML and runs each one against an
 * in-memory H2 database or a closed port. Each test first opens the H2 database once as sa with
 * password "secret", which creates it. The checker's later logins are then judged against that
 * password.
 */
package com.ralravel.checkcenter.check.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.DriverManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DB login checks from a configuration against an in-JVM H2 database.
 */
public class DBCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after its last connection closes,
     * so the checker reaches the database the test created.
     */
    private static final String H2 = "jdbc:h2:mem:login;DB_CLOSE_DELAY=-1";

    private Checker load(String checks) throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        File file = tmp.newFile("db.xml");
        Files.writeString(file.toPath(), "<configuration environment=\"DB\" description=\"\" color=\"blue\"><checkList>"
                + "<checker className=\"com.ralravel.checkcenter.check.database.DBChecker\">" + checks + "</checker></checkList></configuration>");
        Configuration configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        return (Checker) configuration.getCheckerList().get(0);
    }

    /**
     * An empty connection string leaves the database element without a connection.
     */
    private static String check(String id, String connection) {
        return "<check className=\"com.ralravel.checkcenter.check.database.DBCheck\"><id>" + id + "</id><name>" + id
                + "</name><selected>true</selected><data><dbCheck><database>" + connection + "</database></dbCheck></data></check>";
    }

    private static String connection(String url, String password) {
        return "<connection><url>" + url + "</url><username>sa</username><password>" + password + "</password></connection>";
    }

    /**
     * Clears the short message first so that a message from an earlier run cannot satisfy the
     * assertions, then checks the returned code.
     */
    private static Check run(Checker checker, String id, int expected) {
        Check check = checker.getCheckList().getCheck(id);
        check.clearShortMessage();
        assertEquals(expected, checker.doCheck(id, null));
        return check;
    }

    @Test
    public void loginSucceeds() throws Exception {
        DriverManager.getConnection(H2, "sa", "secret").close();
        Check check = run(load(check("ok", connection(H2, "secret"))), "ok", 0);
        assertEquals("successful", check.getShortMessage());
        // The log names the user but shows the password as xxxxxxxx.
        assertTrue(check.getLongMessage().toString().contains("using user / password sa / xxxxxxxx\nconnected successfully"));
    }

    @Test
    public void wrongPasswordUnreachableServerAndMissingConnectionFail() throws Exception {
        DriverManager.getConnection(H2, "sa", "secret").close();
        int port;
        // Binding port 0 and closing the socket at once gives a port that nothing listens on, so
        // the PostgreSQL connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Checker checker = load(check("pw", connection(H2, "wrong"))
                + check("down", connection("jdbc:postgresql://127.0.0.1:" + port + "/check", "secret"))
                + check("none", ""));

        Check check = run(checker, "pw", 2);
        assertTrue(check.getShortMessage(), check.getShortMessage().contains("Wrong user name or password"));
        assertTrue(check.getLongMessage().toString().contains("database connection failed"));

        check = run(checker, "down", 2);
        assertTrue(check.getShortMessage(), check.getShortMessage().startsWith("org.postgresql.util.PSQLException: Connection to 127.0.0.1:" + port + " refused"));

        // The check without connection data is expected to fail with a NullPointerException as its
        // short message.
        check = run(checker, "none", 2);
        assertTrue(check.getShortMessage(), check.getShortMessage().startsWith("java.lang.NullPointerException"));
    }
}
