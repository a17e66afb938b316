package com.ralravel.common.ssl;

import javax.net.SocketFactory;
import javax.net.ssl.HttpsURLConnection;

/**
 * Socket factory for LDAPS (named by LdapConnection): the SSL factory StartApp installs, so LDAPS
 * trusts certificates as HTTPS does.
 */
public class MySSLSocketFactory {

	public static SocketFactory getDefault() {
		return HttpsURLConnection.getDefaultSSLSocketFactory();
	}
}
