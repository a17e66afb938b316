/*
 * Holds one SQL check's settings as filled by QueryRuleSet: the connection, the query text and the
 * row-count and pattern rules that QueryChecker applies to the result.
 */
package com.ralravel.checkcenter.check.query;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.database.Connection;

public class QueryCheck extends Check {

 private Connection dbConnection = null;
 /**
  * Both rule objects stay null until configured, but QueryChecker reads their active flag on every
  * run.
  */
 private CheckRowCount checkRowCount = null;
 private CheckPattern checkPattern = null;
 private String sql;
	
	public Connection getDbConnection() {
		return dbConnection;
	}

	public void setDbConnection(Connection dbConnection) {
		this.dbConnection = dbConnection;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public CheckRowCount getCheckRowCount() {
		return checkRowCount;
	}

	public void setCheckRowCount(CheckRowCount checkRowCount) {
		this.checkRowCount = checkRowCount;
	}

	public CheckPattern getCheckPattern() {
		return checkPattern;
	}

	public void setCheckPattern(CheckPattern checkPattern) {
		this.checkPattern = checkPattern;
	}

}
