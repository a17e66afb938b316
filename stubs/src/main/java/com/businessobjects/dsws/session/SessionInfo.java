// Stand-in for the BusinessObjects web services class SessionInfo (not on Maven Central).
package com.businessobjects.dsws.session;

public class SessionInfo {
	private int timeOut;

	public SessionInfo(int timeOut) {
		this.timeOut = timeOut;
	}

	public int getTimeOut() {
		return timeOut;
	}
}
