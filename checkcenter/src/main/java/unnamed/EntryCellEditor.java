package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

@SuppressWarnings("serial")
public final class EntryCellEditor extends AbstractCellEditor implements TableCellEditor {
    private NameValuePair entry = null;

    private JTextField textField = new JTextField();

    public EntryCellEditor(EntryTableDialog dialog) {
    }

    @Override
    public final Component getTableCellEditorComponent(
        JTable table,
        Object value,
        boolean isSelected,
        int row,
        int column) {
        // Cell values must be NameValuePair. The entry being edited is held until
        // getCellEditorValue is called.
        entry = (NameValuePair) value;
        textField.setText(entry.value);
        //select all editable text on edit start
        textField.selectAll();
        textField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        return textField;
    }

    @Override
    public final Object getCellEditorValue() {
        // The same entry object is changed in place and returned, so the model's item already
        // holds the new text.
        entry.value = textField.getText();
        return entry;
    }

}
