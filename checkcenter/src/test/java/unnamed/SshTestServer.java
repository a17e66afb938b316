package unnamed;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.server.shell.ProcessShellCommandFactory;
import org.apache.sshd.server.shell.ProcessShellFactory;

/**
 * In-JVM SSH server on 127.0.0.1 for tests. It runs the commands it gets as real processes and
 * speaks what ganymed-ssh2 262 knows (diffie-hellman-group14-sha1, ssh-rsa). User "tester" logs in
 * with password "secret" (also keyboard-interactive) or with the PEM key of getPrivateKeyFile().
 */
public class SshTestServer {

    private SshServer server;
    private File privateKeyFile;

    public static SshTestServer start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        final KeyPair userKey = generator.generateKeyPair();
        SshTestServer result = new SshTestServer();
        result.privateKeyFile = File.createTempFile("sshtest", ".pem");
        result.privateKeyFile.deleteOnExit();
        // the PKCS#8 form of a 2048-bit RSA key holds the PKCS#1 form (PEM "RSA PRIVATE KEY") after 26 bytes
        byte[] pkcs8 = userKey.getPrivate().getEncoded();
        String pem = "-----BEGIN RSA PRIVATE KEY-----\n"
                + Base64.getMimeEncoder(64, new byte[] {'\n'}).encodeToString(Arrays.copyOfRange(pkcs8, 26, pkcs8.length))
                + "\n-----END RSA PRIVATE KEY-----\n";
        Files.write(result.privateKeyFile.toPath(), pem.getBytes(StandardCharsets.US_ASCII));

        SshServer server = SshServer.setUpDefaultServer();
        server.setHost("127.0.0.1");
        server.setPort(0);
        SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
        hostKey.setAlgorithm(KeyUtils.RSA_ALGORITHM);
        server.setKeyPairProvider(hostKey);
        server.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
                Collections.singletonList(BuiltinDHFactories.dhg14), ServerBuilder.DH2KEX));
        server.setSignatureFactories(Collections.singletonList(BuiltinSignatures.rsa));
        server.setPasswordAuthenticator((user, password, session) -> "tester".equals(user) && "secret".equals(password));
        server.setPublickeyAuthenticator((user, key, session) -> "tester".equals(user) && KeyUtils.compareKeys(key, userKey.getPublic()));
        server.setCommandFactory(new ProcessShellCommandFactory());
        server.setShellFactory(new ProcessShellFactory("/bin/sh", "/bin/sh"));
        server.start();
        result.server = server;
        return result;
    }

    public int getPort() {
        return server.getPort();
    }

    public File getPrivateKeyFile() {
        return privateKeyFile;
    }

    /** The connections the server holds open. */
    public int sessionCount() {
        return server.getActiveSessions().size();
    }

    public void close() throws Exception {
        server.stop(true);
        privateKeyFile.delete();
    }
}
