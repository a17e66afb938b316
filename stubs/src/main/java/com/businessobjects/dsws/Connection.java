// Stand-in for the BusinessObjects web services class Connection (not on Maven Central): each
// call is an HTTP POST of key=value lines to the service URL; the answer is key=value lines too.
// The loopback server stubs.BOSessionServer answers them.
package com.businessobjects.dsws;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

public class Connection {
	private URL url;

	public Connection(URL url) {
		this.url = url;
	}

	/**
	 * A status other than 200 throws, with the server's text as the message.
	 */
	public Properties request(Properties request) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			request.store(out, null);
		}
		int status = conn.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			InputStream err = conn.getErrorStream();
			throw new IOException(url + " answered " + status + (err == null ? "" : " " + new String(err.readAllBytes(), "ISO-8859-1").trim()));
		}
		Properties answer = new Properties();
		try (InputStream in = conn.getInputStream()) {
			answer.load(in);
		}
		return answer;
	}
}
