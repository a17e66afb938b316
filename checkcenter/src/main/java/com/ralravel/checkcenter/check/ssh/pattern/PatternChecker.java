/*
 * Runs one configured shell command over SSH and passes the check when a regular expression
 * matches its output. doCheck looks up the PatternCheck by name and logs the connection details,
 * with the real password only in admin mode. It then opens an SshSession, reads the command's
 * whole output, scans it with the check's pattern and records every match in the check's long
 * message. The result is 0 when at least one match is found, and 2 when none is found or any step
 * throws. The session is disconnected and the elapsed time stored on every path.
 */
package com.ralravel.checkcenter.check.ssh.pattern;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.MainWindow;
import unnamed.SshSession;

/**
 * Run SSH command and search for pattern in result.
 * 
 * 
 */
public class PatternChecker extends Checker {

	public static String publisher="ExamplePublisher";
	public static final String name="SSH command";
	public static final String version="1.00";
	public static final String versionDate="2012/01/01";
	
	
	private static Logger log=Logger.getLogger(PatternChecker.class);
	@Override
	public int doCheck(String checkName, Configuration configuration) {
		SshSession ssh=null;
		// The cast assumes the check registered under checkName is a PatternCheck; another type
		// throws ClassCastException before the try, so no message or time is recorded for it.
		PatternCheck currentCheck=(PatternCheck)checkList.getCheck(checkName);
		long start=System.currentTimeMillis();
		int exitCode=0;
		boolean matchFound=false;
		try {
			currentCheck.appendLongMessage("open a SSH connection for: \n");
			if (MainWindow.isAdminMode()) {
				currentCheck.appendLongMessage(currentCheck.getConnection().toAdminString());
			} else {
				currentCheck.appendLongMessage(currentCheck.getConnection().toString());
			}
			ssh=new SshSession(currentCheck.getConnection());
			ssh.connect();
			log.debug("SSH connection opened");
			currentCheck.appendLongMessage("SSH connection opened\n");
			log.debug("exeute command "+currentCheck.getCommand());
			currentCheck.appendLongMessage("exeute command "+currentCheck.getCommand()+"\n");
				
			InputStream stdout=ssh.runCommand(currentCheck.getCommand());
			InputStreamReader respIs=new InputStreamReader(stdout);
			
				
			
		 
			// stays 2 unless the pattern is found
			exitCode=2;
			StringBuffer receivedData=new StringBuffer(4096);
			char[] buffer=new char[4096];
			// Reads up to 4096 chars at a time until read returns -1, so the complete stdout is
			// collected before matching starts; a command that never closes its output keeps this
			// loop blocked.
			int len=respIs.read(buffer,0,buffer.length);
			
			while (len!=-1) {
				receivedData.append(buffer,0,len);

				len=respIs.read(buffer,0,buffer.length);	
			}
			
			currentCheck.appendLongMessage("result : \n");
			currentCheck.appendLongMessage(receivedData+"\n");
			currentCheck.appendLongMessage("searching pattern :"+currentCheck.getPattern()+"\n");
			log.debug("searching pattern :"+currentCheck.getPattern());
			log.debug("in text : "+receivedData);
			
			Pattern p = Pattern.compile(currentCheck.getPattern());
			// get a matcher object
			Matcher m = p.matcher(receivedData.toString());
			
			// Each find resumes after the previous match, so every occurrence is reported: pattern
			// "ERR" on "ERR x ERR" yields 0 to 3 and 6 to 9, and a single match is enough to set
			// the result to 0.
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
			// The short message carries the whole command output, not just the matched text.
			currentCheck.setShortMessage(receivedData.toString());
		} catch (Throwable e) {
			log.error("Check Failed",e);
			currentCheck.appendLongMessage("\ncheck failed");
			currentCheck.appendLongMessage("\nerror message "+e.toString());
			if (e.getCause()!= null) {
				currentCheck.appendLongMessage("\ncause "+e.getCause());
			}			
			// A null or malformed pattern, a failed connect or a read error all end here with
			// result 2 and the exception text as short message.
			exitCode=2;
			currentCheck.setShortMessage(e.toString());
		} finally {

			try {
				// If the SshSession was never created, ssh is null and the resulting exception is
				// swallowed like any other disconnect error.
				ssh.disconnect();
				
			} catch (Exception e) {

			}
			// Taken in finally, the total time spans connect, command, matching and disconnect,
			// and is stored even when the check failed.
			long stop=System.currentTimeMillis();
			currentCheck.setTotalTime(stop-start);
		}
		return exitCode;
	}

	@Override
	public RuleSetBase getRuleSet(String prefix) {
		return new PatternRuleSet(prefix);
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
