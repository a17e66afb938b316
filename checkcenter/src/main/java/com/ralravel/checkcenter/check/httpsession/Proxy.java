/*
 * Stores the proxy host, port, user and password, and returns each unchanged.
 */
package com.ralravel.checkcenter.check.httpsession;

public class Proxy {

	String host;
	/**
	 * An unset port reads as 0, and no range is enforced.
	 */
	int port;
	String user;
	String password;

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

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
