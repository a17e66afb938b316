package com.ralravel.checkcenter.check.database;

/**
 * JDBC connection settings of a check, filled by the rule sets.
 */
public class Connection {

	String url;
	String username;
	String password;
	
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
}
