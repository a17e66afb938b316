/*
 * Hands every check to the first X509TrustManager that the default-algorithm factory builds over
 * the platform's default trust store. A CertificateException is rethrown unchanged but undeclared.
 * A failure to find that manager surfaces when an instance is constructed, because the field is
 * initialized then.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * A TrustManager class that checks certificates with the platform's default TrustManager.
 *
 */
public final class TrustAllManager implements X509TrustManager {

    // the platform's default TrustManager that performs the checks
    private final X509TrustManager platformTrustManager = platformTrustManager();

    // the checks are handed over to the platform's default TrustManager
    @Override
    public final void checkClientTrusted( java.security.cert.X509Certificate[] chain, String authType) {
        try {
            // A rejected client chain reaches the caller as the same CertificateException object.
            platformTrustManager.checkClientTrusted(chain, authType);
        } catch (java.security.cert.CertificateException e) {
            throw sneakyThrow(e);
        }
    }
    @Override
    public final void checkServerTrusted( java.security.cert.X509Certificate[] chain, String authType) {
        try {
            // A rejected server chain propagates the same way. No user prompt or stored exception
            // applies here.
            platformTrustManager.checkServerTrusted(chain, authType);
        } catch (java.security.cert.CertificateException e) {
            throw sneakyThrow(e);
        }
    }
    @Override
    public final java.security.cert.X509Certificate[] getAcceptedIssuers() {return platformTrustManager.getAcceptedIssuers();}

    private static X509TrustManager platformTrustManager() {
        try {
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory load the platform's default trust store.
            tmf.init((KeyStore) null);
            // The first X509TrustManager found is used, and any later ones are ignored.
            for (TrustManager tm : tmf.getTrustManagers()) {
                if (tm instanceof X509TrustManager)
                    return (X509TrustManager) tm;
            }
        } catch (GeneralSecurityException e) {
            throw sneakyThrow(e);
        }
        // This line is reached only when the factory offers no X509TrustManager.
        throw new IllegalStateException("Could not get default X509TrustManager instance.");
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so this line throws the original Throwable as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(e)", although nothing
        // is ever returned.
        throw (T) thrown;
    }
}
