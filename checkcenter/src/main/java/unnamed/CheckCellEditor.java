package unnamed;

import com.ralravel.checkcenter.check.api.Check;

import java.awt.Component;

import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

/**
 * Edits the selection of a check with a check box. The Check is handed on to the renderer and the
 * model gets a Boolean back.
 */
final class CheckCellEditor extends DefaultCellEditor {

	CheckCellEditor() {
		super(new JCheckBox());
		((JCheckBox) getComponent()).setHorizontalAlignment(JCheckBox.CENTER);
	}

	@Override
	public final Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		Component component = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		((JCheckBox) getComponent()).setSelected(((Check) value).isSelected());
		return component;
	}
}
