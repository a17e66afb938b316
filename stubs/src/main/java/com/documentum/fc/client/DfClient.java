// Stand-in for the Documentum DFC local client (not on Maven Central). A docbase is a JDBC
// database: the system property dfc.docbase.url holds its JDBC URL, in which {docbase}, {host}
// and {port} are replaced by the docbase name, the docbase host and the docbroker port, e.g.
// jdbc:h2:tcp://{host}:{port}/./{docbase}. A session is a JDBC login and a DQL query runs as SQL.
package com.documentum.fc.client;

import com.documentum.fc.common.IDfLoginInfo;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.sql.DriverManager;
import java.sql.SQLException;

public class DfClient implements IDfClient {
	private DfTypedObject config = new DfTypedObject();

	public IDfTypedObject getClientConfig() {
		return config;
	}

	/**
	 * The docbroker on host serves the docbase itself, so i_host_name is the resolved host name.
	 */
	public IDfTypedObject getServerMapEx(String docbase, String protocol, String host, String port) {
		DfTypedObject map = new DfTypedObject();
		map.setString("r_docbase_name", docbase);
		try {
			map.setString("i_host_name", InetAddress.getByName(host).getHostName());
		} catch (UnknownHostException e) {
			throw new RuntimeException(e);
		}
		map.setString("i_port_number", port);
		return map;
	}

	/**
	 * docbase is "name@host".
	 */
	public IDfSession newSession(String docbase, IDfLoginInfo loginInfo) {
		String url = System.getProperty("dfc.docbase.url");
		if (url == null)
			throw new IllegalStateException("system property dfc.docbase.url is not set");
		String[] parts = docbase.split("@", 2);
		url = url.replace("{docbase}", parts[0]).replace("{host}", parts[1]).replace("{port}", config.getString("dfc.docbroker.port"));
		try {
			return new DfSession(DriverManager.getConnection(url, loginInfo.getUser(), loginInfo.getPassword()), parts[1]);
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
