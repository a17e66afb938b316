/*
 * Stores an SSH connection, a command and a pattern under one Check and returns them as given. No
 * value is validated, and any of them can be null.
 */
package com.ralravel.checkcenter.check.ssh.script;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.ssh.SSHConnection;

/**
 * Settings for one script check: the optional connection, the Jython script and the pattern.
 */
public class ScriptCheck extends Check {

	/**
	 * No default connection is created, so code reading this field must allow null.
	 */
	private SSHConnection connection = null;
	private String command;
	private String pattern;
	public SSHConnection getConnection() {
		return connection;
	}
	public void setConnection(SSHConnection connection) {
		this.connection = connection;
	}
	public String getCommand() {
		return command;
	}
	public void setCommand(String command) {
		this.command = command;
	}
	public String getPattern() {
		return pattern;
	}
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}

}
