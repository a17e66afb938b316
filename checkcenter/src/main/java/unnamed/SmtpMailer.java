/*
 * Builds the notification e-mail for a run of checks and sends it over SMTP. The constructor turns
 * the configured SMTP connection into a mail session, and send reuses that session. The session
 * asks for credentials only when both a user and a password are given. send builds a related
 * multipart message from the rendered HTML, the images the HTML refers to and an optional
 * statistics chart. It then picks the error or success distribution by the error count, skips
 * recipients that were mailed too recently, and stamps each recipient that was included.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.mail.Distribution;
import com.ralravel.checkcenter.mail.NotificationMail;
import com.ralravel.checkcenter.mail.Recipient;
import com.ralravel.checkcenter.mail.SmtpConnection;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.imageio.ImageIO;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public final class SmtpMailer extends Mailer {
	
	private Session session = null;
	private static Logger logger = Logger.getLogger(SmtpMailer.class);
	
	public SmtpMailer(Configuration conf) {
		super(conf);
		
		// The notification connection must be an SmtpConnection, or this cast throws
		// ClassCastException and no mailer is built.
		SmtpConnection smtpConn = ((SmtpConnection) conf.getNotificationMail().getConnection());
		
		String user = smtpConn.getUser();
		String password = smtpConn.getPassword();
		
		// Create a properties instance
		final Properties props = new Properties();
		props.put("mail.smtp.host", smtpConn.getHost());
		props.put("mail.smtp.port", smtpConn.getPort() + "");
		props.put("mail.smtp.starttls.enable", Boolean.toString(smtpConn.isTls()));
	
        SmtpAuthenticator auth = null;
		// Authentication is turned on only when the user and the password are both non-null and
		// non-empty; otherwise the session gets a null authenticator and no mail.smtp.auth
		// property.
		if ((smtpConn.getUser() != null) && (smtpConn.getPassword() != null)
				&& (smtpConn.getUser().length() > 0)
				&& (smtpConn.getPassword().length() > 0)) {
			props.put("mail.smtp.auth", "true");
			auth = new SmtpAuthenticator(this, user, password);
		}
		// getInstance builds a new session from these properties, not the shared default one.
		session = Session.getInstance(props, auth);
	}
	
	@Override
	public final void send() {
		NotificationMail notifMail = configuration.getNotificationMail();
		
		Message msg = new MimeMessage(session);
		try {			
			// Set the from header field
			msg.setFrom(new InternetAddress(notifMail.getFrom()));
			
			// The error count chooses both the subject and the distribution list. For example,
			// subject "Prod" with 2 errors gives "Prod JCC Error : 2 checks failed!", and with 0
			// errors gives "Prod JCC Ok".
			int errorCount = configuration.getErrorCount();
			
			// Set the subject
			String subject = notifMail.getSubject() != null ? notifMail.getSubject() : "";
			if (subject.length() > 0) {
				subject += " ";
			}
			if (errorCount > 0) {
				msg.setSubject(subject + "JCC Error : " + errorCount + (errorCount > 1 ? " checks" : " check") + " failed!");
			}
			else {
				msg.setSubject(subject + "JCC Ok");
			} 
			
			// The "related" subtype lets the HTML part show the image parts added below inline,
			// through their Content-IDs.
			MimeMultipart msgBodyMultipart = new MimeMultipart("related");
			
			BodyPart msgBodyHtmlPart = new MimeBodyPart();
			String htmlContent = renderMail();
			
			msgBodyHtmlPart.setContent(htmlContent, "text/html");			
			msgBodyMultipart.addBodyPart(msgBodyHtmlPart);
			
			// Images referenced by the HTML content
			for (File chartFile : findAttachments(htmlContent)) {
				BodyPart msgBodyImagePart = new MimeBodyPart();
				ByteArrayDataSource bds;
				try (FileInputStream fis = new FileInputStream(chartFile)) {
					// ByteArrayDataSource reads the whole file into memory, so the stream can be
					// closed before the message is sent.
					bds = new ByteArrayDataSource(fis, "image/png");
				}
				msgBodyImagePart.setDataHandler(new DataHandler(bds));
				// The file name in angle brackets becomes the Content-ID that a cid: reference in
				// the HTML resolves to.
				msgBodyImagePart.setHeader("Content-ID", "<" + chartFile.getName() + ">");
				msgBodyImagePart.setFileName(chartFile.getName());
				msgBodyMultipart.addBodyPart(msgBodyImagePart);
			}
			
			// Global stats graph
			try {
				// The chart has its own try block, so a failure here is only logged and the mail
				// is still sent without graph.png.
				Graph graph = configuration.getGraph();
				if (graph != null) {
					File statFile = ChartHelper.getStatisticsFile(false);
					ArrayList checkRegister = new ArrayList();
					JFreeChart chartGraph = ChartHelper.buildChart(statFile, graph,checkRegister);
					ChartPanel chartP = new ChartPanel(chartGraph);
					chartP.setPreferredSize(new Dimension(568, 380));
					checkRegister.clear();
					
					ByteArrayOutputStream bArrOutPut = new ByteArrayOutputStream();
					// The PNG's size comes from these arguments; the panel's preferred size plays
					// no part in the bytes written.
					BufferedImage bufImg = chartP.getChart().createBufferedImage(568, 380);
					ImageIO.write(bufImg, "png", bArrOutPut);
					ByteArrayInputStream bArrayInputStream = new ByteArrayInputStream(bArrOutPut.toByteArray());
					
					BodyPart msgBodyImagePart = new MimeBodyPart();
					ByteArrayDataSource bds = new ByteArrayDataSource(bArrayInputStream, "image/png");

					msgBodyImagePart.setDataHandler(new DataHandler(bds));
					msgBodyImagePart.setHeader("Content-ID", "<graph.png>");
					msgBodyImagePart.setFileName("graph.png");
					msgBodyMultipart.addBodyPart(msgBodyImagePart);
				}
			}
			catch (Exception graphException) {
				logger.error("Smtp could not create graph",graphException);
			}
			
			msg.setContent(msgBodyMultipart);
			
			// add all address
			
			Distribution distrib = null;
		 	// If the chosen distribution is null, no recipients are added, nothing is sent and no
		 	// one is stamped.
		 	if (errorCount > 0) {
		 		distrib = notifMail.getErrorDistribution();
			}
			else {
				distrib = notifMail.getSuccesDistribution();
			}
		 	
		 	if (distrib != null) {
				long currentTime = System.currentTimeMillis();
				ArrayList<Recipient> mailed = new ArrayList<Recipient>();
				for (Recipient recipient: distrib.getMailToList()) {
					// The frequency is in seconds and the times are in milliseconds. A recipient
					// with frequency 3600 who was last mailed at time T is included only once more
					// than 3,600,000 ms have passed since T.
					if (currentTime-recipient.getTimeLastMail()>(recipient.getFreq())*1000) {
						msg.addRecipient(Message.RecipientType.TO,new InternetAddress(recipient.getAddress()));
						mailed.add(recipient);
					}
				}
				
				for (Recipient recipient: distrib.getMailCcList()) {
					if (currentTime-recipient.getTimeLastMail()>(recipient.getFreq())*1000) {
						msg.addRecipient(Message.RecipientType.CC,new InternetAddress(recipient.getAddress()));
						mailed.add(recipient);
					}
				}
				
				// When disabled, recipients are still selected and stamped, but nothing is sent; with
				// every recipient inside its frequency window there is nothing to send.
				if (notifMail.isEnable() && !mailed.isEmpty()) {
					System.out.println("sending message");
					Transport.send(msg);
					System.out.println("message sended");
				}
				// Stamped only once sent, so a failed send leaves the recipients due.
				for (Recipient recipient: mailed) {
					recipient.setTimeLastMail(currentTime);
				}
		 	}
		} catch (Throwable ex) {
			// Every failure, including checked ones such as MessagingException or IOException,
			// reaches the caller unchanged.
			throw rethrow(ex);
		}
	}

	// Rethrows any throwable unchanged, checked ones included, without declaring them
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
