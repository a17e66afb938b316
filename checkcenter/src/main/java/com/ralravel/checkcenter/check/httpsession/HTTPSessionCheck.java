/*
 * Holds the settings for a session check. By default, hostname verification is on, trust-all is
 * off and error ignoring is off. It can also hold a proxy and an ordered list of requests.
 */
package com.ralravel.checkcenter.check.httpsession;

import com.ralravel.checkcenter.check.api.Check;

import java.util.ArrayList;

public class HTTPSessionCheck extends Check {

	boolean verifyHostname = true;
	boolean trustAll = false;
	boolean ignoreErrors = false;
	/**
	 * Stays null unless it is set.
	 */
	Proxy proxy;
	/**
	 * A raw list; addRequest appends to whichever list is current, including one passed to
	 * setRequestList.
	 */
	ArrayList requestList = new ArrayList();
	
	
	public HTTPSessionCheck() {
	}

	public boolean isVerifyHostname() {
		return verifyHostname;
	}

	public void setVerifyHostname(boolean verifyHostname) {
		this.verifyHostname = verifyHostname;
	}

	public boolean isTrustAll() {
		return trustAll;
	}

	public void setTrustAll(boolean trustAll) {
		this.trustAll = trustAll;
	}

	public Proxy getProxy() {
		return proxy;
	}

	public void setProxy(Proxy proxy) {
		this.proxy = proxy;
	}

	public ArrayList getRequestList() {
		return requestList;
	}

	public void setRequestList(ArrayList requestList) {
		this.requestList = requestList;
	}

	public void addRequest(Request request) {
		this.requestList.add(request);
	}

	public boolean isIgnoreErrors() {
		return ignoreErrors;
	}

	public void setIgnoreErrors(boolean ignoreErrors) {
		this.ignoreErrors = ignoreErrors;
	}

}
