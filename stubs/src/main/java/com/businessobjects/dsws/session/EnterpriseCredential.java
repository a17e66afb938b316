// Stand-in for the BusinessObjects web services class EnterpriseCredential (not on Maven
// Central): the login sent by Session.login.
package com.businessobjects.dsws.session;

public class EnterpriseCredential {
	private String login;
	private String password;
	private String domain;
	private String authType;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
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

	public String getAuthType() {
		return authType;
	}

	public void setAuthType(String authType) {
		this.authType = authType;
	}
}
