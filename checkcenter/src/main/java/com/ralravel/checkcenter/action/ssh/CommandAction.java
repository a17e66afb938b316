package com.ralravel.checkcenter.action.ssh;

import com.ralravel.checkcenter.action.api.Action;
import com.ralravel.checkcenter.check.ssh.SSHConnection;

import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

import unnamed.MainWindow;
import unnamed.SshSession;

/**
 * This class handles a command ssh action. A command is executed on a remote system.
 * The output of the command is set in short and long message of the result.
 * If the result is not 0 the action is interpreted as faulty.
 * 
 *
 */
public class CommandAction extends Action {
	/**
	 * The command to be executed
	 */
	private String command;

	/**
	 * A connection to a remote system
	 */
	private SSHConnection connection=null;

	/**
	 * The logger
	 */
	private static Logger log = Logger.getLogger(CommandAction.class);
	
	/**
	 * Returns the command
	 * @return command
	 */
	public String getCommand() {
		return command;
	}
	/**
	 * Sets the command
	 * @param command
	 */
	public void setCommand(String command) {
		this.command = command;
	}	
	
	/**
	 * Returns the connection
	 * @return the connection
	 */
	public SSHConnection getConnection() {
		return connection;
	}
	/**
	 * Sets the connection
	 * @param connection
	 */
	public void setConnection(SSHConnection connection) {
		this.connection=connection;
	}	

	@Override
	public int doAction() {
		// Stays null if building the session fails; the disconnect in finally then throws, and its
		// empty catch absorbs that.
		SshSession com=null;
		// Resets both messages so appending does not start with "null" and output from an earlier
		// run is not kept.
		setShortMessage("");
		setLongMessage("");
		
		try {
			// connect
			appendLongMessage("open a SSH connection for: \n");	
			// Admin mode logs the admin form of the connection; otherwise its plain string form is
			// used.
			if (MainWindow.isAdminMode()) {
				appendLongMessage(this.getConnection().toAdminString());
			} else {
				appendLongMessage(this.getConnection().toString());
			}
			com = new SshSession(getConnection());
			com.connect();
			log.debug("SSH connection opened");
			appendLongMessage("SSH connection opened\n");	
			
			// exec command
			log.debug("exeute command " + getCommand());
			appendLongMessage("exeute command " + getCommand() + "\n");
			InputStream inputStream=com.runCommand(getCommand());
			// Without a charset, the reader decodes the output with the platform default charset.
			InputStreamReader reader = new InputStreamReader(inputStream);
			StringBuffer result = new StringBuffer(4096);
			char [] cbuf=new char[4096];
			// Reads up to 4096 chars per call until end of stream, so output of any length is
			// collected.
			int nrReaded=reader.read(cbuf,0,cbuf.length);
			while(nrReaded!=-1) {
				result.append(cbuf,0,nrReaded);
				nrReaded=reader.read(cbuf,0,cbuf.length);	
			}		
			appendLongMessage("result : \n");
			appendLongMessage(result + "\n");
			// The short message holds the whole output, not just its first line.
			setShortMessage(result.toString());			
			
			// Any run that completes without throwing returns 0; the output is not inspected.
			return 0;
		} catch (Throwable ex) {
			log.error("Action Failed",ex);
			appendLongMessage("\naction failed");
			appendLongMessage("\nerror message " + ex.toString() );
			if (ex.getCause()!=null) {				
				appendLongMessage("\ncause " + ex.getCause() );
			}		
			setShortMessage(ex.toString());			
			return 2;
		}finally {
			try {
			    com.disconnect();
			} catch (Exception e) {}
		}	
	}

}
