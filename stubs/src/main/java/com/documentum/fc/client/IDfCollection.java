// Stand-in for the Documentum DFC interface IDfCollection (not on Maven Central); see DfQuery.
package com.documentum.fc.client;

import com.documentum.fc.common.IDfAttr;
import com.documentum.fc.common.IDfValue;

public interface IDfCollection {
	boolean next();

	int getAttrCount();

	IDfAttr getAttr(int index);

	IDfValue getValue(String name);
}
