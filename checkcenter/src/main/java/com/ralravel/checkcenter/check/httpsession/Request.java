/*
 * Describes one request of an HTTP session together with the Response object that belongs to it.
 * Every field is plain state behind a getter and setter, and no method validates or combines the
 * fields.
 */
package com.ralravel.checkcenter.check.httpsession;

public class Request {

	String name;
	String description;
	/**
	 * Starts as GET, so a request whose method is never set reads as GET.
	 */
	String method = "GET";
	String url;
	Parameters parms;
	Headers headers;
	/**
	 * autoredirect and timeout read as false and 0 when they are never set.
	 */
	boolean autoredirect;
	int timeout;
	/**
	 * Nothing here links the string body to the binary body, so either, both or neither may be
	 * set.
	 */
	StringBody stringBody;
	BinaryBody binaryBody;
	/**
	 * Created eagerly, so getResponse returns a non-null Response until setResponse replaces it,
	 * possibly with null.
	 */
	Response response = new Response();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getMethod() {
		return method;
	}

	public void setMethod(String method) {
		this.method = method;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public Parameters getParms() {
		return parms;
	}

	public void setParms(Parameters parms) {
		this.parms = parms;
	}

	public Headers getHeaders() {
		return headers;
	}

	public void setHeaders(Headers headers) {
		this.headers = headers;
	}

	public boolean isAutoredirect() {
		return autoredirect;
	}

	public void setAutoredirect(boolean autoredirect) {
		this.autoredirect = autoredirect;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public StringBody getStringBody() {
		return stringBody;
	}

	public void setStringBody(StringBody stringBody) {
		this.stringBody = stringBody;
	}

	public BinaryBody getBinaryBody() {
		return binaryBody;
	}

	public void setBinaryBody(BinaryBody binaryBody) {
		this.binaryBody = binaryBody;
	}

	public Response getResponse() {
		return response;
	}

	public void setResponse(Response response) {
		this.response = response;
	}

}
