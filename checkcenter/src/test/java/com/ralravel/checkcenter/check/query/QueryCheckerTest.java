/*
 * Tests query checks against an in-memory H2 table of three rows, one of which has a null name.
 * Each check's result can depend on a row-count rule, a text pattern, or neither. load writes a
 * configuration with statistics output into the temporary folder and keeps it so run can pass it
 * to doCheck. One test also reads the per-day statistics CSV the checker writes. The last test
 * exercises CheckRowCount directly.
 */
package com.ralravel.checkcenter.check.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Query checks from a configuration against an in-JVM H2 database holding three rows.
 */
public class QueryCheckerTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * A named in-memory database, kept alive by the connection db holds open.
     */
    private static final String H2 = "jdbc:h2:mem:query";
    private static Connection db;
    /**
     * Set by load and used by run; it carries the statistics settings the checker writes its CSV
     * with.
     */
    private Configuration configuration;

    @BeforeClass
    public static void createTable() throws Exception {
        db = DriverManager.getConnection(H2, "sa", "");
        // The third row's null name shows up as an empty column in the long message.
        db.createStatement().execute("create table item(id int, name varchar(20)); insert into item values (1, 'alpha'), (2, 'beta'), (3, null)");
    }

    @AfterClass
    public static void dropDatabase() throws Exception {
        db.close();
    }

    /**
     * Writes one QueryChecker holding the given checks, with statistics written to the stats
     * directory and file dates formatted yyyyMMdd.
     */
    private Checker load(String checks) throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        File file = tmp.newFile("query.xml");
        Files.writeString(file.toPath(), "<configuration environment=\"Query\" description=\"\" color=\"blue\"><statistics><outdir>"
                + new File(tmp.getRoot(), "stats") + "</outdir><datePattern>yyyyMMdd</datePattern></statistics><checkList>"
                + "<checker className=\"com.ralravel.checkcenter.check.query.QueryChecker\">" + checks + "</checker></checkList></configuration>");
        configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        return (Checker) configuration.getCheckerList().get(0);
    }

    /**
     * A null operator or pattern marks its block inactive, and the literal text null then fills
     * the element; the row-count threshold is always 3.
     */
    private static String check(String id, String sql, String operator, String pattern) {
        return "<check className=\"com.ralravel.checkcenter.check.query.QueryCheck\"><id>" + id + "</id><name>" + id
                + "</name><selected>true</selected><data><queryCheck><database><connection><url>" + H2
                + "</url><username>sa</username><password></password></connection></database><sql>" + sql + "</sql>"
                + "<checkRowCount><active>" + (operator != null) + "</active><operator>" + operator + "</operator><count>3</count></checkRowCount>"
                + "<checkPattern><active>" + (pattern != null) + "</active><pattern>" + pattern + "</pattern></checkPattern>"
                + "</queryCheck></data></check>";
    }

    /**
     * Clears the short message first, so a value left from an earlier run cannot satisfy the
     * assertions.
     */
    private Check run(Checker checker, String id, int expected) {
        Check check = checker.getCheckList().getCheck(id);
        check.clearShortMessage();
        assertEquals(expected, checker.doCheck(id, configuration));
        return check;
    }

    @Test
    public void rowsGoToLongMessageAndRowCountPasses() throws Exception {
        // GE against count 3 passes with three rows (3 >= 3), and the short message is the row
        // count.
        Check check = run(load(check("q1", "select id, name from item order by id", "GE", null)), "q1", 0);
        assertEquals("3", check.getShortMessage());
        // Columns are joined with semicolons and rows with newlines; the null name gives 3; with
        // nothing after the separator.
        assertTrue(check.getLongMessage().toString().endsWith("query gives result row(s) \n\n1;alpha\n2;beta\n3;\nnumber of rows in result 3"
                + "\ndo check for rowCount: 3GE3\ncheck for rowCount is passed"));

        // The statistics file is named stats_ plus the check id plus the date in the configured
        // pattern, e.g. stats_q1 followed by the day's yyyyMMdd date and .csv.
        File stats = new File(tmp.getRoot(), "stats/stats_q1" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
        List<String> lines = Files.readAllLines(stats.toPath());
        // After a single run the file holds two lines, and the second is the one checked below.
        assertEquals(2, lines.size());
        // A quoted first field, then result 0, four numeric fields and finally the row count 3.
        assertTrue(lines.get(1), lines.get(1).matches("\"[^\"]+\";0;\\d+;\\d+;\\d+;\\d+;3"));
    }

    @Test
    public void patternAndRowCountDecideTheResult() throws Exception {
        Checker checker = load(check("match", "select id, name from item", null, "bet+a")
                + check("nomatch", "select id, name from item", null, "gamma")
                + check("countfails", "select id, name from item", "GT", "alpha")
                + check("onerow", "select name from item where id = 2", null, null));

        Check check = run(checker, "match", 0);
        assertEquals("Test passed", check.getShortMessage());
        // The indexes are within the row 2;beta, where beta runs from index 2 up to, but not
        // including, index 6.
        assertTrue(check.getLongMessage().toString().contains("found the text beta starting at index 2 and ending at index 6"));

        check = run(checker, "nomatch", 2);
        assertEquals("Test not passed", check.getShortMessage());
        assertTrue(check.getLongMessage().toString().contains("No match found"));

        // Even with the pattern alpha present, GT 3 fails on three rows (3 > 3 is false), and the
        // short message is the row count.
        check = run(checker, "countfails", 2);
        assertEquals("3", check.getShortMessage());
        assertTrue(check.getLongMessage().toString().endsWith("do check for rowCount: 3GT3\ncheck for rowCount not passed"));

        check = run(checker, "onerow", 0);
        // With one row of one column, the short message is that value.
        assertEquals("beta", check.getShortMessage());
    }

    @Test
    public void failingQueryGivesError() throws Exception {
        Check check = run(load(check("bad", "select * from missing", null, null)), "bad", 2);
        assertTrue(check.getShortMessage(), check.getShortMessage().startsWith("org.h2.jdbc.JdbcSQLSyntaxErrorException: Table \"MISSING\" not found"));
        assertTrue(check.getLongMessage().toString().contains("check failed \nerror message org.h2.jdbc.JdbcSQLSyntaxErrorException"));
    }

    @Test
    public void rowCountOperators() {
        // Each case gives an operator, a row count that must pass against 3, and one that must
        // fail. GT gives 4 > 3 true and 3 > 3 false, and the lowercase ge and the symbols < and =
        // are accepted as well.
        CheckRowCount rule = new CheckRowCount();
        rule.setCount(3);
        String[][] cases = {{"GT", "4", "3"}, {"ge", "3", "2"}, {"<", "2", "3"}, {"LE", "3", "4"}, {"EQ", "3", "2"}, {"=", "3", "4"}};
        for (String[] c : cases) {
            rule.setOperator(c[0]);
            assertTrue(c[0], rule.checkCount(Integer.parseInt(c[1])));
            assertTrue(c[0], !rule.checkCount(Integer.parseInt(c[2])));
        }
        // With an empty operator no count passes, not even one equal to 3.
        rule.setOperator("");
        assertTrue(!rule.checkCount(3));
    }
}
