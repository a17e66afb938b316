/*
 * Holds a request body as a single string property.
 */
package com.ralravel.checkcenter.check.httpsession;

public class BinaryBody {
	
	String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
