/*
 * Holds an SSH connection, a directory and a threshold for a size check, and returns each as
 * given.
 */
package com.ralravel.checkcenter.check.ssh.size;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.ssh.SSHConnection;

public class SSHSizeCheck extends Check {

	/**
	 * Null until setConnection is called, because no default connection is built.
	 */
	private SSHConnection connection=null;
	/**
	 * Empty means all file systems.
	 */
	private String directory="";
	/**
	 * Zero until set; the class puts no bound on it, and negative values are kept.
	 */
	private int threshold=0;

	public SSHConnection getConnection() {
		return connection;
	}
	public void setConnection(SSHConnection connection) {
		this.connection = connection;
	}
	public String getDirectory() {
		return directory;
	}
	public void setDirectory(String directory) {
		this.directory = directory;
	}
	public int getThreshold() {
		return threshold;
	}
	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}
}
