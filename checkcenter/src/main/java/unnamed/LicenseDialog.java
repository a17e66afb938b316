/*
 * Builds a form with a label and a text area filled with the current key, and wires OK and Cancel
 * listeners that write into the shared LicenseResult. It then shows the dialog and returns that
 * same result object. The listeners set confirmed and licenseKey on the object that showDialog
 * returns.
 */
package unnamed;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SpringLayout;

public final class LicenseDialog extends ButtonDialog {
	LicenseResult license = null;
	JTextArea keyArea = new JTextArea();

	public LicenseDialog(final JFrame frame, final String string, final boolean b,
			final LicenseResult lic) {
		// The boolean argument b is not used; fixed flags are passed to ButtonDialog instead.
		super(frame, string, true, true, false);
		this.license = lic;
	}

	public final DialogModel showDialog() {
		final JPanel mainPanel = new JPanel(new SpringLayout());
		mainPanel.setPreferredSize(new Dimension(400, 300));
		JLabel label = new JLabel();
		label.setText("License Key");
		label.setPreferredSize(new Dimension(mainPanel.getPreferredSize().width / 3,
				25));
		mainPanel.add(label);
		keyArea = new JTextArea();
		keyArea.setBorder(BorderFactory
				.createTitledBorder("Paste your License key into this area"));
		// Integer arithmetic: 400 / 2 * 3 gives a 600-pixel maximum width, wider than the
		// 400-pixel panel.
		keyArea.setMaximumSize(new Dimension(
				mainPanel.getPreferredSize().width / 2 * 3, 200));
		keyArea.setWrapStyleWord(false);
		keyArea.setLineWrap(true);
		// license must be non-null here; a null licenseKey just leaves the area empty.
		keyArea.setText(this.license.licenseKey);
		keyArea.setEditable(true);
		mainPanel.add(keyArea);
		mainPanel.revalidate();
		CompactGridLayout.makeCompactGrid(mainPanel,
				1, 2, 10, 20, 6, 6);
		addPanel(mainPanel);
		this.addOkListener(new LicenseOkListener(this));
		this.addCancelListener(new LicenseCancelListener(this));
		packAndCenter();
		// The window close button does nothing, so the result is set only through OK or Cancel.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		getRootPane().setDefaultButton(okButton);
		setVisible(true);
		return license;
	}
}
