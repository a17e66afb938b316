// Stand-in for a Documentum DFC session (not on Maven Central): one JDBC connection; see DfClient.
package com.documentum.fc.client;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;

public class DfSession implements IDfSession {
	private Connection connection;
	private String host;

	public DfSession(Connection connection, String host) {
		this.connection = connection;
		this.host = host;
	}

	public Connection getConnection() {
		return connection;
	}

	public String getDocbaseId() {
		try {
			return connection.getCatalog();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public IDfTypedObject getSessionConfig() {
		DfTypedObject config = new DfTypedObject();
		config.setString("r_host_name", host);
		return config;
	}

	/**
	 * The owner is the login the database names as the user of this connection.
	 */
	public String getDocbaseOwnerName() {
		try {
			return connection.getMetaData().getUserName();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}

	public IDfTypedObject getServerConfig() {
		DfTypedObject config = new DfTypedObject();
		config.setString("r_host_name", host);
		try {
			DatabaseMetaData meta = connection.getMetaData();
			config.setString("r_server_version", meta.getDatabaseProductName() + " " + meta.getDatabaseProductVersion());
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
		return config;
	}

	/**
	 * A JDBC session keeps no local content files, so there is nothing to purge.
	 */
	public void purgeLocalFiles() {
	}

	public void disconnect() {
		try {
			connection.close();
		} catch (SQLException e) {
			throw new RuntimeException(e);
		}
	}
}
