/*
 * Filters text inserted into a field: an insert made only of digits is kept, a leading minus is
 * allowed at offset 0 only when negatives are enabled, and any other insert is dropped.
 */
package unnamed;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

@SuppressWarnings("serial")
public final class DigitsDocument extends PlainDocument {
    //allow '-' or not?
    private boolean allowNegative = false;

    public DigitsDocument(TimerSettingsDialog dialog, boolean allowNegative) {
        super();
        this.allowNegative = allowNegative;
    }

    //accepted char combis
    @Override
    public final void insertString(int offset, String string, AttributeSet attributeSet) throws BadLocationException {
        // A null insert is ignored without error.
        if (string == null) {
            return;
        }
        //allow '-' only as first sign
        else if (allowNegative && offset == 0 && string.matches("-?[0-9]*")) {
            super.insertString(offset, string, attributeSet);
        }
        else if (string.matches("[0-9]*")) {
            // A rejected insert raises no error, so pasting "1a" or "-5" into a digits-only field
            // inserts nothing at all.
            super.insertString(offset, string, attributeSet);
        }
    }
}
