// Stand-in for the Documentum DFC interface IDfSession (not on Maven Central); see DfClient.
package com.documentum.fc.client;

public interface IDfSession {
	String getDocbaseId();

	IDfTypedObject getSessionConfig();

	String getDocbaseOwnerName();

	IDfTypedObject getServerConfig();

	void purgeLocalFiles();

	void disconnect();
}
