package unnamed;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

/**
 * A TrustManager that asks the user whether to trust a server certificate chain rejected by the
 * default TrustManager. Accepted chains are stored in a keystore file in the user's home directory.
 */
public class CertTrustManager implements X509TrustManager {

    // the default TrustManager
    private TrustManager defaultTrustManager = null;

    // hardcoded password for keystore
    private final char[] keystorePassword = (new String("changeit")).toCharArray();

    // file for keystore of https certificates, in the home directory of the user.
    // Note: if file is not found it will be created when a certificate is accepted.
    final String keystorePath = System.getProperty("user.home") + "/https-keystore";
    /**
     * This stays null when the keystore file does not exist yet.
     */
    private FileInputStream keystoreStream = null;

    // store the accepted answers
    private KeyStore keyStore = null;

    private static Logger log = Logger.getLogger(CertTrustManager.class);

    /**
     * The default TrustManager keeps the platform's trust store; the chains accepted earlier are
     * read from the keystore file, which checkServerTrusted consults.
     */
    public CertTrustManager() {
        // init the default TrustManager
        TrustManagerFactory tmf;
		try {
			// The SunJSSE provider is requested by name, so a runtime without it throws here.
			tmf = TrustManagerFactory.getInstance("SunX509",
			        "SunJSSE");
	        tmf.init( (KeyStore) null);
	        defaultTrustManager = tmf.getTrustManagers()[0];
	        if (defaultTrustManager == null)
	            throw new SSLException("Could not get default TrustManager instance.");

	        // open the keystore file if it exists
            try {
                this.keystoreStream = new FileInputStream(this.keystorePath);
            }
            catch (FileNotFoundException ex) {
                keystoreStream = null;
            }

            // init keystore; a null stream creates an empty keystore
            try {
                log.debug("KeyStore.getDefaultType "+KeyStore.getDefaultType());
                this.keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
                // A null stream gives an empty keystore. A wrong password or a damaged file throws
                // IOException, which reaches the outer catch and aborts construction.
                this.keyStore.load(this.keystoreStream, this.keystorePassword);
            }
            catch (KeyStoreException e) {
                log.debug("Loading of https keystore from file failed. error message: " + e.getMessage());
                // Only a KeyStoreException leaves keyStore null. Rejected chains are then never
                // offered to the user.
                this.keyStore = null;
            }
		} catch (Throwable e) {
			// Checked exceptions leave the constructor unchanged even though none are declared.
			throw sneakyThrow(e);
		}

    }

    @Override
    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    	((X509TrustManager)defaultTrustManager).checkClientTrusted(chain, authType);
    }


    /**
     * Check if the certificate chain sent by the server is trusted.
     * If the default TrustManager rejects the chain and the keystore file does not hold its
     * certificate, the user is asked whether to trust it.
     * An accepted chain is stored in the keystore file; otherwise the CertificateException is rethrown.
     *
     * @see javax.net.ssl.X509TrustManager#checkServerTrusted(java.security.cert.X509Certificate[], java.lang.String)
     */
    @Override
    public void checkServerTrusted(X509Certificate[] chain, String authType) {
    	// A null chain fails here with a NullPointerException, before the default check runs.
    	log.debug("got X509 certificate from server:");
    	for (int i = 0; i < chain.length; i++) {
    		log.debug("chain["+i+"]: "+chain[i].getIssuerDN().getName());
    	}
    	try {
    		// a CertificateException will be thrown in that call if the chain isn't trusted
    		log.debug("used tm = "+defaultTrustManager);
    		((X509TrustManager)defaultTrustManager).checkServerTrusted(chain, authType);

    	} catch (CertificateException expt) {
    		log.debug("in checkServerTrusted: authType: "+authType+", got certificate exception: "+expt.getMessage());
    		// the default TrustManager rejected the chain - ask the user if he likes to trust that certificate
    		if (this.keyStore != null && chain != null && chain.length != 0)
    		{
    			try {
    				// a chain accepted earlier is trusted without asking again
    				if (this.keyStore.getCertificateAlias(chain[0]) != null)
    					return;
    				boolean trusted = false;
					// This is a one-element array so the task run on the event thread can hand its
					// answer back.
					boolean[] resultBuffer = new boolean[1];
					// invokeAndWait throws when called on the event dispatch thread, so the dialog
					// is shown directly there.
					boolean isSwingThread = SwingUtilities.isEventDispatchThread();
					if (isSwingThread)
					{
						// invokeAndWait can't be used from the event dispatch thread, show the dialog directly
						CertificateDialog trustDialog = new CertificateDialog(this,chain);
						trusted = trustDialog.showDialog();
					}
					else
					{
						TrustDialogTask dialogTask = new TrustDialogTask(this,chain,resultBuffer);
						SwingUtilities.invokeAndWait(dialogTask);
						// invokeAndWait returns only after the task's run has finished, so the
						// answer is already stored.
						trusted = resultBuffer[0];
					}
    				
					log.info("certificate trusted "+trusted);
    				
    				// the user trusts that certificate chain
    				if (trusted == true) {
    					// add the certificate chain to the keystore file
    					for (int i = 0; i < chain.length; ++i)
	    					this.keyStore.setCertificateEntry(chain[i].getSubjectDN().toString(), chain[i]);
	    				// write out keystore
	    				FileOutputStream fos = new FileOutputStream(this.keystorePath);
	    				// Entries are keyed by subject DN, so a certificate with an equal subject
	    				// replaced the older entry. The whole keystore is rewritten.
	    				keyStore.store(fos, this.keystorePassword);
	    				fos.close();
	    				log.debug("Keystore saved in "+this.keystorePath);
    				}
    				// the user doesn't trust the server certificate chain - we will throw the exception
    				else
    					throw sneakyThrow(expt);
    			}
    			catch (Exception e) {
    				// in any other case except trusted == true we throw the CertificateException
    	    		log.debug("in checkServerTrusted: got exception type: "+e.getClass()+" message: "+e.getMessage());
    				// A "No" answer, an interrupted or failed dialog, and a failed save all end
    				// here, and each rethrows the original CertificateException.
    				throw sneakyThrow(expt);
    			}
    		}
    		else {
    	    		// no keystore available to store the chain - throw what we have.
    	    		throw sneakyThrow(expt);

    		}
    	}
    }

    /**
     * Returns the issuers accepted by the default TrustManager followed by the certificates
     * stored in the keystore file.
     */
    @Override
    public X509Certificate[] getAcceptedIssuers() {
    	// Default issuers come first, then every keystore entry. For example, 3 issuers plus 2
    	// stored certificates give 5 elements.
    	X509Certificate[] acceptedIssuers = ((X509TrustManager)defaultTrustManager).getAcceptedIssuers();
    	X509Certificate[] allCfs = acceptedIssuers;
    	log.debug("getAcceptedIssuers");
    	if (this.keyStore != null)
    		try {
    			// find more certificates in the keystore file if there are any
    			Enumeration<String> aliases = this.keyStore.aliases();
    			Vector<Certificate> cfs = new Vector<Certificate>();
				while (aliases.hasMoreElements() == true) {
					Object keyC = aliases.nextElement();
					Certificate certFromStore = this.keyStore.getCertificate(keyC.toString());
					cfs.add(certFromStore);
				}
				// When the keystore read fails, allCfs keeps the default issuers array.
				allCfs = new X509Certificate[acceptedIssuers.length + cfs.size()];
				Iterator<Certificate> keyStoreCerts = cfs.iterator();
				for (int i = 0; i < allCfs.length; ++i) {
					if (i < acceptedIssuers.length)
						allCfs[i] = acceptedIssuers[i];
					else
						allCfs[i] = (X509Certificate)keyStoreCerts.next();
				}
			} catch (KeyStoreException e) {
				// keep the default issuers only
			}
    	for (int i = 0; i < allCfs.length; i++)
        	log.debug("allCfs["+i+"]: "+allCfs[i].getIssuerDN());
    	return allCfs;
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original exception is thrown as is. The return type only lets
        // callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }
}
