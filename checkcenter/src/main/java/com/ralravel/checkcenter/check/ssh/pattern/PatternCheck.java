/*
 * Holds the settings of an SSH pattern check: the connection, the command to run and the pattern,
 * each null until set. The class only stores them and applies no defaults or checks.
 */
package com.ralravel.checkcenter.check.ssh.pattern;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.check.ssh.SSHConnection;

public class PatternCheck extends Check {

	private SSHConnection connection=null;
	private String command=null;
	private String pattern=null;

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
