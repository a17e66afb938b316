/*
 * A MailConnection that stores the service URI, a user's credentials with their domain, a debug
 * flag and an optional MailProxy. Only isDebug and getProxy override interface methods; the other
 * members are plain properties.
 */
package com.ralravel.checkcenter.mail;

/**
 * Connection to an Exchange server through its web services.
 */
public class EwsConnection implements MailConnection {

	String serviceUri;
	String user;
	String password;
	String domain;
	/**
	 * Debug starts false and proxy starts null, so a connection with no proxy set returns null
	 * from getProxy.
	 */
	boolean debug = false;
	MailProxy proxy = null;

	public String getServiceUri() {
		return serviceUri;
	}
	public void setServiceUri(String serviceUri) {
		this.serviceUri = serviceUri;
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
	@Override
	public boolean isDebug() {
		return debug;
	}
	public void setDebug(boolean debug) {
		this.debug = debug;
	}
	@Override
	public MailProxy getProxy() {
		return proxy;
	}
	public void setProxy(MailProxy proxy) {
		this.proxy = proxy;
	}
}
