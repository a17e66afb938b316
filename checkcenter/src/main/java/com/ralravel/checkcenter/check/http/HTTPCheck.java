/*
 * A Check subtype that stores the URL, timeout and host-name verification flag of an HTTP check,
 * and returns them as given.
 */
package com.ralravel.checkcenter.check.http;

import com.ralravel.checkcenter.check.api.Check;

public class HTTPCheck extends Check {

	String url;
	int timeout;
	/**
	 * Starts true, so it reads true unless setVerifyHostname(false) is called.
	 */
	boolean verifyHostname = true;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isVerifyHostname() {
		return verifyHostname;
	}

	public void setVerifyHostname(boolean verifyHostname) {
		this.verifyHostname = verifyHostname;
	}

}
