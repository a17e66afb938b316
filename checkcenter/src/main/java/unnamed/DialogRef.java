package unnamed;

import java.awt.Dialog;

/**
 * Reference to keep the current displayed dialog
 * 
 */
public final class DialogRef {
    /**
     * The currently displayed dialog
     */
    public Dialog dialog;
}
