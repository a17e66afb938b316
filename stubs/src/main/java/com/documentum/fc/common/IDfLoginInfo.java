// Stand-in for the Documentum DFC interface IDfLoginInfo (not on Maven Central); see DfClient.
package com.documentum.fc.common;

public interface IDfLoginInfo {
	void setUser(String user);

	String getUser();

	void setPassword(String password);

	String getPassword();
}
