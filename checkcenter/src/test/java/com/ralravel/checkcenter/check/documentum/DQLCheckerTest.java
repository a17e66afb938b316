/*
 * Prepares, once for the class, an H2 database named docs holding three dm_document rows. It also
 * builds a configuration of three DQLChecker checks over that database, with statistics written to
 * a temporary folder. The dfc.docbase.url property, with its {docbase} placeholder, is set before
 * the checks run, and each check names docs as its docbase. Both tests share the static checker
 * and configuration.
 */
package com.ralravel.checkcenter.check.documentum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * DQL checks through the configuration against a docbase that the DFC stand-in finds in an
 * in-JVM H2 database.
 */
public class DQLCheckerTest {

	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	private static Configuration configuration;
	private static DQLChecker checker;

	@BeforeClass
	public static void setUp() throws Exception {
		System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
		System.setProperty("dfc.docbase.url", "jdbc:h2:mem:{docbase};DB_CLOSE_DELAY=-1");
		// The connection is left open. It creates the database with user dm and password "secret",
		// against which the checks log in.
		Connection db = DriverManager.getConnection("jdbc:h2:mem:docs;DB_CLOSE_DELAY=-1", "dm", "secret");
		// Three rows, so the query returns a row count of 3.
		db.createStatement().execute("create table dm_document(object_name varchar(40)); insert into dm_document values ('a'), ('b'), ('c')");
		File file = tmp.newFile("dql.xml");
		Files.writeString(file.toPath(), "<configuration environment=\"Dql\" description=\"d\" color=\"blue\">"
				+ "<statistics><outdir>" + new File(tmp.getRoot(), "stats") + "</outdir><datePattern>yyyyMMdd</datePattern></statistics>"
				+ "<checkList><checker className=\"com.ralravel.checkcenter.check.documentum.DQLChecker\">"
				+ check("ok", "secret", "GE", 3) + check("rule", "secret", "GT", 3) + check("login", "wrong", "GE", 0)
				+ "</checker></checkList></configuration>");
		configuration = new Configuration(file, new File("var/substitute_var.xsl"));
		checker = (DQLChecker) configuration.getCheckerList().get(0);
	}

	/**
	 * operator and count set the row-count rule: GE 3 holds for 3 rows, while GT 3 does not.
	 */
	private static String check(String id, String password, String operator, int count) {
		return "<check className=\"com.ralravel.checkcenter.check.documentum.DQLCheck\"><id>" + id + "</id><name>" + id + "</name><selected>true</selected>"
				+ "<data><dqlCheck><docBaseConnection><host>127.0.0.1</host><port>1489</port><docBaseName>docs</docBaseName>"
				+ "<username>dm</username><password>" + password + "</password></docBaseConnection>"
				+ "<dql>select object_name from dm_document</dql><checkRowCount><operator>" + operator + "</operator><count>" + count + "</count></checkRowCount>"
				+ "</dqlCheck></data></check>";
	}

	@Test
	public void rowCountHoldsGivesZeroAndStatistics() throws Exception {
		assertEquals(0, checker.doCheck("ok", configuration));
		DQLCheck check = (DQLCheck) checker.getCheckList().getCheck("ok");
		assertEquals("3", check.getShortMessage());
		assertTrue(check.getLongMessage().toString().contains("\nOBJECT_NAME\na\nb\nc\nnumber of rows in result 3"));
		// The statistics file is named stats_ plus the check id and today's date in the configured
		// yyyyMMdd pattern.
		File stats = new File(tmp.getRoot(), "stats/stats_ok" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".csv");
		List<String> lines = Files.readAllLines(stats.toPath());
		assertEquals(2, lines.size());
		// A header line and one record, which ends with 0, four numbers and the row count 3.
		assertTrue(lines.get(1).matches(".*;0;\\d+;\\d+;\\d+;\\d+;3"));
	}

	@Test
	public void failedRuleOrLoginGivesTwo() {
		assertEquals(2, checker.doCheck("rule", configuration));
		// Even when the rule fails, the short message still gives the row count.
		assertEquals("3", checker.getCheckList().getCheck("rule").getShortMessage());
		assertEquals(2, checker.doCheck("login", configuration));
		assertTrue(checker.getCheckList().getCheck("login").getShortMessage().contains("Wrong user name or password"));
	}
}
