/*
 * Tests whether a JDBC-style connection can be opened for a configured DBCheck and reports the
 * outcome on that check object. doCheck looks up the check by id, opens and closes a
 * DatabaseConnection with the configured url, username and password, and records the elapsed time
 * and messages on the check. getRuleSet supplies DBRuleSet, which tells the configuration parser
 * how to build the Connection that doCheck later reads. The remaining getters only expose the
 * static descriptive constants.
 */
package com.ralravel.checkcenter.check.database;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.net.URL;
import java.sql.SQLException;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.DatabaseConnection;

public class DBChecker extends Checker {

	public static  String publisher = "RalraVel";
	public static final String name = "JDBC Connection";
	public static final String version = "1.00";
	public static final String versionDate = "2012/01/01";
	private static Logger log =  Logger.getLogger(DBChecker.class);

	
	/**
	 * Hier den Check durchführen.
	 */
	@Override
	public int doCheck(String id, Configuration configuration) {
		// 0 is returned only when connect completes without throwing; every handler below sets 2.
		int status=0;
		// The check registered under this id must be a DBCheck; any other type throws
		// ClassCastException here, outside the try, so it leaves doCheck.
		DBCheck dbCheck = (DBCheck)checkList.getCheck(id);
		DatabaseConnection dbconnection = null;
		// Timing starts before the DatabaseConnection is built, so the recorded total covers
		// construction and connect.
		long start = System.currentTimeMillis();
		try {
			// connect does not declare its checked exceptions; this keeps the handlers below valid
			if (false) {
				throw (ClassNotFoundException) null;
			}
			if (false) {
				throw (SQLException) null;
			}
			dbconnection = new DatabaseConnection(dbCheck);
			// If the configuration had no connection element, getDbConnection() is null and the
			// resulting exception is handled by the Throwable branch below.
			dbconnection.connect(dbCheck.getDbConnection().getUrl(), dbCheck.getDbConnection().getUsername(), dbCheck.getDbConnection().getPassword());
			dbCheck.setShortMessage("successful");
		} catch (ClassNotFoundException e) {
			// Each handler appends the same failure lines to the long message, puts the exception
			// text in the short message and sets status 2; only the log text and detail differ.
			log.error("Software problem --> Check the classpath ", e);
			dbCheck.appendLongMessage("\ndatabase connection failed ");
			dbCheck.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause() != null)
				dbCheck.appendLongMessage("\ncause "+e.getCause());
			dbCheck.setShortMessage(e.toString());
			status = 2;
		}catch (SQLException e) {
			log.error("databse connection failed ", e);
			dbCheck.appendLongMessage("\ndatabase connection failed ");
			dbCheck.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause() != null)
				dbCheck.appendLongMessage("\ncause "+e.getCause());
			dbCheck.setShortMessage(e.toString());
			status = 2;
		} catch(Throwable e) {
			log.error("databse connection failed ", e);
			dbCheck.appendLongMessage("\ndatabase connection failed ");
			dbCheck.appendLongMessage("\nerror message "+e.getMessage());
			if (e.getCause() != null)
				dbCheck.appendLongMessage("\ncause "+e.toString());
			dbCheck.setShortMessage(e.toString());
			status = 2;
		} finally {
			try { 
				// The total time is stored before close, so closing is not counted and a failing
				// close cannot skip recording it.
				long end = System.currentTimeMillis();
				dbCheck.setTotalTime(end - start);
				// If the constructor threw, dbconnection is still null; that exception, like any
				// failure from close, is swallowed here.
				dbconnection.close(); 
			} catch (Exception e) { /*Ignore*/ }
		}
		return status;
	}

	@Override
	public RuleSetBase getRuleSet(String prefix) {
		// Each call returns a new rule set bound to the given prefix, used to parse this checker's
		// part of the configuration.
		return new DBRuleSet(prefix);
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
