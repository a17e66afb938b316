// Stand-in for the Documentum DFC class DfLoginInfo (not on Maven Central): user and password of
// a session, used as the JDBC login.
package com.documentum.fc.common;

public class DfLoginInfo implements IDfLoginInfo {
	private String user;
	private String password;

	public void setUser(String user) {
		this.user = user;
	}

	public String getUser() {
		return user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}
}
