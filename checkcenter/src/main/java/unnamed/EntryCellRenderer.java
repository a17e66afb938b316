/*
 * Draws entry table cells from NameValuePair values. The first view column shows the name and the
 * other shows the value, with password entries masked; the built text then goes to the default
 * renderer, which applies the usual selection and focus look.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

@SuppressWarnings({"serial", "unused"})
public final class EntryCellRenderer extends DefaultTableCellRenderer {

    public EntryCellRenderer(EntryTableDialog dialog) {
    }

    @Override
    public final Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {

        StringBuffer valueString = new StringBuffer();
        NameValuePair item = (NameValuePair) value;
        //get name only for left column
        if (column == 0) {

            valueString.append(item.name);
        }
        else {
            // A null value leaves the buffer empty, so the cell is drawn blank.
            if (item.value != null) {
                //bullets for passwords in right column
                if (item.name.endsWith("PW")) {
                    // One bullet is added per character, e.g. value "abc" under a name ending in
                    // PW shows three bullets, so the length shows but not the text.
                    for (int i = 0; i < item.value.length(); i++) {
                        valueString.append("\u2022");
                    }
                }
                else {
                    valueString.append(item.value);
                }
            }
        }
        //must not show tooltip
        this.setToolTipText(null);
        //return table cell renderer component with new text
        return super.getTableCellRendererComponent(
            table,
            valueString.toString(),
            isSelected,
            hasFocus,
            row,
            column);
    }
}
