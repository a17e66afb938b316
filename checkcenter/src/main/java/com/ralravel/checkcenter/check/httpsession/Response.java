/*
 * Holds the expected outcome of a request: a status code and two pattern strings, which the rule
 * set's bean property setters fill in.
 */
package com.ralravel.checkcenter.check.httpsession;

public class Response {
	
	/**
	 * Stays -1 when the response element gives no status.
	 */
	int status=-1;
	String checkPattern;
	String showPattern;
	
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getCheckPattern() {
		return checkPattern;
	}
	public void setCheckPattern(String checkPattern) {
		this.checkPattern = checkPattern;
	}
	public String getShowPattern() {
		return showPattern;
	}
	public void setShowPattern(String showPattern) {
		this.showPattern = showPattern;
	}

}
