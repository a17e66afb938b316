// Stand-in for Enchanter's org.twdata.enchanter.SSH (not on Maven Central).
package org.twdata.enchanter;

import java.io.IOException;

/**
 * An interactive SSH shell that a script drives: send text, wait for text to arrive.
 */
public interface SSH {

	void connect(String host, int port, String username, String password, String privateKeyFile) throws IOException;

	void disconnect();

	void addStreamListener(StreamListener listener);

	/**
	 * @param timeout milliseconds waitFor waits
	 */
	void setTimeout(int timeout);

	void send(String text) throws IOException;

	void sendLine(String text) throws IOException;

	/**
	 * @return true once text has been read, false after the timeout or the end of the output
	 */
	boolean waitFor(String text) throws IOException;

	/**
	 * Reads what arrives for the given milliseconds.
	 */
	void sleep(int millis) throws IOException;
}
