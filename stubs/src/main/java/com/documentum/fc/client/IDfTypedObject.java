// Stand-in for the Documentum DFC interface IDfTypedObject (not on Maven Central); see DfClient.
package com.documentum.fc.client;

public interface IDfTypedObject {
	void setString(String name, String value);

	String getString(String name);

	String dump();
}
