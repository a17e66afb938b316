/*
 * Hands the mail session the username and password given at construction whenever it asks for SMTP
 * credentials; the mailer argument is not kept.
 */
package unnamed;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

final class SmtpAuthenticator extends Authenticator {

	private final String username;
	private final String password;

	SmtpAuthenticator(SmtpMailer mailer, String username, String password) {
		this.username = username;
		this.password = password;
	}

	@Override
	protected final PasswordAuthentication getPasswordAuthentication() {
		return new PasswordAuthentication(username, password);
	}
}
