/*
 * A MailConnection for SMTP that stores the host, port, TLS flag and credentials, plus the debug
 * flag and proxy that the interface exposes.
 */
package com.ralravel.checkcenter.mail;

/**
 * Connection to an SMTP server.
 */
public class SmtpConnection implements MailConnection {

	String host;
	/**
	 * Defaults to 25, the standard SMTP port, and the TLS flag defaults to false.
	 */
	int port = 25;
	boolean tls = false;
	String user;
	String password;
	/**
	 * Unlike the other fields, debug and proxy have no setters here, so isDebug reads false and
	 * getProxy reads null.
	 */
	boolean debug = false;
	MailProxy proxy = null;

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
	public boolean isTls() {
		return tls;
	}
	public void setTls(boolean tls) {
		this.tls = tls;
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
	@Override
	public boolean isDebug() {
		return debug;
	}
	@Override
	public MailProxy getProxy() {
		return proxy;
	}
}
