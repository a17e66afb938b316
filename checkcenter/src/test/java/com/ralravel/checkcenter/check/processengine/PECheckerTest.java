/*
 * Tests process-engine checks against an in-memory H2 database. It holds a heartbeat table with
 * one process that beat 5 minutes ago and one that beat 30 minutes ago. Each check runs SQL
 * returning the age of a named process's last beat in minutes, and compares it with a maxAge of
 * 10. The test's own connection is opened before and closed after all tests, which keeps the named
 * in-memory database alive for the checker's connections.
 */
package com.ralravel.checkcenter.check.processengine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Process-engine checks from a configuration against heartbeats in an in-JVM H2 database.
 */
public class PECheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A named in-memory database; H2 keeps it as long as one connection stays open.
     */
    private static final String H2 = "jdbc:h2:mem:pe";
    private static final String SQL = "select datediff(second, beat, localtimestamp) / 60 as elapse from heartbeat where process = '@instance'";
    private static Connection db;

    @BeforeClass
    public static void createTable() throws Exception {
        // Kept open until dropDatabase; closing the last connection discards the in-memory data.
        db = DriverManager.getConnection(H2, "sa", "");
        db.createStatement().execute("create table heartbeat(process varchar(20), beat timestamp);"
                + "insert into heartbeat values ('fresh', localtimestamp - interval '5' minute), ('stale', localtimestamp - interval '30' minute)");
    }

    @AfterClass
    public static void dropDatabase() throws Exception {
        db.close();
    }

    private Checker load(String checks) throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        File file = tmp.newFile("pe.xml");
        Files.writeString(file.toPath(), "<configuration environment=\"PE\" description=\"\" color=\"blue\"><checkList>"
                + "<checker className=\"com.ralravel.checkcenter.check.processengine.PEChecker\">" + checks + "</checker></checkList></configuration>");
        Configuration configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        return (Checker) configuration.getCheckerList().get(0);
    }

    /**
     * Builds a check whose id, name and process name are all the given process, with maxAge fixed
     * at 10.
     */
    private static String check(String process) {
        return "<check className=\"com.ralravel.checkcenter.check.processengine.PECheck\"><id>" + process + "</id><name>" + process
                + "</name><selected>true</selected><data><peCheck><database><connection><url>" + H2
                + "</url><username>sa</username><password></password></connection></database><process><name>" + process
                + "</name><sql>" + SQL + "</sql><maxAge>10</maxAge></process></peCheck></data></check>";
    }

    /**
     * Clears the short message first, so a value left from an earlier run cannot pass for this
     * run's; configuration is passed as null.
     */
    private static Check run(Checker checker, String id, int expected) {
        Check check = checker.getCheckList().getCheck(id);
        check.clearShortMessage();
        assertEquals(expected, checker.doCheck(id, null));
        return check;
    }

    @Test
    public void recentHeartbeatPasses() throws Exception {
        Check check = run(load(check("fresh")), "fresh", 0);
        // 5 minutes does not exceed maxAge 10, so the check passes.
        assertEquals("last heartbeat 5 minutes ago", check.getShortMessage());
        assertTrue(check.getLongMessage().toString().endsWith("Execute query " + SQL.replace("@instance", "fresh")
                + "\nlast heartbeat 5 minutes ago\nconfigured maxAge 10"));
    }

    @Test
    public void oldOrMissingHeartbeatAndBrokenQueryFail() throws Exception {
        // The replace points only the bad check's SQL at a table that does not exist.
        Checker checker = load(check("stale") + check("gone") + check("bad").replace("heartbeat where", "beats where"));

        Check check = run(checker, "stale", 2);
        // 30 minutes exceeds maxAge 10; the short message still reports the age.
        assertEquals("last heartbeat 30 minutes ago", check.getShortMessage());

        check = run(checker, "gone", 2);
        // No row matches the missing process: the check fails and leaves the cleared short message
        // empty.
        assertEquals("", check.getShortMessage());

        check = run(checker, "bad", 2);
        assertTrue(check.getShortMessage(), check.getShortMessage().startsWith("org.h2.jdbc.JdbcSQLSyntaxErrorException: Table \"BEATS\" not found"));
    }
}
