/*
 * Runs a heartbeat check for one configured process: doCheck looks up the PECheck by id, connects
 * with its database settings, puts the process name into the process SQL and reads the elapse
 * column of the first row. It compares that value with the process maxAge, writes short and long
 * messages on the check, and returns 0 when elapse is within maxAge and 2 in every other case,
 * errors included. The PECheck is filled beforehand by the rule set from getRuleSet.
 */
package com.ralravel.checkcenter.check.processengine;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.DatabaseConnection;

public class PEChecker extends Checker {

	public static String publisher = "ExampleVendor";
	public static final String name = "Process Engine";
	public static final String version = "1.00";
	public static final String versionDate = "2012/01/01";

	private static Logger log = Logger.getLogger(PEChecker.class);

	/**
	 * The looked-up check is cast to PECheck, so this id must have been read through PERuleSet; no
	 * row, a null result set and any throwable all end in 2.
	 */
	@Override
	public int doCheck(String id, Configuration configuration) {
		PECheck check = (PECheck) checkList.getCheck(id);
		DatabaseConnection dbConn = new DatabaseConnection(check);
		int maxAge = 0;
		int elapse = 0;
		long start = System.currentTimeMillis();
		String sql;
		ResultSet rs = null;
		try {
			dbConn.connect(check.getDbConnection().getUrl(), check
					.getDbConnection().getUsername(), check.getDbConnection()
					.getPassword());
			Process process = check.getProcess();
			// Only the first @instance is replaced, so with process name PE1 the text "... where
			// name='@instance'" becomes "... where name='PE1'".
			sql = replaceString(process.getSql(), "@instance", process
					.getName());
			rs = dbConn.executeQuery(sql);
			if (rs != null) {
				if (rs.next()) {
					elapse = rs.getInt("elapse");
					log.info("elapse " + elapse);
					maxAge = process.getMaxAge();
					log.info("maxAge " + maxAge);
					check.setShortMessage("last heartbeat " + elapse
							+ " minutes ago");
					check.appendLongMessage("\n" + "last heartbeat " + elapse
							+ " minutes ago");
					check.appendLongMessage("\nconfigured maxAge " + maxAge);
					// Equal values still pass: elapse 10 with maxAge 10 returns 0, while elapse 11
					// returns 2.
					if (elapse > maxAge) {
						return 2;
					} else {
						return 0;
					}
				} else {
					return 2;
				}
			} else {
				log.error("Resultset from query is null !");
				check.appendLongMessage("\n" + "resulset of query is null");

			}
		} catch (Throwable e) {
			log.error("check failed ", e);
			check.appendLongMessage("\n" + "check failed ");
			check.appendLongMessage("\n" + "error message " + e.toString());
			if (e.getCause() != null) {
				check.appendLongMessage("\n" + "cause " + e.getCause());
			}
			check.setShortMessage(e.toString());
		} finally {
			try {
				if (rs != null) {
					try {
						rs.close();
					} catch (SQLException e) {
						log.warn("could not close resultset");
					}
				}
				dbConn.close();
			} catch (Exception e) {
			}
			// Set in finally so the time is recorded after a failure as well.
			long end = System.currentTimeMillis();
			check.setTotalTime(end - start);
		}
		return 2;
	}

	private String replaceString(String source, String from, String to) {
		String result = source;
		int pos = result.indexOf(from);
		if (pos >= 0) {
			result = source.substring(0, pos) + to
					+ source.substring(pos + from.length());
		}
		return result;
	}

	@Override
	public RuleSetBase getRuleSet(String path) {
		return new PERuleSet(path);
	}

	@Override
	public URL getInfo() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPublisher() {
		return publisher;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getVersionDate() {
		return versionDate;
	}
}
