package com.ralravel.checkcenter.mail;

import java.util.Iterator;

/**
 * Bean that contains all configuration parameters to send notification mail for
 * checks and checkers.
 * 
 */
public class NotificationMail {

	private boolean enable;

	private MailConnection connection;

	private String subject;

	/**
	 * Sender address used unless setFrom replaces it.
	 */
	private String from = "notify@mailhost.example";

	/**
	 * Distribution for errors
	 */
	private Distribution errorDistribution;

	/**
	 * Distribution for successes
	 */
	private Distribution succesDistribution;

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public MailConnection getConnection() {
		return connection;
	}

	public void setConnection(MailConnection connection) {
		this.connection = connection;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	/**
	 * @return the errorDistribution
	 */
	public Distribution getErrorDistribution() {
		return errorDistribution;
	}

	/**
	 * @param errorDistribution
	 *            the errorDistribution to set
	 */
	public void setErrorDistribution(Distribution errorDistribution) {
		this.errorDistribution = errorDistribution;
	}

	/**
	 * @return the succesDistribution
	 */
	public Distribution getSuccesDistribution() {
		return succesDistribution;
	}

	/**
	 * @param succesDistribution
	 *            the succesDistribution to set
	 */
	public void setSuccesDistribution(Distribution succesDistribution) {
		this.succesDistribution = succesDistribution;
	}

	/**
	 * Reset send times
	 * 
	 * @param error
	 */
	public void reset(boolean error) {
		Distribution mailList = null;
		if (!error) {
			mailList = getErrorDistribution();
		} else {
			mailList = getSuccesDistribution();
		}

		// A missing distribution is skipped.
		if (mailList != null) {
			mailList.reset();
		}
	}

	/**
	 * 
	 * Check if in order to send a new message the time since the last send
	 * message has passed.
	 * 
	 * @param error
	 *            true if the message is about an error condition
	 * @return true if for any to or cc address the time since the last send
	 *         message has passed
	 */
	public boolean shouldSend(boolean error) {
		// Disabled mail is never sent, whatever the recipients' times.
		if (!isEnable())
			return false;

		Distribution mailList = null;
		if (error) {
			mailList = getErrorDistribution();
		} else {
			mailList = getSuccesDistribution();
		}
		// A null distribution means no mail.
		if (mailList != null) {
			long currentTime = System.currentTimeMillis();
			// One due recipient in To or Cc is enough to return true. This method updates no send
			// time.
			for (Iterator i = mailList.getMailToList().iterator(); i.hasNext();) {
				Recipient eachRecipient = (Recipient) i.next();
				// wait until a certain amount of seconds has passed
				if (currentTime - eachRecipient.getTimeLastMail() > (eachRecipient
						.getFreq() * 1000)) {
					return true;
				}
			}
			for (Iterator i = mailList.getMailCcList().iterator(); i.hasNext();) {
				Recipient eachRecipient = (Recipient) i.next();
				// wait until a certain amount of seconds has passed
				if (currentTime - eachRecipient.getTimeLastMail() > (eachRecipient
						.getFreq() * 1000)) {
					return true;
				}
			}
		}
		return false;
	}
}
