/*
 * Holds a process name, the SQL text for it and a maximum age, all stored and returned unchanged.
 */
package com.ralravel.checkcenter.check.processengine;

/**
 * One process whose heartbeat PEChecker queries; maxAge in minutes.
 */
public class Process {

	String name;
	String sql;
	/**
	 * Stays 0 until setMaxAge is called.
	 */
	int maxAge = 0;
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSql() {
		return sql;
	}
	public void setSql(String sql) {
		this.sql = sql;
	}
	public int getMaxAge() {
		return maxAge;
	}
	public void setMaxAge(int maxAge) {
		this.maxAge = maxAge;
	}
}
