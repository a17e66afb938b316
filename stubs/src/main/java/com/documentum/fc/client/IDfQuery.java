// Stand-in for the Documentum DFC interface IDfQuery (not on Maven Central); see DfClient.
package com.documentum.fc.client;

public interface IDfQuery {
	void setDQL(String dql);

	IDfCollection execute(IDfSession session, int queryType);
}
