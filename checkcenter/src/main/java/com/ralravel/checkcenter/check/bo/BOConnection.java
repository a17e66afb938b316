/*
 * Holds the settings for a login to the Business Objects web services. BORuleSet fills it from
 * configuration XML, and BOLoginChecker reads it to build the service URL and the login
 * credential.
 */
package com.ralravel.checkcenter.check.bo;

public class BOConnection {

	String host = null;
	/**
	 * With 0, BOLoginChecker leaves the port out of the service URL.
	 */
	int port = 0;
	String user = null;
	String password = null;
	String domain = "";
	boolean ssl = false;
	/**
	 * The value BOLoginChecker passes as the credential's authentication type.
	 */
	String secType = "secEnterprise"; 

	/**
	 * Masks the password; ssl and secType are not shown.
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append("host=" + getHost() + "\n");
		buf.append("port=" + getPort()+ "\n");
		buf.append("user=" + getUser()+ "\n");
		buf.append("password=" + "xxxxxxxx" + "\n");
		buf.append("domain=" + getDomain() + "\n");

		return buf.toString();
	}

	/**
	 * Shows the password in clear; BOLoginChecker uses this only in admin mode.
	 */
	public String toAdminString() {
		StringBuffer buf = new StringBuffer();
		buf.append("host=" + getHost() + "\n");
		buf.append("port=" + getPort()+ "\n");
		buf.append("user=" + getUser()+ "\n");
		buf.append("password=" + getPassword() + "\n");
		buf.append("domain=" + getDomain() + "\n");

		return buf.toString();
	}
	
	
	public String getHost() {
		return host;
	}
	public void setHost(String servername) {
		this.host = servername;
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
	public boolean isSsl() {
		return ssl;
	}
	public void setSsl(boolean ssl) {
		this.ssl = ssl;
	}

	public String getSecType() {
		return secType;
	}

	public void setSecType(String secType) {
		this.secType = secType;
	}

}
