/*
 * Groups the To and CC recipients of a notification mail, and can clear the last-sent time of
 * recipients marked for auto reset.
 */
package com.ralravel.checkcenter.mail;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Distributionlist to send mail to
 * 
 * 
 */
public class Distribution {

	public void addRecipientCC(Recipient newRecipient) {
		this.mailCcList.add(newRecipient);
	}

	public void addRecipientTo(Recipient newRecipient) {
		this.mailToList.add(newRecipient);
	}

	private ArrayList mailToList = new ArrayList();

	private ArrayList mailCcList = new ArrayList();

	/**
	 * Returns the stored list itself. reset and NotificationMail.shouldSend both walk these lists.
	 */
	public ArrayList<Recipient> getMailToList() {
		return mailToList;
	}

	public void setMailToList(ArrayList mailToList) {
		this.mailToList = mailToList;
	}

	public ArrayList<Recipient> getMailCcList() {
		return mailCcList;
	}

	public void setMailCcList(ArrayList mailCcList) {
		this.mailCcList = mailCcList;
	}

	/**
	 * reset all mail sent times for auto reset recipients
	 * 
	 */
	public void reset() {
		// Setting timeLastMail to 0 makes the next shouldSend treat the whole current time as
		// elapsed. With freq 60 (60000 ms), the recipient is due at once. Recipients without
		// autoReset keep their time.
		for (Iterator i = getMailToList().iterator(); i.hasNext();) {
			Recipient eachRecipient = (Recipient) i.next();
			if (eachRecipient.isAutoReset()) {
				eachRecipient.setTimeLastMail(0);
			}
		}
		for (Iterator i = getMailCcList().iterator(); i.hasNext();) {
			Recipient eachRecipient = (Recipient) i.next();
			if (eachRecipient.isAutoReset()) {
				eachRecipient.setTimeLastMail(0);
			}
		}
	}
}
