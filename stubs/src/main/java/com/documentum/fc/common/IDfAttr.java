// Stand-in for the Documentum DFC interface IDfAttr (not on Maven Central): a result column.
package com.documentum.fc.common;

public interface IDfAttr {
	String getName();
}
