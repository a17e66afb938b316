// Stand-in for Enchanter's org.twdata.enchanter.StreamListener (not on Maven Central).
package org.twdata.enchanter;

import java.io.PrintWriter;

/**
 * Told of every byte an SSH session reads and of every write to it.
 */
public interface StreamListener {

	void init(PrintWriter writer);

	void hasRead(byte b);

	void hasWritten(byte[] b);
}
