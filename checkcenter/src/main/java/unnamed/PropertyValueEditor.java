package unnamed;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JPasswordField;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

/**
 * Edits a NameValuePair cell in place. Entries whose name ends in "PW" get a masked password
 * field and all others a plain text field. Both fields are reused for every edit.
 */
public final class PropertyValueEditor extends AbstractCellEditor implements TableCellEditor {

	private NameValuePair entry = null;
	private JPasswordField passwordField = new JPasswordField();
	private JTextField textField = new JTextField();
	
	/**
	 * Constructor.
	 * 
	 * @param parentDialog Parent Properties Dialog
	 */
	public PropertyValueEditor(EntryTableDialog parentDialog) {
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int rowIdx, int colIdx) {
		// The value must be a NameValuePair, or this throws ClassCastException. The entry is kept
		// so getCellEditorValue writes back into the same object.
		entry = (NameValuePair) value;
	
		if (entry.name.endsWith("PW")) { //$NON-NLS-1$
			passwordField.setText(entry.value);
			passwordField.selectAll();
			passwordField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			return passwordField;
		} else {
			textField.setText(entry.value);
			textField.selectAll();
			textField.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
			return textField;
		}
	}

	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	@Override
	public final Object getCellEditorValue() {
		
		// Uses the same suffix test as when editing started, so the value is read from the field
		// that was shown.
		if (entry.name.endsWith("PW")) { //$NON-NLS-1$
			entry.value = new String(passwordField.getPassword());
		} else {
			entry.value = new String(textField.getText());
		}
		
		return entry;
	}
}
