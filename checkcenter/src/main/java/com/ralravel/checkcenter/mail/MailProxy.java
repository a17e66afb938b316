/*
 * Holds the proxy host, port, credentials with their domain, and an enable flag, all stored as
 * given.
 */
package com.ralravel.checkcenter.mail;

/**
 * Proxy through which mail is sent.
 */
public class MailProxy {

	String host;
	/**
	 * Port defaults to 0 when it is not set.
	 */
	int port;
	String user;
	String password;
	String domain;
	/**
	 * Starts false, so isEnable() reads false even when host and port are set, until
	 * setEnable(true) is called.
	 */
	boolean enable = false;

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
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
}
