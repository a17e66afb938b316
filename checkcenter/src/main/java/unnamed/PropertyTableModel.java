package unnamed;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/**
 * Table model over the caller's list of NameValuePair rows. The list is stored, not copied, so
 * changes made through either reference are shared. Only the value column is editable.
 */
final class PropertyTableModel extends AbstractTableModel {
	private String[] columnNames = {
		"name",
		"value"
	};
	
	private ArrayList rows = null;
	
	/**
	 * Constructor.
	 */
	public PropertyTableModel(EntryTableDialog parentDialog, ArrayList rowList) {
		this.rows = rowList;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {
		return columnNames.length;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public final int getRowCount() {
		// A null list reads as an empty table.
		if (this.rows == null) return 0;
		return this.rows.size();
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	public final boolean isCellEditable(int rowIndex, int columnIndex) {
		if (columnIndex == 1) return true;
		else return false;
	}
	
	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#getColumnClass(int)
	 */
	public final Class getColumnClass(int columnIndex) {
		// Every column reports the same class, so a single renderer and editor registered for it
		// serves both columns.
		return ArrayList.class;
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public final Object getValueAt(int rowIndex, int columnIndex) {
		if (this.rows == null) return null;
		return this.rows.get(rowIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.AbstractTableModel#setValueAt(java.lang.Object, int, int)
	 */
	public final void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		
		// Copies name and value into the existing row object. Other value types change nothing but
		// still fire a cell update.
		if (aValue instanceof NameValuePair) {
			NameValuePair newvp = (NameValuePair) aValue;
			NameValuePair oldvp = (NameValuePair) this.rows.get(rowIndex);
			oldvp.name = newvp.name;
			oldvp = (NameValuePair) this.rows.get(rowIndex);
			oldvp.value = newvp.value;
		}
		
		fireTableCellUpdated(rowIndex, columnIndex);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(int col) {
		return columnNames[col];
	}

}
