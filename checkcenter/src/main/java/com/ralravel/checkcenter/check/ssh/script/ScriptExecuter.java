/*
 * Runs a Jython script against an SSH session and passes the check when a regular expression
 * matches the collected output. doCheck builds a DefaultSSH with a line-capturing listener,
 * connects it from the check's SSHConnection when one is configured, exposes it to the script as
 * the variable ssh and executes the check's command text as the script. Text printed by the script
 * is combined with the captured session lines, searched with the pattern, and every match is added
 * to the long message. The result is 0 on any match and 2 on no match or any exception; disconnect
 * and timing always run in finally.
 */
package com.ralravel.checkcenter.check.ssh.script;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.check.ssh.SSHConnection;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.StringWriter;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;
import org.python.util.PythonInterpreter;
import org.twdata.enchanter.SSH;
import org.twdata.enchanter.impl.DefaultSSH;
import org.twdata.enchanter.impl.InterruptableStreamListener;

import unnamed.MainWindow;

/**
 * execute a ssh script and search for a pattern in the result.
 * 
 *
 */
public class ScriptExecuter extends Checker {

	public static String publisher="ExamplePublisher";
	public static final String name="SSH interactive script";
	public static final String version="1.00";
	public static final String versionDate="2012/01/01";
	
	
	
	private static Logger log=Logger.getLogger(ScriptExecuter.class);
	@Override
	public int doCheck(String checkName, Configuration configuration) {
		ScriptCheck currentCheck=(ScriptCheck)checkList.getCheck(checkName);
		long start=System.currentTimeMillis();
		int exitCode=0;
		boolean matchFound=false;
		// The listener is attached and activated before connecting, so lines from login onward are
		// captured for the pattern search.
		SSH ssh=new DefaultSSH();
		InterruptableStreamListener listener=new InterruptableStreamListener();
		ssh.addStreamListener(listener);
		listener.setActive(true);
		ssh.setTimeout(20000);
		SSHConnection connection=currentCheck.getConnection();
		try {
			// Without a configured connection nothing is opened here, and the script itself must
			// call connect on the ssh object it receives.
			if (connection != null) {
				currentCheck.appendLongMessage("open a SSH connection for: \n");
				if (MainWindow.isAdminMode()) {
					currentCheck.appendLongMessage(connection.toAdminString());
				} else {
					currentCheck.appendLongMessage(connection.toString());
				}
				ssh.connect(connection.getHostname(),
						connection.getPort(),
						connection.getUsername(),
						connection.getPassword(),
						connection.getPrivateKeyFile());
				log.debug("SSH connection opened");
				currentCheck.appendLongMessage("SSH connection opened\n");
			} else {
				log.info("SSH connection is not configured ");
				log.info("Connection must be included in script");
			}
			PythonInterpreter interpreter = new PythonInterpreter();
			// The script reaches the session only through this variable, and its print output goes
			// to stringout instead of the console.
			interpreter.set("ssh",ssh);
			StringWriter stringout = new StringWriter();
			interpreter.setOut(stringout);
			log.debug("execute script "+currentCheck.getCommand());
			interpreter.exec(currentCheck.getCommand());

			

		

			log.debug("intercepted output from print commands "+stringout.getBuffer().toString());
			StringBuffer receivedData=new StringBuffer(4096);
			// Print output comes first in the searched text and is appended as is, so if it lacks
			// a trailing newline the first captured line follows on the same line.
			if (stringout.getBuffer().length()>0) {
				log.debug("append print output to buffer for pattern search");
				receivedData.append(stringout);
			}
			log.debug("nr of captured lines "+listener.getLineCount());
			String[] scriptOutput=listener.getLines();
			if (scriptOutput.length > 0) {
				log.debug("append captured line to buffer for pattern search");
			}
			for (int l=0;l<scriptOutput.length;l++) {
				 log.debug("line["+l+"]="+scriptOutput[l]);
				 // Each captured session line is appended with its own newline.
				 receivedData.append(scriptOutput[l]+"\n");
				 
			}
			// Clears the captured lines once they are copied, so this listener holds nothing after
			// the search text is built.
			listener.reset();
			// stays 2 unless the pattern is found
			exitCode=2;

			
			currentCheck.appendLongMessage("result : \n");
			currentCheck.appendLongMessage(receivedData+"\n");
			currentCheck.appendLongMessage("searching pattern :"+currentCheck.getPattern()+"\n");
			log.debug("searching pattern :"+currentCheck.getPattern());
			log.debug("in text : "+receivedData);
			
			// A null or invalid pattern throws here and is reported by the catch with result 2.
			Pattern p = Pattern.compile(currentCheck.getPattern());
			// get a matcher object
			Matcher m = p.matcher(receivedData.toString());
			
			while (m.find()) {
				log.debug("found the text " + m.group()
						+ " starting at index " + m.start()
						+ " and ending at index " + m.end());
				currentCheck.appendLongMessage("found the text " + m.group()
				+ " starting at index " + m.start()
				+ " and ending at index " + m.end()+"\n");
				matchFound=true;
				exitCode=0;
				
			}
			if (!matchFound) {
				log.debug("No match found\n");
				currentCheck.appendLongMessage("No match found\n");
			}
			// split with limit -1 always returns at least one element, so index 0 is valid even
			// for empty output; "ok\nfine\n" gives the short message "ok".
			String[] scriptOutputLines=receivedData.toString().split("\n",-1);
			currentCheck.setShortMessage(scriptOutputLines[0]);
		} catch (Throwable e) {
			log.error("Check Failed",e);
			currentCheck.appendLongMessage("\ncheck failed");
			currentCheck.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause()!= null) {
				currentCheck.appendLongMessage("\ncause "+e.getCause());
			}			
			exitCode=2;
			currentCheck.setShortMessage(e.toString());
		} finally {

			try {
				// Disconnects whether the session was opened above or by the script; any
				// disconnect error is ignored so timing is still recorded.
				ssh.disconnect();
				
			} catch (Exception e) {

			}
			long stop=System.currentTimeMillis();
			currentCheck.setTotalTime(stop-start);
		}
		return exitCode;
	}

	@Override
	public RuleSetBase getRuleSet(String prefix) {
		return new ScriptRuleSet(prefix);
	}

	@Override
	public URL getInfo() {
		return null;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getPublisher() {
		return publisher;
	}

	@Override
	public String getVersion() {
		return version;
	}

	@Override
	public String getVersionDate() {
		return versionDate;
	}

}
