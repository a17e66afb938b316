package unnamed;

import com.ralravel.checkcenter.check.http.HTTPChecker;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Hostname verifier that logs the compared hosts and leaves the decision to
 * the platform's default hostname verifier.
 */
public final class LoggingHostnameVerifier implements HostnameVerifier {

    /**
     * Captured once at class load, before any later setDefaultHostnameVerifier call takes effect.
     */
    private static final HostnameVerifier PLATFORM_VERIFIER = HttpsURLConnection
            .getDefaultHostnameVerifier();

    public LoggingHostnameVerifier(HTTPChecker parent) {
    }

    /**
     * Logs the URL host and the peer host of the session.
     * 
     * @param urlHostName
     *            Hostname of the URL.
     * @param session
     *            Session.
     * @return the result of the platform's default hostname verifier.
     */
    @Override
    public final boolean verify(final String urlHostName, final SSLSession session) {
        HTTPChecker.log.warn("Warning: URL Host: " + urlHostName + " vs. " + (session != null ? session.getPeerHost() : ""));
        // Refuses when there is no platform verifier, or when the captured default is this class,
        // since delegating to it would recurse.
        if (PLATFORM_VERIFIER == null || PLATFORM_VERIFIER instanceof LoggingHostnameVerifier) {
            return false;
        }
        return PLATFORM_VERIFIER.verify(urlHostName, session);
    }

}
