/*
 * Writes a configuration with one BOLoginChecker holding two checks, "ok" with the right password
 * and "bad" with a wrong one. It runs them against a BOSessionServer on a free loopback port. Each
 * test starts its own server first, because the port it gets is written into the check XML.
 */
package com.ralravel.checkcenter.check.bo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.configuration.Configuration;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stubs.BOSessionServer;

/**
 * BO login checks through the configuration against the loopback BO session stand-in.
 */
public class BOLoginCheckerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The Saxon property must be set before the Configuration is built; the file lives in the
	 * per-test temporary folder.
	 */
	private BOLoginChecker load(int port) throws Exception {
		System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
		File file = tmp.newFile("bo.xml");
		Files.writeString(file.toPath(), "<configuration environment=\"Bo\" description=\"d\" color=\"blue\"><checkList>"
				+ "<checker className=\"com.ralravel.checkcenter.check.bo.BOLoginChecker\">" + check("ok", port, "secret") + check("bad", port, "wrong")
				+ "</checker></checkList></configuration>");
		return (BOLoginChecker) new Configuration(file, new File("var/substitute_var.xsl")).getCheckerList().get(0);
	}

	private static String check(String id, int port, String password) {
		return "<check className=\"com.ralravel.checkcenter.check.bo.BOLoginCheck\"><id>" + id + "</id><name>" + id + "</name><selected>true</selected>"
				+ "<data><boCheck><connection><host>127.0.0.1</host><port>" + port + "</port><ssl>false</ssl>"
				+ "<user>admin</user><password>" + password + "</password></connection></boCheck></data></check>";
	}

	@Test
	public void loginGivesVersionAndTimeout() throws Exception {
		// Port 0 lets the system choose a free port; the version and timeout given here come back
		// in the check's messages below.
		HttpServer server = BOSessionServer.start(0, "admin", "secret", "4.1 SP7", 30);
		try {
			BOLoginChecker checker = load(server.getAddress().getPort());
			assertEquals(0, checker.doCheck("ok", null));
			BOLoginCheck check = (BOLoginCheck) checker.getCheckList().getCheck("ok");
			assertEquals("BO version 4.1 SP7", check.getShortMessage());
			assertTrue(check.getLongMessage().toString().contains("/dswsbobje/services/session\n"));
			assertTrue(check.getLongMessage().toString().contains("\nBO session timeout 30\nLogout ... \n\nSuccessfully logged out"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void wrongPasswordGivesTwo() throws Exception {
		HttpServer server = BOSessionServer.start(0, "admin", "secret", "4.1", 30);
		BOLoginChecker checker = load(server.getAddress().getPort());
		try {
			// A rejected login returns 2, and the server's 401 answer appears in the short
			// message.
			assertEquals(2, checker.doCheck("bad", null));
			assertTrue(checker.getCheckList().getCheck("bad").getShortMessage().contains("401 login failed for user admin"));
		} finally {
			server.stop(0);
		}
	}
}
