/*
 * Closes the given WaitDialog when an action fires, for example after it is registered through the
 * dialog's addCancelListener.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class DisposeListener implements ActionListener
{
    private final WaitDialog dialog;
    
    public DisposeListener(WaitDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void actionPerformed(ActionEvent ev)
    {
        dialog.dispose();
    }
}
