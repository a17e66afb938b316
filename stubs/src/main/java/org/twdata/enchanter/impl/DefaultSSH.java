// Stand-in for Enchanter's org.twdata.enchanter.impl.DefaultSSH (not on Maven Central), written on
// ganymed-ssh2.
package org.twdata.enchanter.impl;

import ch.ethz.ssh2.ChannelCondition;
import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.InteractiveCallback;
import ch.ethz.ssh2.Session;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.twdata.enchanter.SSH;
import org.twdata.enchanter.StreamListener;

/**
 * A shell on a pseudo terminal. Authenticates with the key file (the password as its passphrase),
 * then keyboard-interactive, then password. Every byte read goes to the listeners' hasRead, every
 * write to their hasWritten.
 */
public class DefaultSSH implements SSH {

	private Connection connection = null;
	private Session session = null;
	private InputStream in = null;
	private OutputStream out = null;
	private int timeout = 10000;
	private List<StreamListener> listeners = new ArrayList<StreamListener>();

	@Override
	public void connect(String host, int port, String username, final String password, String privateKeyFile) throws IOException {
		connection = new Connection(host, port);
		connection.connect();
		boolean success = false;
		if (privateKeyFile != null && connection.isAuthMethodAvailable(username, "publickey")) {
			success = connection.authenticateWithPublicKey(username, new File(privateKeyFile), password);
		}
		if (!success && connection.isAuthMethodAvailable(username, "keyboard-interactive")) {
			success = connection.authenticateWithKeyboardInteractive(username, new InteractiveCallback() {
				@Override
				public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompt, boolean[] echo) {
					String[] replies = new String[numPrompts];
					Arrays.fill(replies, password);
					return replies;
				}
			});
		}
		if (!success && connection.isAuthMethodAvailable(username, "password")) {
			success = connection.authenticateWithPassword(username, password);
		}
		if (!success) {
			throw new IOException("SSH authentication of " + username + " at " + host + " failed");
		}
		session = connection.openSession();
		session.requestPTY("vt100");
		session.startShell();
		in = session.getStdout();
		out = session.getStdin();
		for (StreamListener listener : listeners) {
			listener.init(new PrintWriter(out, true));
		}
	}

	@Override
	public void disconnect() {
		if (session != null) {
			session.close();
		}
		if (connection != null) {
			connection.close();
		}
	}

	@Override
	public void addStreamListener(StreamListener listener) {
		listeners.add(listener);
	}

	@Override
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	@Override
	public void send(String text) throws IOException {
		byte[] bytes = text.getBytes();
		out.write(bytes);
		out.flush();
		for (StreamListener listener : listeners) {
			listener.hasWritten(bytes);
		}
	}

	@Override
	public void sendLine(String text) throws IOException {
		send(text + "\n");
	}

	@Override
	public boolean waitFor(String text) throws IOException {
		return read(text, System.currentTimeMillis() + timeout);
	}

	@Override
	public void sleep(int millis) throws IOException {
		read(null, System.currentTimeMillis() + millis);
	}

	/**
	 * Reads until text (if not null) has been read, the deadline or the end of the output.
	 */
	private boolean read(String text, long deadline) throws IOException {
		StringBuilder seen = new StringBuilder();
		long left;
		while ((left = deadline - System.currentTimeMillis()) > 0) {
			if (in.available() == 0
					&& (session.waitForCondition(ChannelCondition.STDOUT_DATA | ChannelCondition.EOF, left) & ChannelCondition.STDOUT_DATA) == 0) {
				return false;
			}
			int b = in.read();
			for (StreamListener listener : listeners) {
				listener.hasRead((byte) b);
			}
			seen.append((char) b);
			if (text != null && seen.indexOf(text, seen.length() - text.length()) >= 0) {
				return true;
			}
		}
		return false;
	}
}
