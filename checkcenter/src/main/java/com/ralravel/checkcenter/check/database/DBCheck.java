/*
 * Extends the generic check with the database connection settings that DBRuleSet fills in and
 * DBChecker reads.
 */
package com.ralravel.checkcenter.check.database;

import com.ralravel.checkcenter.check.api.Check;

public class DBCheck extends Check {
	
	
	private Connection dbConnection = null;

	public Connection getDbConnection() {
		return dbConnection;
	}

	public void setDbConnection(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}
	
	
		
}
