package unnamed;

import java.security.cert.X509Certificate;

/**
 * Shows the trust dialog in the swing event queue.
 *
 */
final class TrustDialogTask implements Runnable {

	// reference to the trust manager, needed for the keystore path to show in the dialog.
	private CertTrustManager owner = null;
	
	/**
	 * The certificate chain.
	 */
	private final X509Certificate[] chain;
	
	/**
	 * Receives true if the certificate is to be trusted.
	 */
	private final boolean[] trustedResult;
	
	/**
	 * Creates the task to be executed in the Swing event queue.
	 * @param chain the certificate chain that shall be trusted.
	 */
	TrustDialogTask(CertTrustManager trustManager, X509Certificate[] chain, boolean[] trustedResult) {
		// The owner is passed on to the dialog, which reads its keystore path.
		this.owner = trustManager;
		this.chain = chain;
		this.trustedResult = trustedResult;
	}

	/**
	 * @see java.lang.Runnable#run()
	 */
	@Override
	public final void run() {
		// show a modal dialog
		CertificateDialog trustDialog = new CertificateDialog(this.owner,this.chain);
		// Only element 0 of the shared array is written. It stays false when the dialog is closed
		// or the chain is empty.
		this.trustedResult[0] = trustDialog.showDialog();
	}

}
