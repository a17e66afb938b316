/*
 * Holds the settings for one docbase connection: host, port, docbase name, user name and password.
 * Each string starts null and the port starts 0, and the setters store values as given.
 */
package com.ralravel.checkcenter.check.documentum;

public class DocBaseConnection {
	String host = null;
	/**
	 * Stays 0 until setPort is called, and nothing here checks its range.
	 */
	int port = 0;
	String docBaseName = null;
	String username = null;
	String password = null;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	public String getDocBaseName() {
		return docBaseName;
	}

	public void setDocBaseName(String docBaseName) {
		this.docBaseName = docBaseName;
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
