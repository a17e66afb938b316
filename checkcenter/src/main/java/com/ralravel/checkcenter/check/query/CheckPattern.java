package com.ralravel.checkcenter.check.query;

/**
 * Regular expression that QueryChecker looks for in each row of the query result.
 */
public class CheckPattern {

	String pattern;
	boolean active;
	
	public boolean isActive() {
		return active;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
 }
