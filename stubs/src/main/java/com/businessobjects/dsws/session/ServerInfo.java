// Stand-in for the BusinessObjects web services class ServerInfo (not on Maven Central).
package com.businessobjects.dsws.session;

public class ServerInfo {
	private String version;

	public ServerInfo(String version) {
		this.version = version;
	}

	public String getVersion() {
		return version;
	}
}
