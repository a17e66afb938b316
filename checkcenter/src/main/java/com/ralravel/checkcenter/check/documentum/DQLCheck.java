/*
 * Holds one DQL check's settings, namely the repository connection, the row-count rule and the
 * query text, filled by DQLRuleSet and read by DQLChecker.
 */
package com.ralravel.checkcenter.check.documentum;

import com.ralravel.checkcenter.check.api.Check;

public class DQLCheck extends Check {

	
	private DocBaseConnection docBaseConnection = null;
	/**
	 * Both objects stay null unless the configuration supplies them, and DQLChecker reads them
	 * without null checks.
	 */
	private CheckRowCount checkRowCount = null;
	private String dql;
	public DocBaseConnection getDocBaseConnection() {
		return docBaseConnection;
	}
	public void setDocBaseConnection(DocBaseConnection docBaseConnection) {
		this.docBaseConnection = docBaseConnection;
	}
	public CheckRowCount getCheckRowCount() {
		return checkRowCount;
	}
	public void setCheckRowCount(CheckRowCount checkRowCount) {
		this.checkRowCount = checkRowCount;
	}
	public String getDql() {
		return dql;
	}
	public void setDql(String dql) {
		this.dql = dql;
	}
		
}
