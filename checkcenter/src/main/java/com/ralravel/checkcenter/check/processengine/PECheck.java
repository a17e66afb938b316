/*
 * Holds a database Connection and a Process under one Check. Both are kept by reference, start
 * null and are never checked for null.
 */
package com.ralravel.checkcenter.check.processengine;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.database.Connection;

/**
 * Settings for one process-engine check, filled by PERuleSet.
 */
public class PECheck extends Check {

	private Connection dbConnection = null;
	private Process process = null;

	public Connection getDbConnection() {
		return dbConnection;
	}

	public void setDbConnection(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public Process getProcess() {
		return process;
	}

	public void setProcess(Process process) {
		this.process = process;
	}

}
