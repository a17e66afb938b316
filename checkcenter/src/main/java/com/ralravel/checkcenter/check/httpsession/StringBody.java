/*
 * Holds a text body as its content, MIME type and charset. Each is null until set and is kept as a
 * plain string, without parsing.
 */
package com.ralravel.checkcenter.check.httpsession;

public class StringBody {
	
	String content;
	String mimeType;
	String charset;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

}
