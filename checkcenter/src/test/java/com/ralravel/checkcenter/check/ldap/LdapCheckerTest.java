/*
 * Tests the LDAP checker against an in-memory directory started once for the class. The directory
 * has a plain and an LDAPS listener on loopback, an admin bind credential and one person entry
 * with two mail values, and its certificate is self-signed and kept in a temporary PKCS12
 * keystore. Each test writes a configuration with one LdapChecker and check c that reads cn and
 * mail of a DN, runs doCheck and inspects the result and messages. An access-log handler counts
 * connections still open, so a test can confirm that a failing check disconnects. For the class,
 * the default HTTPS socket factory is replaced with one that trusts the keystore, and it is
 * restored afterwards.
 */
package com.ralravel.checkcenter.check.ldap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.configuration.Configuration;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.util.ssl.KeyStoreKeyManager;
import com.unboundid.util.ssl.SSLUtil;
import com.unboundid.util.ssl.TrustStoreTrustManager;
import com.unboundid.util.ssl.cert.ManageCertificates;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The LDAP checker against an in-JVM directory on 127.0.0.1, plain and over LDAPS.
 */
public class LdapCheckerTest {

    /**
     * Shared by all tests; started in startDirectory and shut down in stopDirectory.
     */
    private static InMemoryDirectoryServer directory;
    /**
     * The previous default, kept so stopDirectory can put it back for other tests in the same JVM.
     */
    private static SSLSocketFactory defaultFactory;
    /** Connections the directory holds open, counted from its access log. */
    private static final AtomicInteger open = new AtomicInteger();

    @BeforeClass
    public static void startDirectory() throws Exception {
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
        // createTempFile only reserves a unique path; the empty file is removed so the certificate
        // tool creates the keystore at that path itself, and deleteOnExit removes it when the JVM
        // ends.
        File keyStore = File.createTempFile("ldaps", ".p12");
        keyStore.delete();
        keyStore.deleteOnExit();
        ManageCertificates.main((InputStream) null, null, null, "generate-self-signed-certificate", "--keystore", keyStore.getPath(),
                "--keystore-password", "secret", "--keystore-type", "PKCS12", "--alias", "server",
                "--subject-dn", "CN=127.0.0.1", "--subject-alternative-name-ip-address", "127.0.0.1");
        // Server side only: a key manager from the keystore and no trust manager.
        SSLUtil serverSsl = new SSLUtil(new KeyStoreKeyManager(keyStore, "secret".toCharArray(), "PKCS12", null), null);
        // Entries added below must lie under this base DN.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        // Lets the checker bind as admin; any other password fails with result code 49, as
        // wrongPasswordFails expects.
        config.addAdditionalBindCredentials("cn=admin,dc=example,dc=com", "secret");
        // The server calls this for each access-log record, possibly on its own threads, hence the
        // atomic counter. A CONNECT message counts up and a DISCONNECT message counts down, so
        // open is the number of client connections not yet closed.
        config.setAccessLogHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                if (record.getMessage().contains(" CONNECT "))
                    open.incrementAndGet();
                if (record.getMessage().contains(" DISCONNECT "))
                    open.decrementAndGet();
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Both listen on loopback with port 0, so the system picks the ports; port() reads them
        // back by the listener names given here.
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", loopback, 0, null),
                InMemoryListenerConfig.createLDAPSConfig("ldaps", loopback, 0, serverSsl.createSSLServerSocketFactory(), null));
        directory = new InMemoryDirectoryServer(config);
        // The base entry has to exist before the child entry below it can be added.
        directory.add("dn: dc=example,dc=com", "objectClass: top", "objectClass: domain", "dc: example");
        // Two mail values let bindAndReadAttributes check that both are listed under one attribute
        // name.
        directory.add("dn: uid=alice,dc=example,dc=com", "objectClass: inetOrgPerson", "uid: alice", "cn: Alice Example",
                "sn: Example", "mail: alice@example.com", "mail: a@example.com");
        directory.startListening();
        // as StartApp installs its trust manager for HTTPS, which LDAPS uses too
        defaultFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        // The final true makes the trust manager also check the certificate's validity dates.
        HttpsURLConnection.setDefaultSSLSocketFactory(new SSLUtil(new TrustStoreTrustManager(keyStore, "secret".toCharArray(), "PKCS12", true)).createSSLSocketFactory());
    }

    @AfterClass
    public static void stopDirectory() {
        // Restored before shutdown so the replaced factory does not outlive this class.
        HttpsURLConnection.setDefaultSSLSocketFactory(defaultFactory);
        // true also closes client connections that are still open.
        directory.shutDown(true);
    }

    /**
     * Writes a fresh temporary configuration per call. The connection snippet goes inside
     * connection after the host, and the DN goes into the query. The check's result is stored so
     * tests can read it with getResult.
     */
    private static Check run(String connection, String dn) throws Exception {
        File file = File.createTempFile("ldap", ".xml");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "<configuration environment=\"LDAP\" description=\"\" color=\"blue\"><checkList>"
                + "<checker className=\"com.ralravel.checkcenter.check.ldap.LdapChecker\">"
                + "<check className=\"com.ralravel.checkcenter.check.ldap.LdapCheck\"><id>c</id><name>ldap</name><selected>true</selected>"
                + "<data><ldapCheck><LDAP><connection><host>127.0.0.1</host>" + connection + "</connection>"
                + "<query><dn>" + dn + "</dn><attributes><attr>cn</attr><attr>mail</attr></attributes></query>"
                + "</LDAP></ldapCheck></data></check></checker></checkList></configuration>");
        Configuration configuration = new Configuration(file, new File("var/substitute_var.xsl"));
        LdapChecker checker = (LdapChecker) configuration.getCheckerList().get(0);
        Check check = checker.getCheckList().getCheck("c");
        check.setResult(checker.doCheck("c", configuration));
        return check;
    }

    /**
     * The name must be one of the listener names configured in startDirectory, ldap or ldaps.
     */
    private static String port(String listener) {
        return "<port>" + directory.getListenPort(listener) + "</port>";
    }

    @Test
    public void bindAndReadAttributes() throws Exception {
        Check check = run(port("ldap") + "<user>cn=admin,dc=example,dc=com</user><password>secret</password>", "uid=alice,dc=example,dc=com");
        assertEquals(check.getLongMessage().toString(), 0, check.getResult());
        assertEquals("successful", check.getShortMessage());
        String text = check.getLongMessage().toString();
        // The long message lists each attribute name followed by one line per value, in stored
        // order.
        assertTrue(text, text.contains("\nattribute name cn\nattribute value Alice Example"));
        assertTrue(text, text.contains("\nattribute name mail\nattribute value alice@example.com\nattribute value a@example.com"));
        // The password appears masked as eight x characters in the long message.
        assertTrue(text, text.contains("password=xxxxxxxx\n"));
    }

    @Test
    public void anonymousBindOverLdaps() throws Exception {
        // An anonymous bind over the LDAPS port; it succeeds only because the replaced default
        // factory trusts the self-signed certificate.
        Check check = run(port("ldaps") + "<anonymous>true</anonymous><ssl>true</ssl>", "uid=alice,dc=example,dc=com");
        assertEquals(check.getLongMessage().toString(), 0, check.getResult());
        assertTrue(check.getLongMessage().toString().contains("\nattribute value Alice Example"));
    }

    @Test
    public void failedQueryClosesTheConnection() throws Exception {
        // A valid bind but a DN with no entry, so the query fails with NameNotFoundException and
        // result 2.
        Check check = run(port("ldap") + "<user>cn=admin,dc=example,dc=com</user><password>secret</password>", "uid=nobody,dc=example,dc=com");
        assertEquals(2, check.getResult());
        assertTrue(check.getShortMessage(), check.getShortMessage().startsWith("javax.naming.NameNotFoundException"));
        // The DISCONNECT record can be logged after doCheck returns, so this polls up to 50 times
        // 100 ms, five seconds in all, and stops as soon as the count is 0.
        for (int i = 0; i < 50 && open.get() > 0; i++)
            Thread.sleep(100);
        assertEquals(0, open.get());
    }

    @Test
    public void wrongPasswordFails() throws Exception {
        Check check = run(port("ldap") + "<user>cn=admin,dc=example,dc=com</user><password>wrong</password>", "uid=alice,dc=example,dc=com");
        assertEquals(2, check.getResult());
        // LDAP result code 49 means invalid credentials.
        assertTrue(check.getShortMessage(), check.getShortMessage().startsWith("javax.naming.AuthenticationException: [LDAP: error code 49"));
    }
}
