/*
 * Exposes a raw list of Checker objects as a table, one row per list entry, with the column count
 * and headers taken from the name array.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Checker;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

/** For the table in this dialog */
final class PluginTableModel extends AbstractTableModel {
	public PluginTableModel(PluginDialog dialog, ArrayList plugins) {
		this.plugins = plugins;
	}

	@Override
	public final int getRowCount() {
		// A null list shows as an empty table instead of failing.
		if (plugins != null)
			return (plugins.size());
		else
			return 0;
	}

	@Override
	public final int getColumnCount() {
		return columnNames.length;
	}

	@Override
	public final String getColumnName(int col) {
		return columnNames[col];
	}

	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		// Each element must be a Checker; the column index picks which getter supplies the cell.
		Checker checker = (Checker) plugins.get(rowIndex);
		switch (columnIndex) {
		case 0:
			return (checker.getPublisher());
		case 1:
			return (checker.getName());
		case 2:
			return (checker.getVersion());
		case 3:
			return (checker.getVersionDate());
		case 4:
			return (checker.getClass().getName());
		default:
			return ("");
		}
	}

	private ArrayList plugins;
	private final String columnNames[] = { "Provider", "PlugIn Name", "Version", "Version Date" };
}
