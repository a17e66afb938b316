/*
 * A non-resizable Swing dialog that shows a message, a wait icon and a Cancel button. It is built
 * through createDialog so that its owner is the nearest Frame or Dialog enclosing a given
 * component. It also carries state for background work: a cancelled flag and an exception slot
 * that other code sets and reads. The Cancel button does nothing until listeners are added through
 * addCancelListener.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;

public final class WaitDialog extends JDialog
{
    private JLabel messageLabel;
    private JButton cancelButton;
    /**
     * Holds a failure handed in by background work. It stays null until setException is called.
     */
    private Exception exception;
    /**
     * Changed only through markCancelled. Pressing the Cancel button does not set it.
     */
    private boolean cancelled = false;

    public final Exception getException()
    {
        return this.exception;
    }


    public final void setException(Exception ex)
    {
        this.exception = ex;
    }

    public static WaitDialog createDialog(Component parent, String title, boolean modal, String message)
    {
        // findWindowAncestor returns only a Frame, a Dialog or null, so the cast to Dialog in the
        // last branch holds. A null result gives a dialog with no explicit owner.
        Window window = findWindowAncestor(parent);
        WaitDialog dialog;
        if (window == null)
        {
            dialog = new WaitDialog((Frame)null, title, modal, message);
        } else if (window instanceof Frame)
        {
            dialog = new WaitDialog((Frame)window, title, modal, message);
        } else
        {
            dialog = new WaitDialog((Dialog)window, title, modal, message);
        }
        return dialog;
    }

    private WaitDialog(Dialog owner, String title, boolean modal, String message)
    {
        super(owner, title, modal);
        buildLayout(message);
    }

    private WaitDialog(Frame owner, String title, boolean modal, String message)
    {
        super(owner, title, modal);
        buildLayout(message);
    }

    private void buildLayout(String message)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.LINE_AXIS));
        panel.setBackground(Color.WHITE);
        // Ten pixels of padding on the left, right and bottom, and none at the top.
        Border b = BorderFactory.createEmptyBorder(0, 10, 10, 10);
        panel.setBorder(b);
        getContentPane().setLayout(new BorderLayout());
        messageLabel = new JLabel(message);
        panel.add(messageLabel);
        panel.add(Box.createRigidArea(new Dimension(10, 0)));
        // The icon is looked up relative to the ResourceLoader class, so wait24.gif must sit in
        // that class's package on the class path.
        ImageIcon icon = new ImageIcon(ResourceLoader.class.getResource("wait24.gif"));
        panel.add(new JLabel(icon));
        JPanel buttonPanel = new JPanel();
        b = BorderFactory.createEmptyBorder(0, 10, 10, 10);
        buttonPanel.setBorder(b);
        buttonPanel.setLayout(new FlowLayout());
        cancelButton = new JButton("Cancel");
        buttonPanel.add(cancelButton);
        getContentPane().add(panel, BorderLayout.CENTER);
        // PAGE_END keeps the button row below the message.
        getContentPane().add(buttonPanel, BorderLayout.PAGE_END);
        // The fixed 500 by 150 size is used only to centre the dialog on a visible owner. pack
        // below replaces it with the preferred size.
        setSize(500, 150);
        Dimension size = null;
        Point location = null;
        WaitDialog dialog = this;
        Window owner = (Window)getParent();
        if (owner != null && owner.isShowing())
        {
            size = owner.getSize();
            location = owner.getLocationOnScreen();
            Dimension dlgSize = dialog.getSize();
            // Centres the dialog on the owner. An owner at 100,100 sized 800 by 600 puts a 500 by
            // 150 dialog at 250,325.
            location.x += (size.width - dlgSize.width) / 2;
            location.y += (size.height - dlgSize.height) / 2;
            // The position is clamped so the dialog stays on screen: first at the top and left
            // edges, then, after the size is limited to the screen, at the right and bottom edges.
            if (location.x < 0)
            {
                location.x = 0;
            }
            if (location.y < 0)
            {
                location.y = 0;
            }
            Dimension screenSize = dialog.getToolkit().getScreenSize();
            if (dlgSize.width > screenSize.width)
            {
                dlgSize.width = screenSize.width;
            }
            if (dlgSize.height > screenSize.height)
            {
                dlgSize.height = screenSize.height;
            }
            if (location.x + dlgSize.width > screenSize.width)
            {
                location.x = screenSize.width - dlgSize.width;
            }
            if (location.y + dlgSize.height > screenSize.height)
            {
                location.y = screenSize.height - dlgSize.height;
            }
            dialog.setBounds(location.x, location.y, dlgSize.width, dlgSize.height);
        }
        dialog = this;
        // pack resizes the dialog, so the location is set again: centred on the screen when there
        // is no parent, otherwise centred on the parent.
        pack();
        if (dialog.getParent() == null)
        {
            Dimension screenSize = dialog.getToolkit().getScreenSize();
            dialog.setLocation((screenSize.width - dialog.getPreferredSize().width) / 2, (screenSize.height - dialog.getPreferredSize().height) / 2);
        } else
        {
            dialog.setLocationRelativeTo(dialog.getParent());
        }
        setResizable(false);
    }

    /**
     * Walks up the getParent chain from component and stops at the first Frame or Dialog. If the
     * chain ends without one, or component is null, the method returns null.
     */
    private static Window findWindowAncestor(Component component)
    {
        Component parent;
        for (parent = component; parent != null; parent = parent.getParent())
        {
            if (parent instanceof Frame) {
                break;
            }
            if (parent instanceof Dialog) {
                break;
            }
        }
        return (Window)parent;
    }

    public final void addCancelListener(ActionListener l)
    {
        cancelButton.addActionListener(l);
    }

    public final boolean isCancelled()
    {
        return this.cancelled;
    }

    /**
     * Callers set this flag when the work ends or is cancelled; WorkerTask sets it on both of its
     * paths.
     */
    public final void markCancelled(boolean b)
    {
        this.cancelled = b;
    }
}
