/*
 * Checks the notification mail sent after runs, over SMTP to a Wiser sink started once for the
 * class on a free loopback port, and over EWS to a local ExchangeServer. Each test builds a
 * one-check configuration with configuration(), then either attaches its NotificationMail to a
 * main window started on the example configurations and runs the checks, or calls the mailer
 * directly. The sink keeps messages across tests, so counts are taken relative to the number held
 * before each test. The @After stop puts back the template and logo files a test kept.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;
import com.ralravel.checkcenter.mail.NotificationMail;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message.RecipientType;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.subethamail.smtp.auth.EasyAuthenticationHandlerFactory;
import org.subethamail.wiser.Wiser;

import stubs.ExchangeServer;

/**
 * Notification mail after a run of the example checks: over SMTP to an in-JVM sink and over EWS
 * to the Exchange stand-in, both on 127.0.0.1.
 */
public class NotificationMailTest {

    static final File TEMPLATE = new File("mail", "mail.xsl");
    static final File LOGO = new File("mail", "logo.png");

    /**
     * Holds every message received during the class; tests index it from their own starting count.
     */
    static Wiser wiser = new Wiser();
    /**
     * User names of accepted SMTP logins; it is never cleared, so the login test's expected list
     * holds only while no other test logs in.
     */
    static List<String> logins = new ArrayList<String>();

    @BeforeClass
    public static void startSink() throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        // Binding to port 0 lets the system pick a free loopback port; the socket is closed at
        // once so the sink can bind that port itself.
        ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        wiser.setPort(socket.getLocalPort());
        socket.close();
        wiser.getServer().setBindAddress(InetAddress.getLoopbackAddress());
        // Any other password throws LoginFailedException and fails the login; only accepted logins
        // record the user name.
        wiser.getServer().setAuthenticationHandlerFactory(new EasyAuthenticationHandlerFactory((user, password) -> {
            if (!password.equals("secret"))
                throw new org.subethamail.smtp.auth.LoginFailedException();
            logins.add(user);
        }));
        wiser.start();
    }

    @AfterClass
    public static void stopSink() {
        wiser.stop();
    }

    @After
    public void close() throws Exception {
        WindowTestSupport.stop();
    }

    @Test
    public void runMailsResultsAndGraphOverSmtpOncePerFreq() throws Exception {
        WindowTestSupport.keep(TEMPLATE);
        WindowTestSupport.keep(LOGO);
        // Adds a logo image right after the graph image in the template, so the mail must embed a
        // second file read from disk.
        Files.writeString(TEMPLATE.toPath(), Files.readString(TEMPLATE.toPath())
                .replace("<img src=\"cid:graph.png\"/>", "<img src=\"cid:graph.png\"/><img src=\"cid:logo.png\"/>"));
        Files.copy(ResourceLoader.class.getResourceAsStream("check_green.png"), LOGO.toPath());
        // Errors go to one address; successes go to another with freq 3600, which the two runs
        // below show lets only one success mail through.
        Configuration mail = configuration("<smtpConnection><host>127.0.0.1</host><port>" + wiser.getServer().getPort()
                + "</port></smtpConnection>", "<onError><to>ops@example.org</to></onError>"
                + "<onSucces><to freq=\"3600\">team@example.org</to></onSucces>");
        MainWindow window = WindowTestSupport.start();
        // Only the notification mail of the parsed configuration is used; the checks that run are
        // those of the example configuration.
        window.getConfiguration().setNotificationMail(mail.getNotificationMail());
        WindowTestSupport.embedGraph(window, "HelloWorld status");
        int before = wiser.getMessages().size();
        WindowTestSupport.run(window);
        WindowTestSupport.run(window);

        // The second run adds no message, since the success address is not due again within its
        // freq.
        assertEquals(before + 1, wiser.getMessages().size());
        MimeMessage message = wiser.getMessages().get(before).getMimeMessage();
        // The subject is the configured Nightly with JCC Ok appended for a run without failures.
        assertEquals("Nightly JCC Ok", message.getSubject());
        assertEquals("jcc@example.org", message.getFrom()[0].toString());
        assertEquals("team@example.org", message.getRecipients(RecipientType.TO)[0].toString());
        MimeMultipart parts = (MimeMultipart) message.getContent();
        String html = (String) parts.getBodyPart(0).getContent();
        // The HTML part holds the run's greeting and the graph image, written as an HTML img tag
        // without the closing slash the template uses.
        assertTrue(html, html.contains("Hello Alice") && html.contains("<img src=\"cid:graph.png\">"));
        // The logo comes as part 1 and the graph as part 2, under the Content-ID that
        // cid:graph.png in the template refers to.
        assertEquals("logo.png", parts.getBodyPart(1).getFileName());
        assertEquals("graph.png", parts.getBodyPart(2).getFileName());
        assertEquals("<graph.png>", parts.getBodyPart(2).getHeader("Content-ID")[0]);
        assertFalse("mail/logo.png left open", isOpen(LOGO));
    }

    /** Whether this process holds the file open. */
    static boolean isOpen(File file) throws Exception {
        // Each entry of /proc/self/fd links to a file this process holds open, so its canonical
        // path is that file's; this needs a system with /proc, such as Linux.
        for (File fd : new File("/proc/self/fd").listFiles())
            if (fd.getCanonicalFile().equals(file.getCanonicalFile()))
                return true;
        return false;
    }

    @Test
    public void smtpLoginErrorRecipientsDelayAndAutoReset() throws Exception {
        // The error to address has freq and autoReset, the cc address freq and delay; the asserts
        // below show the cc is not mailed on these sends.
        String recipients = "<onError><to freq=\"3600\" autoReset=\"true\">oncall@example.org</to>"
                + "<cc freq=\"3600\" delay=\"true\">boss@example.org</cc></onError><onSucces><to>team@example.org</to></onSucces>";
        Configuration cfg = configuration("<smtpConnection><host>127.0.0.1</host><port>" + wiser.getServer().getPort()
                + "</port><user>jcc</user><password>secret</password></smtpConnection>", recipients);
        Checker checker = (Checker) cfg.getCheckerList().get(0);
        // Result 2 marks the first check as failed, so the error recipients apply and the subject
        // counts one failed check.
        checker.getCheckList().getCheck(0).setResult(2);
        NotificationMail notificationMail = cfg.getNotificationMail();
        int before = wiser.getMessages().size();

        // Trace: due at first; sent; not due within freq; reset(true) keeps it waiting;
        // reset(false) makes it due again; sent; the third send finds no one due, leaving two
        // messages.
        assertTrue(notificationMail.shouldSend(true));
        cfg.getMailer().send();
        assertFalse(notificationMail.shouldSend(true));
        notificationMail.reset(true);
        assertFalse(notificationMail.shouldSend(true));
        notificationMail.reset(false);
        assertTrue(notificationMail.shouldSend(true));
        cfg.getMailer().send();
        // nobody is due now: nothing to send
        cfg.getMailer().send();

        assertEquals(before + 2, wiser.getMessages().size());
        for (int i = before; i < before + 2; i++) {
            MimeMessage message = wiser.getMessages().get(i).getMimeMessage();
            assertEquals("Nightly JCC Error : 1 check failed!", message.getSubject());
            assertEquals("oncall@example.org", message.getRecipients(RecipientType.TO)[0].toString());
            assertNull(message.getRecipients(RecipientType.CC));
        }
        // One login per message sent, each as the configured user.
        assertEquals(Arrays.asList("jcc", "jcc"), logins);

        Configuration wrong = configuration("<smtpConnection><host>127.0.0.1</host><port>" + wiser.getServer().getPort()
                + "</port><user>jcc</user><password>guess</password></smtpConnection>", recipients);
        try {
            wrong.getMailer().send();
            fail("sent with a wrong password");
        } catch (Exception expected) {
            assertEquals(before + 2, wiser.getMessages().size());
        }
    }

    @Test
    public void runMailsOverEwsWithImagesAndWithout() throws Exception {
        // a second image beside the graph, as a template of one's own may show
        WindowTestSupport.keep(TEMPLATE);
        WindowTestSupport.keep(LOGO);
        Files.writeString(TEMPLATE.toPath(), Files.readString(TEMPLATE.toPath())
                .replace("<img src=\"cid:graph.png\"/>", "<img src=\"cid:graph.png\"/><img src=\"cid:logo.png\"/>"));
        Files.copy(ResourceLoader.class.getResourceAsStream("check_green.png"), LOGO.toPath());
        ExchangeServer exchange = new ExchangeServer(0);
        exchange.start();
        Configuration mail = configuration("<ewsConnection><serviceUri>" + exchange.getServiceUri()
                + "</serviceUri><user>jcc</user><password>secret</password></ewsConnection>",
                "<onSucces><to>team@example.org</to><cc>boss@example.org</cc></onSucces>");
        MainWindow window = WindowTestSupport.start();
        window.getConfiguration().setNotificationMail(mail.getNotificationMail());
        WindowTestSupport.embedGraph(window, "HelloWorld status");
        WindowTestSupport.run(window);
        // Removing the embedded graph before the second run is what leaves that mail without
        // attachments.
        SwingUtilities.invokeAndWait(() -> window.showGraph(null));
        WindowTestSupport.run(window);
        exchange.stop();

        List<ExchangeServer.Message> sent = exchange.getSentMessages();
        assertEquals(2, sent.size());
        for (ExchangeServer.Message message : sent) {
            assertEquals("Nightly JCC Ok", message.subject);
            assertEquals(Arrays.asList("team@example.org"), message.to);
            assertEquals(Arrays.asList("boss@example.org"), message.cc);
            assertEquals("HTML", message.bodyType);
            assertTrue(message.body, message.body.contains("Hello Alice"));
        }
        // The first mail carries both images, each under its file name as content ID; the graph
        // bytes start with the PNG signature and the logo bytes equal the file.
        assertEquals("graph.png", sent.get(0).contentIds.get("graph.png"));
        assertArrayEquals(new byte[] { (byte) 0x89, 'P', 'N', 'G' }, Arrays.copyOf(sent.get(0).attachments.get("graph.png"), 4));
        assertEquals("logo.png", sent.get(0).contentIds.get("logo.png"));
        assertArrayEquals(Files.readAllBytes(LOGO.toPath()), sent.get(0).attachments.get("logo.png"));
        // With no graph shown, the second mail has no attachments at all, not even the logo the
        // template still refers to.
        assertTrue(sent.get(1).attachments.isEmpty());
    }

    /** A configuration with one HelloWorld check and the given mail connection and recipients. */
    static Configuration configuration(String connection, String recipients) throws Exception {
        File file = new File(Files.createTempDirectory("mail").toFile(), "mail.xml");
        Files.writeString(file.toPath(), "<configuration environment=\"Mail\"><checkList>"
                + "<checker className=\"com.ralravel.jcc.helloworld.HelloWorldChecker\">"
                + "<check className=\"com.ralravel.jcc.helloworld.HelloWorldCheck\"><id>m1</id><name>Hello Bob</name>"
                + "<selected>true</selected><data><helloWorldCheck><userName>Bob</userName></helloWorldCheck></data></check>"
                + "</checker></checkList><notificationMail enable=\"true\">" + connection
                + "<subject>Nightly</subject><from>jcc@example.org</from><recipients>" + recipients
                + "</recipients></notificationMail></configuration>");
        // The relative stylesheet path resolves against the working directory.
        return new Configuration(file, new File("var/substitute_var.xsl"));
    }
}
