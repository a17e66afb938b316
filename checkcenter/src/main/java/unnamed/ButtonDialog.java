package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Dialog with a button strip at the south and one content panel in the centre.
 */
public class ButtonDialog extends JDialog {

    /**
     * Public so subclasses can make it the default button and give it focus.
     */
    public JButton okButton;
    private JButton cancelButton;
    private boolean showCancel = true;
    private JPanel buttonPanel = new JPanel();

    /**
     * No cancel button
     * @param parent the parent component
     * @param title the title of the dialog
     * @param modal true if the dialog is modal
     * @param resizable ignored; the dialog is not resizable
     */
    public ButtonDialog(JFrame parent, String title, boolean modal, boolean resizable) {
        // This constructor never shows a cancel button and never allows resizing.
        super(parent, title, modal);
        showCancel = false;
        getContentPane().setLayout(new BorderLayout());
        initButtons();
        setResizable(false);
    }

    /**
     * @param parent the parent component
     * @param title the title of the dialog
     * @param modal true if the dialog is modal
     * @param showCancel true if a cancel button is required
     * @param resizable true if the dialog is resizable
     */
    public ButtonDialog(JFrame parent, String title, boolean modal, boolean showCancel, boolean resizable) {
        super(parent, title, modal);
        // Must be set before initButtons, which reads it to decide whether the cancel button is
        // added.
        this.showCancel = showCancel;
        getContentPane().setLayout(new BorderLayout());
        initButtons();
        setResizable(resizable);

    }

    /**
     * Add a Panel
     * @param panel the Panel to add
     */
    public final void addPanel(JPanel panel) {
        // BorderLayout keeps one component per region, so a second panel replaces the first in the
        // centre.
        panel.setBorder(BorderFactory.createEtchedBorder());
        getContentPane().add(panel, BorderLayout.CENTER);
    }

    /**
     * Add OK and cancel buttons
     */
    private void initButtons() {
        buttonPanel.setBorder(BorderFactory.createEtchedBorder());
        okButton = new JButton("  OK  ");
        okButton.setDefaultCapable(true);
        // Created even when not shown, so addCancelListener always has a button to attach to.
        cancelButton = new JButton("Cancel");
        buttonPanel.add(okButton);
        if (showCancel) {
            buttonPanel.add(cancelButton);
        }
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

    }

    /**
     * Get the dialog ready
     * (places dialog at centre of parent or the screen)
     */
    public final void packAndCenter() {
        // Packing comes first so the size used for centring is known.
        pack();
        if (getParent() == null) {  // automatically centre on the screen
            Dimension screenSize = getToolkit().getScreenSize();
            int screenHeight = screenSize.height;
            int screenWidth = screenSize.width;
            int dialogWidth = getPreferredSize().width;
            int dialogHeight = getPreferredSize().height;
            // Screen 1920 x 1080 and dialog 400 x 300 give the location (760, 390).
            setLocation((screenWidth - dialogWidth) / 2, (screenHeight - dialogHeight) / 2);
        } else {
            setLocationRelativeTo(getParent());
        }
    }

    /**
     * Add the OK button listener
     * @param listener The OK button Listener
     */
    public final void addOkListener(ActionListener listener) {
        okButton.addActionListener(listener);
    }

    /**
     * Add the cancel button listener
     * @param listener The Cancel button Listener
     */
    public final void addCancelListener(ActionListener listener) {
        // The listener can only fire if the cancel button was shown.
        cancelButton.addActionListener(listener);
    }


}
