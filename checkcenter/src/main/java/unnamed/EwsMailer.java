/*
 * Sends the check-run notification through Exchange Web Services. It picks an Exchange version and
 * sets credentials, an optional proxy and the service URL from the notification connection. It
 * then builds an HTML message whose subject and recipients depend on the configuration's error
 * count. The body comes from the inherited renderMail, and image files found in it plus an
 * optional statistics chart are attached. Recipients come from the error or success distribution,
 * filtered by their mail frequency, and each picked recipient's last-mail time is updated after
 * the send step, so later runs skip them until their frequency has passed.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.configuration.Graph;
import com.ralravel.checkcenter.mail.Distribution;
import com.ralravel.checkcenter.mail.EwsConnection;
import com.ralravel.checkcenter.mail.MailProxy;
import com.ralravel.checkcenter.mail.NotificationMail;
import com.ralravel.checkcenter.mail.Recipient;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import lombok.SneakyThrows;

import microsoft.exchange.webservices.data.core.ExchangeService;
import microsoft.exchange.webservices.data.core.WebProxy;
import microsoft.exchange.webservices.data.core.enumeration.misc.ExchangeVersion;
import microsoft.exchange.webservices.data.core.enumeration.property.BodyType;
import microsoft.exchange.webservices.data.core.service.item.EmailMessage;
import microsoft.exchange.webservices.data.credential.WebCredentials;
import microsoft.exchange.webservices.data.credential.WebProxyCredentials;
import microsoft.exchange.webservices.data.property.complex.FileAttachment;
import microsoft.exchange.webservices.data.property.complex.MessageBody;

import org.apache.log4j.Logger;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

public final class EwsMailer extends Mailer
{
    private static Logger log = Logger.getLogger(EwsMailer.class);

    public EwsMailer(Configuration configuration)
    {
        super(configuration);
    }

    /**
     * Checked exceptions from the EWS calls, URI parsing and the explicit throw below escape
     * unchecked through SneakyThrows, so a failure before message.send() ends the run before any
     * recipient is stamped.
     */
    @Override
    @SneakyThrows
    public final void send()
    {
    	//TODO: move all this to the ews connection test button?!
    	
        NotificationMail nfm = configuration.getNotificationMail();     

    	ExchangeService service = null;
    	
        //find right server version
        for(ExchangeVersion version : ExchangeVersion.values())
        {
        	try
        	{
				service = new ExchangeService(version);
				//found right server version
				break;
			} catch (Exception e)
			{
				System.out.println("Server is not " + version + ". Trying next ExchangeVersion.");
			}
        }
        
        // The service is still null here only when every version's constructor threw.
        if(service == null)
        	throw new Exception("Cannot intstanciate a EWS service");
        
        // The cast requires the notification mail's connection to be an EwsConnection; a null
        // domain is passed to the credentials as an empty string.
        EwsConnection ewsConnection = (EwsConnection)nfm.getConnection();
        WebCredentials credentials = new WebCredentials(ewsConnection.getUser(), ewsConnection.getPassword(), ewsConnection.getDomain() == null ? "" : ewsConnection.getDomain());
		service.setCredentials(credentials);
		
		// Trace output follows the connection's debug flag.
		service.setTraceEnabled(ewsConnection.isDebug());
		
		//set the proxy
		MailProxy mailProxy = ewsConnection.getProxy();
		
		if(mailProxy != null)
		{
			WebProxy webProxy = new WebProxy(mailProxy.getHost(), mailProxy.getPort());
			// Credentials are added to the proxy only when user and password are both non-null and
			// non-blank after trimming; otherwise the proxy built just above is kept without them.
			if(mailProxy.getUser() != null && mailProxy.getPassword() != null &&
					mailProxy.getUser().trim().length() > 0 && mailProxy.getPassword().trim().length() > 0)
			{
				webProxy = new WebProxy(mailProxy.getHost(), mailProxy.getPort(), new WebProxyCredentials(mailProxy.getUser(), mailProxy.getPassword(), mailProxy.getDomain() == null ? "" : mailProxy.getDomain()));
			}
			
			// A configured but disabled proxy is built and then left unused, so the service
			// connects without a proxy.
			if(mailProxy.isEnable())
				service.setWebProxy(webProxy);
		}

		// A malformed service URI throws URISyntaxException here, before any message exists.
		service.setUrl(new URI(ewsConnection.getServiceUri()));

		EmailMessage message = new EmailMessage(service);
                      
        int errorNb = this.configuration.getErrorCount();
        
        // A non-empty configured subject becomes a prefix with a trailing space: subject "Nightly"
        // with 2 errors gives "Nightly JCC Error : 2 checks failed!", while a null subject with no
        // errors gives "JCC Ok".
        String subject = nfm.getSubject() != null ? nfm.getSubject() : "";
        if(subject.length() > 0) subject+=" ";
        if (errorNb > 0)
        {
			message.setSubject(subject+"JCC Error : " + errorNb + (errorNb > 1 ? " checks" : " check") + " failed!");
        } else
        {
            message.setSubject(subject+"JCC Ok");
        }

        String html = renderMail();
        													
		MessageBody mb = new MessageBody(BodyType.HTML, html);
		message.setBody(mb);
		
		//find image attachments
        ArrayList<File> files = findAttachments(html);
        for(File attFile : files)
        {
			// Given by path, the file is opened and closed while the message is written.
			FileAttachment attachment = message.getAttachments().addFileAttachment(attFile.getName(), attFile.getPath());
			// The attachment's content id is set to the file's name.
			attachment.setContentId(attFile.getName());
		}
		
		//build statistics graph
		try
		{
			// Any failure while building or attaching the chart is logged and swallowed, so the
			// mail still goes out, only without graph.png.
			Graph graph = this.configuration.getGraph();

			if(graph != null)
			{
	            File statisticsFile = ChartHelper.getStatisticsFile(false);
	            ArrayList argList = new ArrayList();
	            JFreeChart chart = ChartHelper.buildChart(statisticsFile, graph, argList);
	            ChartPanel cp = new ChartPanel(chart);
	            cp.setPreferredSize(new Dimension(568,380));
	            argList.clear();
	            ByteArrayOutputStream bos = new ByteArrayOutputStream();
	            // The chart is rendered straight to a 568 by 380 PNG in memory and attached from a
	            // byte stream; the panel's preferred size plays no part in this image.
	            BufferedImage bi = cp.getChart().createBufferedImage(568,380);
	            ImageIO.write(bi, "png", bos);
	            InputStream graphStream = new ByteArrayInputStream(bos.toByteArray());
				FileAttachment attachment = message.getAttachments().addFileAttachment("graph.png", graphStream);
				attachment.setContentId("graph.png");
				
	        }
		}
		catch (Exception e)
		{
			log.error("EwsMailer could not create graph", e);
		}
        
        //process list of mail addresses
        //select error/ok mail list
        Distribution distribution = null;
        // Any failed check selects the error distribution and zero failures select the success
        // one; a null distribution means nothing is sent and nobody is stamped.
        if (errorNb > 0) distribution = nfm.getErrorDistribution();
        else distribution = nfm.getSuccesDistribution();

        if (distribution != null)
        {
            // One timestamp serves the whole run, so every frequency check and every stamp below
            // uses the same instant.
            long systemTime = System.currentTimeMillis();
            ArrayList<Recipient> mailed = new ArrayList<Recipient>();

            ArrayList<Recipient> mailToList = distribution.getMailToList();
            for(Recipient recipient : mailToList)
            {
                // Frequency is in seconds against millisecond times: with freq 3600 and a last
                // mail 1,800,000 ms ago, 1,800,000 is not greater than 3,600,000, so the recipient
                // is skipped; an exactly equal gap is skipped as well.
                if (systemTime - recipient.getTimeLastMail() > recipient.getFreq() * 1000)
                {
					message.getToRecipients().add(recipient.getAddress());
                    mailed.add(recipient);
                }
            }

            ArrayList<Recipient> mailCcList = distribution.getMailCcList();
            for(Recipient recipient : mailCcList)
            {
                if (systemTime - recipient.getTimeLastMail() > recipient.getFreq() * 1000)
                {
					// A recipient due in both lists goes into To and Cc and appears twice in
					// mailed; both stamps use the same systemTime.
					message.getCcRecipients().add(recipient.getAddress());
                    mailed.add(recipient);
                }
            }

            // With every recipient inside its frequency window there is nothing to send.
            if (nfm.isEnable() && !mailed.isEmpty())
            {
            	message.send();
            }
            // Stamped only once sent, so a failed send leaves the recipients due; a disabled mail
            // still restarts each recipient's waiting time.
            for (Recipient recipient : mailed)
            {
                recipient.setTimeLastMail(systemTime);
            }
        }
 	}
}
