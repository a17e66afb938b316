package com.ralravel.checkcenter.mail;

/**
 * Connection to a server
 * 
 */
public interface MailConnection {
	/**
	 * Debug flag and proxy of the connection used to send notification mail.
	 */
	boolean isDebug();

	MailProxy getProxy();
}
