// Stand-in for the BusinessObjects web services class Session (not on Maven Central): login,
// server info, session info and logout are requests to the session service URL (see Connection).
package com.businessobjects.dsws.session;

import com.businessobjects.dsws.Connection;

import java.io.IOException;
import java.util.Properties;

public class Session {
	private Connection connection;
	private String token;

	public Session(Connection connection) {
		this.connection = connection;
	}

	private Properties newRequest(String op) throws IOException {
		Properties request = new Properties();
		request.setProperty("op", op);
		if (token != null)
			request.setProperty("session", token);
		return request;
	}

	public void login(EnterpriseCredential cred) throws IOException {
		Properties request = newRequest("login");
		request.setProperty("login", cred.getLogin());
		request.setProperty("password", cred.getPassword());
		request.setProperty("domain", cred.getDomain());
		request.setProperty("authType", cred.getAuthType());
		token = connection.request(request).getProperty("session");
	}

	public ServerInfo getServerInfo() throws IOException {
		return new ServerInfo(connection.request(newRequest("serverInfo")).getProperty("version"));
	}

	public SessionInfo getSessionInfo() throws IOException {
		return new SessionInfo(Integer.parseInt(connection.request(newRequest("sessionInfo")).getProperty("timeout")));
	}

	public void logout() throws IOException {
		connection.request(newRequest("logout"));
		token = null;
	}
}
