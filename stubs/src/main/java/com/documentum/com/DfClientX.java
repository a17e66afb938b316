// Stand-in for the Documentum DFC class DfClientX (not on Maven Central); see DfClient.
package com.documentum.com;

import com.documentum.fc.client.DfClient;
import com.documentum.fc.client.DfQuery;
import com.documentum.fc.client.IDfClient;
import com.documentum.fc.client.IDfQuery;

public class DfClientX implements IDfClientX {
	public IDfClient getLocalClient() {
		return new DfClient();
	}

	public IDfQuery getQuery() {
		return new DfQuery();
	}
}
