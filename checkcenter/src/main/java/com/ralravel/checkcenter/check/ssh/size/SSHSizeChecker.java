/*
 * Measures disk usage on a remote Unix host. doCheck finds the SSHSizeCheck by id, opens an
 * SshSession from its connection, runs df -Pk on the configured directory and parses each output
 * line. The check object holds the run's state: every output line and step go into its long
 * message, the highest used percentage goes into its short message, and the elapsed time is stored
 * at the end. getRuleSet supplies the SSHSizeRuleSet that fills such a check from configuration.
 */
package com.ralravel.checkcenter.check.ssh.size;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.digester.RuleSetBase;
import org.apache.log4j.Logger;

import unnamed.SshSession;

public class SSHSizeChecker extends Checker {

	public static String publisher = "ExamplePublisher";

	public static final String name = "Unix disc space";

	public static final String version = "1.00";

	public static final String versionDate = "2012/01/01";

	/** log4j logger */
	private static Logger log = Logger.getLogger(SSHSizeChecker.class);

	/**
	 * Runs df -Pk for the configured directory on the remote host and
	 * compares the used percentage with the threshold.
	 * 
	 * @param id
	 * @param parameters
	 * @return 0 if no file system passed the threshold, otherwise 2
	 * @see com.ralravel.checkcenter.check.api.Checker#doCheck(java.lang.String,
	 *      com.ralravel.checkcenter.configuration.Configuration)
	 */
	@Override
	public int doCheck(String id, Configuration parameters) {
		SshSession session = null;
		SSHSizeCheck sshSizeCheck = (SSHSizeCheck) checkList.getCheck(id);
		long timeStart = System.currentTimeMillis();
		int returnValue = 0;

		try {
			// open ssh connection
			sshSizeCheck.appendLongMessage("open a SSH connection for: \n");
			if (unnamed.MainWindow.isAdminMode()) {
				sshSizeCheck.appendLongMessage(sshSizeCheck.getConnection()
						.toAdminString());
			} else {
				sshSizeCheck.appendLongMessage(sshSizeCheck.getConnection()
						.toString());
			}
			session = new SshSession(sshSizeCheck.getConnection());
			session.connect();

			log.debug("SSH connection opened");
			sshSizeCheck.appendLongMessage("SSH connection opened\n");

			sshSizeCheck.appendLongMessage("Specified directory "
					+ sshSizeCheck.getDirectory() + "\n");

			sshSizeCheck.appendLongMessage("Specified threshold "
					+ sshSizeCheck.getThreshold() + "\n");

			log.debug("exeute command df -Pk " + sshSizeCheck.getDirectory());

			sshSizeCheck.appendLongMessage("exeute command df -Pk "
					+ sshSizeCheck.getDirectory() + "\n");
			InputStream is = session.runCommand("df -Pk "
					+ sshSizeCheck.getDirectory());
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			int lineNumber = 0;
			int maxPercentage = 0;
			String s;
			while ((s = br.readLine()) != null) {
				lineNumber++;
				log.debug(s);
				sshSizeCheck.appendLongMessage(s + "\n");
				// Splitting on runs of whitespace turns a line like "/dev/sda1 1000 850 150 85% /"
				// into parts[4] = "85%", with the mount point as the last part.
				String[] parts = s.split("\\s+");
				int percentage = 0;
				if (lineNumber > 1 && parts.length >= 4 && s.startsWith("/")) {
					if (parts[4].indexOf("%") >= 0) {
						// The digits before "%" are the used percentage, so "85%" gives 85. A line
						// without "%" leaves percentage at 0, so it neither raises the maximum nor
						// passes the threshold.
						percentage = Integer.parseInt(parts[4].substring(0,
								parts[4].indexOf("%")));
						log.debug("Used percentage " + parts[4]);
					} else {
						sshSizeCheck.appendLongMessage("found no percentage in line "
								+ lineNumber + "\n");
						log.debug("found no percentage in line " + lineNumber
								+ "\n");
					}
					if (percentage > maxPercentage) {
						maxPercentage = percentage;
						// With one named directory the message shows only the percentage. With no
						// directory or a wildcard, df lists several file systems, so the mount
						// point of the fullest one is named, e.g. "max found /var 92%". Only a
						// strictly larger value replaces the message, so on a tie the first file
						// system listed stays.
						if (sshSizeCheck.getDirectory() != null
								&& sshSizeCheck.getDirectory().trim().length() > 0
								&& sshSizeCheck.getDirectory().indexOf("*") < 0) {
							sshSizeCheck.setShortMessage("Used: "
									+ maxPercentage + "%");
						} else {
							String disk = "max found " + parts[parts.length - 1];
							sshSizeCheck.setShortMessage(disk + " "
									+ maxPercentage + "%");
						}
					}
					// Each file system is compared on its own. With threshold 80, a line at 85%
					// sets the result to 2, and no later line sets it back.
					if (percentage > sshSizeCheck.getThreshold()) {
						returnValue = 2;
						log.info(sshSizeCheck.getDirectory()
								+ " has passed threshold "
								+ sshSizeCheck.getThreshold());
						log.info(sshSizeCheck.getDirectory() + " has used "
								+ percentage);
					}
				}
			}
			
			sshSizeCheck.appendLongMessage(sshSizeCheck.getShortMessage()+"\n");
			return returnValue;
		} catch (Throwable t) {
			log.error("Check failed", t);
			sshSizeCheck.appendLongMessage("\ncheck failed");
			sshSizeCheck.appendLongMessage("\nerror message " + t.toString());
			if (t.getCause() != null)
				sshSizeCheck.appendLongMessage("\ncause " + t.getCause());
			sshSizeCheck.setShortMessage(t.toString());
			return 2;
		} finally {
			try {
				session.disconnect();
			} catch (Exception e) {
				// eat exception
			}
			// This runs on both the normal and the failure path, so the total time covers
			// connecting, the command and parsing.
			sshSizeCheck.setTotalTime(System.currentTimeMillis() - timeStart);
		}
	}

	@Override
	public RuleSetBase getRuleSet(String context) {
		return new SSHSizeRuleSet(context);
	}

	/**
	 * The information URL for the SSH checker
	 * 
	 * @return null
	 * @see com.ralravel.checkcenter.check.api.Checker#getInfo()
	 */
	@Override
	public URL getInfo() {
		return null;
	}

	/**
	 * @return the name
	 */
	@Override
	public String getName() {
		return name;
	}

	/**
	 * @return the publisher
	 */
	@Override
	public String getPublisher() {
		return publisher;
	}

	/**
	 * @return the version
	 */
	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * @return the versionDate
	 */
	@Override
	public String getVersionDate() {
		return versionDate;
	}

}
