package unnamed;

/**
 * Base Dialog Model
 */
public class DialogModel {

    /**
     * True if the user has confirmed the dialog.
     */
    public boolean confirmed = false;
}
