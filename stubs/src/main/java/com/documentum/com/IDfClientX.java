// Stand-in for the Documentum DFC interface IDfClientX (not on Maven Central); see DfClient.
package com.documentum.com;

import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfQuery;

public interface IDfClientX {
	IDfClient getLocalClient();

	IDfQuery getQuery();
}
