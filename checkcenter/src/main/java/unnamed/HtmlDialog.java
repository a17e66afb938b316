/*
 * Shows the page at the model's URL in a read-only HTML pane inside a ButtonDialog. showDialog
 * builds the pane and wires AcceptListener and CancelListener, which set model.confirmed and
 * dispose. It then blocks in setVisible, since the super call always makes the dialog modal, and
 * returns the same model once the dialog closes.
 */
package unnamed;

import java.awt.Color;
import java.awt.Dimension;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class HtmlDialog extends ButtonDialog {

   PageModel model =null;
   /**
    * Package-visible so HyperlinkHandler can reach this pane's document.
    */
   JEditorPane editor = new JEditorPane();
    /**
     * Create an Editor dialog.
     */
    public HtmlDialog(JFrame frame, String title, boolean modal,PageModel pageModel) {
        super(frame, title, true, false);
        this.model=pageModel;

    }
    
     /**
     * Show this dialog.
     *
     * @return the dialog model
     */
    public final DialogModel showDialog() {
        // A second call would add another panel and another pair of listeners.
        addPanel(createContentPanel());
        addOkListener(new AcceptListener(this));
        addCancelListener(new CancelListener(this));
        // Closing the window only disposes, leaving confirmed at its previous value.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        packAndCenter();
        getRootPane().setDefaultButton(okButton);
        okButton.requestFocusInWindow();
        setVisible(true);

        return model;
    }

    private JPanel createContentPanel() {
        // the shown pane is the one whose document handles frame links
        JEditorPane editorPane  = editor;
        editorPane.setContentType("text/html");
        try {
            // A page that fails to load is only printed; the dialog still opens with an empty
            // pane.
            editorPane.setPage(model.url);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        editorPane.setEditable(false);
        editorPane.addHyperlinkListener(new HyperlinkHandler(this));


        JScrollPane scrollPane= new JScrollPane(editorPane);
        scrollPane.setPreferredSize(new Dimension(400,400));
        scrollPane.setBackground(Color.WHITE);

        JPanel panel= new JPanel();
        panel.add("Center",scrollPane);
        return panel;
    }



}
