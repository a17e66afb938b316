// Stand-in for the Documentum DFC interface IDfClient (not on Maven Central); see DfClient.
package com.documentum.fc.client;

import com.documentum.fc.common.IDfLoginInfo;

public interface IDfClient {
	IDfTypedObject getClientConfig();

	IDfTypedObject getServerMapEx(String docbase, String protocol, String host, String port);

	IDfSession newSession(String docbase, IDfLoginInfo loginInfo);
}
