// Stand-in for the Documentum DFC interface IDfValue (not on Maven Central): a result value.
package com.documentum.fc.common;

public interface IDfValue {
	String asString();
}
