package unnamed;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * A dialog to ask the user if a certificate chain delivered by the https server has to be trusted.
 *
 */
final class CertificateDialog implements ActionListener, ListSelectionListener {

	// button to trust the certificate and store it in the shared keystore
	private JButton yesButton;
	// button to break of the connection without storing the chain
	private JButton noButton;
	// the result of the clicked button, true if yesButton clicked, false for noButton
	private boolean accepted;
	// the modal dialog
	private JDialog dialog;
	// the list of available certificate variables
	private JList variableList;
	// the field to show values
	private JTextArea valueArea;
	// the selection of chain-certificates
	private JComboBox chainBO;
	// the variable names to show in variableList
	private final String[] variableNames;
	// the certificate chain to be shown
	private X509Certificate[] chain;
	// the selected certificate to be shown in this.variableList and showed in this.valueArea
	private int selectedCert;
	// the trust manager that is owner
	private CertTrustManager manager = null;
	
	/**
	 * Creates the dialog from CertTrustManager.
	 * @param chain the certificate chain to be shown in the dialog.
	 */
	CertificateDialog(CertTrustManager manager, X509Certificate[] chain) {
		
		// initial values
		this.manager = manager;
		// The buttons exist before showDialog so actionPerformed can compare event sources against
		// them.
		this.yesButton = new JButton("Yes");
		this.noButton = new JButton("No");
		this.accepted = false;
		this.dialog = null;
		this.variableList = null;
		this.valueArea = null;
		this.chainBO = null;
		// These strings must match those compared in valueChanged. Their order fixes the list
		// indices, and index 5, "Subject", is preselected in showDialog.
		this.variableNames = new String[] {	"Version","Serial Number","Signature Algorithm",
											"Issuer","Validity Period","Subject","Signature",
											"Certificate Fingerprint"
											};
		// The first certificate of the chain is shown until another is picked in the combo box.
		this.selectedCert = 0;
		this.chain = chain;
	}

	/**
	 * Creates and shows the modal dialog, which mentions the keystore path.
	 * @return true if the yesButton is clicked.<br>
	 * False is returned if the noButton is clicked, the dialog is closed
	 * or the certificate chain is empty ("length == 0").
	 */
	public final boolean showDialog() {
		// do not display an empty certificate chain
		if (this.chain == null || this.chain.length == 0)
			return false;

		// create the dialog, null for no parent (show center screen)
		this.dialog = new JDialog((Frame)null,"Untrusted server certificate for SSL connection",true);

		// The dialog is modal, so setVisible below blocks until the dialog is disposed or closed.
		Container diContent = this.dialog.getContentPane();
		// we use GridBagLayout but other layout would work as well
		GridBagLayout gbl = new GridBagLayout();
		diContent.setLayout(gbl);
		
		// add an head line with an icon
		JPanel headPanel = new JPanel(new BorderLayout());
		Icon warnICN = UIManager.getIcon("OptionPane.warningIcon");
		JLabel icnLabel = new JLabel(warnICN);
		headPanel.add(icnLabel,BorderLayout.WEST);
		// The keystore path is read from the manager, so a null manager fails here.
		JTextArea text = new JTextArea("The certificate sent by the server is unknown and not trustable!\n"+
								"Do you want to continue creating a SSL connection to that server ?\n\n"+
								"Note: If you answer 'Yes' the certificate will be stored in the file\n\n"+
								this.manager.keystorePath+"\n\nand the next time treated trustable automatically. " +
								"If you want to remove\n" +
								"the certificate delete the file or use keytool to remove certificates\n" +
								"selectively.");
		text.setEditable(false);
		// initialize with same background as parent
		text.setBackground(diContent.getBackground());
		// make behaviour same as JLabel (boldness of font)
		text.setFont(text.getFont().deriveFont(Font.BOLD));
		headPanel.add(text,BorderLayout.EAST);
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.fill = GridBagConstraints.HORIZONTAL;	
		gbl.setConstraints(headPanel, gbc);
		headPanel.setBorder(new EmptyBorder(4,4,4,4));
		diContent.add(headPanel);

		// add a selection of the certificates in the chain
		Vector chainV = new Vector();
		for (int i = 0; i < this.chain.length; ++i)
			chainV.add((i+1)+". certificate of chain");
		// Entries are numbered from 1, e.g. index 0 reads "1. certificate of chain".
		// actionPerformed uses the combo index directly as the chain index.
		this.chainBO = new JComboBox(chainV);
		// initialize with same background as parent
		this.chainBO.setBackground(diContent.getBackground());
		this.chainBO.setFont(text.getFont().deriveFont(Font.BOLD));
		// The listener is added after the combo box has selected its first item, so no event fires
		// during setup.
		this.chainBO.addActionListener(this);
		JPanel chainP = new JPanel(new BorderLayout());
		chainP.add(this.chainBO);
		GridBagConstraints gbcChP = new GridBagConstraints();
		gbcChP.fill = GridBagConstraints.HORIZONTAL;
		gbcChP.insets = new Insets(4,4,4,4);
		// create a second row for next component
		gbcChP.gridy = 1;
		gbl.setConstraints(chainP, gbcChP);
		chainP.setBorder(new TitledBorder(new EmptyBorder(0,0,0,0),"Certificate chain"));
		this.dialog.getContentPane().add(chainP);
		
		// add a list of certificate variables
		this.variableList = new JList(this.variableNames);
		this.variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		// The listener is registered before the preselection, so that selection already fills
		// valueArea.
		this.variableList.addListSelectionListener(this);
		JPanel variablesP = new JPanel(new BorderLayout());
		variablesP.add(this.variableList);
		variablesP.setBorder(new TitledBorder(new EtchedBorder(),"Certificate variables"));
		GridBagConstraints gbcVaP = new GridBagConstraints();
		gbcVaP.fill = GridBagConstraints.HORIZONTAL;
		gbcVaP.insets = new Insets(4,4,4,4);
		// create a third row for next component
		gbcVaP.gridy = 2;
		gbl.setConstraints(variablesP, gbcVaP);
		this.dialog.getContentPane().add(variablesP);
		
		// and the corresponding text area to show the selected variable value
		this.valueArea = new JTextArea();
		this.valueArea.setFont(text.getFont().deriveFont(Font.BOLD));
		this.valueArea.setEditable(false);
		// initialize with same background as parent
		this.valueArea.setBackground(diContent.getBackground());
		this.valueArea.setLineWrap(true);
		this.valueArea.setWrapStyleWord(true);
		JPanel valueP = new JPanel(new BorderLayout());
		valueP.add(this.valueArea);
		valueP.setBorder(new TitledBorder(new EtchedBorder(),"Variable value"));
		GridBagConstraints gbcVP = new GridBagConstraints();
		gbcVP.insets = new Insets(4,4,4,4);
		gbcVP.weightx = 1.0;
		gbcVP.weighty = 1.0;
		gbcVP.fill = GridBagConstraints.BOTH;
		// create a fourth row for next component
		gbcVP.gridy = 3;
		gbl.setConstraints(valueP, gbcVP);
		diContent.add(valueP);
		
		// add buttons Yes and No
		JPanel yesNoPanel = new JPanel();
		// listen to action events of buttons
		this.yesButton.addActionListener(this);
		this.noButton.addActionListener(this);
		yesNoPanel.add(this.yesButton);
		yesNoPanel.add(this.noButton);
		GridBagConstraints gbcYN = new GridBagConstraints();
		gbcYN.weightx = 1.0;
		gbcYN.fill = GridBagConstraints.HORIZONTAL;
		// this is the last added row
		gbcYN.gridy = 4;
		gbl.setConstraints(yesNoPanel, gbcYN);
		diContent.add(yesNoPanel);
		
		// preselect a certificate variable
		this.variableList.setSelectedIndex(5);
		// Index 5 ("Subject") was preselected above, and its event has filled valueArea before the
		// dialog appears.
		this.variableList.requestFocus();

		// pack lays out the components, then setSize overrides the packed size with 500x600.
		this.dialog.pack();
		// show the dialog
		this.dialog.setSize(500,600);
		// This blocks until actionPerformed disposes the dialog or the window is closed. accepted
		// stays false unless Yes was clicked.
		this.dialog.setVisible(true);
		
		// now we have pressed Yes or No and the dialog got disposed
		return this.accepted;
	}

	/**
	 * Interface ListSelectionListener for selection of variable in list (value changed method).
	 */
	@Override
	public final void valueChanged(ListSelectionEvent e) {
		// if the event is adjusting we do not show something
		if (e.getValueIsAdjusting()) return;
		
		// Only variableList has this listener, so the source is always that list.
		JList source = (JList) e.getSource();
		if (source.isSelectionEmpty()) {
			// The clearSelection in actionPerformed briefly blanks the area through this branch
			// before the reselect.
			this.valueArea.setText("");
			return;
		}
		// The value must equal a variableNames entry exactly. Any other value leaves the area
		// unchanged.
		String selectedVariable = source.getSelectedValue().toString();
		
		if (selectedVariable.equals("Version")) {
			this.valueArea.setText(String.valueOf(this.chain[this.selectedCert].getVersion()));
			return;
		}
		if (selectedVariable.equals("Serial Number")) {
			BigInteger serial = this.chain[this.selectedCert].getSerialNumber();
			// toByteArray is two's complement, so a serial with its top bit set gains a leading
			// zero byte, e.g. 128 shows as "00:80".
			this.valueArea.setText(toHex(serial.toByteArray()));
			return;
		}
		if (selectedVariable.equals("Signature Algorithm")) {
			this.valueArea.setText(this.chain[this.selectedCert].getSigAlgName());
			return;
		}
		if (selectedVariable.equals("Issuer")) {
			this.valueArea.setText(this.chain[this.selectedCert].getIssuerDN().getName());
			return;
		}
		if (selectedVariable.equals("Validity Period")) {
			this.valueArea.setText(this.chain[this.selectedCert].getNotBefore().toString() + " - "
							+ this.chain[this.selectedCert].getNotAfter().toString());
			return;
		}
		if (selectedVariable.equals("Subject")) {
			this.valueArea.setText(this.chain[this.selectedCert].getSubjectDN().getName());
			return;
		}
		if (selectedVariable.equals("Signature")) {
			byte[] signature = this.chain[this.selectedCert].getSignature();
			this.valueArea.setText(toHex(signature));
			return;
		}
		if (selectedVariable.equals("Certificate Fingerprint")) {
			try {
				// Both fingerprints hash the encoded certificate. An encoding failure or a missing
				// digest algorithm falls to the catch below.
				this.valueArea.setText(fingerprint(this.chain[this.selectedCert].getEncoded(),"MD5") + "\n"
								+ fingerprint(this.chain[this.selectedCert].getEncoded(),"SHA1"));
				return;
			} catch (Exception expt) {
				this.valueArea.setText("Couldn't calculate fingerprints of the certificate.\n"
											+"Reason: "+ expt.getMessage());
				return;
			}
		}
	}

	/**
	 * The first parameter is the data to hash, here the encoded certificate. The result looks like
	 * "SHA1: 0a:ff:...".
	 */
	private String fingerprint(byte[] data, String algorithm)	throws NoSuchAlgorithmException {
		MessageDigest md = MessageDigest.getInstance(algorithm);
		md.update(data);
		byte[] vals = md.digest();
		return new String(algorithm + ": " + toHex(vals));
	}
	
	/**
	 * Creates the hexadecimal string representing the parameter bytes.
	 * @param bytes a buffer to be converted.
	 * @return hexadecimal string with a ':' between two hex numbers.
	 */
	private static String toHex(byte[] bytes) {
		// Hex digits are lower case, e.g. {0x0A, 0xFF} gives "0a:ff". An empty array gives "".
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < bytes.length; i++) {
			if (i != 0)
				sb.append(":");
			// The mask stops sign extension, so byte -1 becomes 255 rather than "ffffffff".
			int b = bytes[i] & 0xff;
			String digit = Integer.toHexString(b);
			// This pads to two digits, e.g. 10 becomes "0a".
			if (digit.length() == 1)
				sb.append("0");
			sb.append(digit);
		}
		return sb.toString();
	}


	/**
	 * Interface ActionListener for Yes and No buttons and the chain selection.
	 */
	@Override
	public final void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		
		// Yes sets accepted and falls through to dispose. No leaves accepted false and disposes
		// too.
		if (source.equals(this.yesButton))
			this.accepted = true;
		else if (source.equals(this.chainBO)) {
			int newSelectedIndex = this.chainBO.getSelectedIndex();
			// don't change for a selected index outside the chain
			if (newSelectedIndex < 0 || newSelectedIndex >= this.chain.length)
				return;
			// we need to set it at first, because of the valueChanged of the variable list
			this.selectedCert = newSelectedIndex;
			// reselecting the variable refreshes this.valueArea
			int selectedVariable = this.variableList.getSelectedIndex();
			// Setting the index that is already selected fires no event, so the selection is
			// cleared first.
			this.variableList.clearSelection();
			this.variableList.setSelectedIndex(selectedVariable);
			return;
		}

		// Disposing ends the modal wait in showDialog.
		this.dialog.dispose();
	}
}
