/*
 * Collects header pairs in document order, turning each NameValue into an HttpClient
 * BasicNameValuePair as it is added.
 */
package com.ralravel.checkcenter.check.httpsession;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class Headers {
	ArrayList parms=new ArrayList();

	public void addNameValue(NameValue in) {
		parms.add(new BasicNameValuePair(in.getName(),in.getValue()) );
	}

	public ArrayList getParms() {
		return parms;
	}

	public void setParms(ArrayList parms) {
		this.parms = parms;
	}
	
}
