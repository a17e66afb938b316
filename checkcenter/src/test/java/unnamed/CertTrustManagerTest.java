package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.Comparator;
import java.util.stream.Stream;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An unknown server certificate is offered for trust; a trusted one is stored in the user's
 * https-keystore and not asked for again at the next start.
 */
public class CertTrustManagerTest {

    private static final String TITLE = "Untrusted server certificate for SSL connection";
    private String realHome;
    private SSLSocketFactory realFactory;
    private File home;
    private HttpsServer server;

    @Before
    public void startServer() throws Exception {
        realHome = System.getProperty("user.home");
        realFactory = HttpsURLConnection.getDefaultSSLSocketFactory();
        home = Files.createTempDirectory("jcc-cert").toFile();
        System.setProperty("user.home", home.getPath());
        File serverKeys = new File(home, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "server",
                "-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
                "-keystore", serverKeys.getPath(), "-storepass", "secret", "-keypass", "secret").inheritIO().start();
        assertEquals(0, keytool.waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(serverKeys)) {
            keys.load(in, "secret".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "secret".toCharArray());
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(context));
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() throws IOException {
        server.stop(0);
        System.clearProperty("javax.net.ssl.trustStore");
        System.clearProperty("javax.net.ssl.trustStorePassword");
        System.setProperty("user.home", realHome);
        HttpsURLConnection.setDefaultSSLSocketFactory(realFactory);
        try (Stream<Path> files = Files.walk(home.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        }
    }

    /** Starts as StartApp installs the trust manager, then asks the server; answer is the button pressed if asked. */
    private boolean[] get(String answer) throws Exception {
        SSLContext sc = SSLContext.getInstance("TLS");
        sc.init(null, new TrustManager[] {new CertTrustManager()}, new SecureRandom());
        HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

        boolean[] askedAndDone = new boolean[2];
        Thread user = new Thread(() -> {
            while (!askedAndDone[1] && !askedAndDone[0]) {
                for (Window w : Window.getWindows())
                    if (w instanceof JDialog && w.isShowing() && TITLE.equals(((JDialog) w).getTitle())) {
                        askedAndDone[0] = true;
                        AbstractButton button = findButton((JDialog) w, answer);
                        SwingUtilities.invokeLater(button::doClick);
                    }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        user.start();
        HttpsURLConnection connection = (HttpsURLConnection) new URL("https://127.0.0.1:" + server.getAddress().getPort() + "/").openConnection();
        try {
            assertEquals(200, connection.getResponseCode());
        } finally {
            connection.disconnect();
            askedAndDone[1] = true;
            user.join();
        }
        return askedAndDone;
    }

    private static AbstractButton findButton(java.awt.Container root, String text) {
        for (java.awt.Component c : root.getComponents()) {
            if (c instanceof AbstractButton && text.equals(((AbstractButton) c).getText()))
                return (AbstractButton) c;
            if (c instanceof java.awt.Container && findButton((java.awt.Container) c, text) != null)
                return findButton((java.awt.Container) c, text);
        }
        return null;
    }

    @Test
    public void trustedCertificateIsStoredAndNotAskedForAgain() throws Exception {
        File store = new File(home, "https-keystore");
        try {
            get("No");
            fail("a declined certificate must fail the connection");
        } catch (IOException expected) {
            assertFalse(store.exists());
        }
        assertTrue(get("Yes")[0]);
        assertTrue(store.exists());
        // next start: the stored certificate is trusted without asking
        assertFalse(get("No")[0]);
    }

    @Test
    public void theJvmTrustStoreStaysTrustedOnceACertificateWasStored() throws Exception {
        // the JVM's trust store trusts the server, as it trusts a public CA
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(new File(home, "server.p12"))) {
            keys.load(in, "secret".toCharArray());
        }
        KeyStore jvmStore = KeyStore.getInstance("PKCS12");
        jvmStore.load(null, null);
        jvmStore.setCertificateEntry("ca", keys.getCertificate("server"));
        File jvmStoreFile = new File(home, "cacerts");
        try (FileOutputStream out = new FileOutputStream(jvmStoreFile)) {
            jvmStore.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", jvmStoreFile.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        // the keystore of accepted certificates exists, as once one was accepted
        jvmStore.deleteEntry("ca");
        try (FileOutputStream out = new FileOutputStream(new File(home, "https-keystore"))) {
            jvmStore.store(out, "changeit".toCharArray());
        }
        assertFalse(get("No")[0]);
    }
}
