/*
 * Adapts a list of checkers to a Swing table in which each check of each checker becomes one row,
 * kept in a CheckTableData. Every column of a row returns the same Check object. Edits to columns
 * 0 and 1 write the selection flag and the result back into that Check.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Checker;

import java.util.ArrayList;

import javax.swing.table.AbstractTableModel;

public final class CheckTableModel extends AbstractTableModel {

    private CheckTableData checkData;
    private static final String columnNames[] = { "", "result", "description", "graphs" };

    public CheckTableModel() {
    }

    public CheckTableModel(final ArrayList<Checker> checkers) {
        checkData = buildCheckData(checkers);
    }

    /**
     * Rebuilds all rows and then tells listeners the whole table changed, so any row indexes held
     * from before are stale.
     */
    public final void setChecks(final ArrayList<Checker> checkers) {
        checkData = buildCheckData(checkers);
        fireTableDataChanged();
    }

    /**
     * Flattens the checkers into rows: a checker with 3 checks followed by one with 2 yields 5
     * rows, the first three paired with the first checker. A null list gives an empty table
     * instead of an error. The method also assigns the field itself before returning it.
     */
    private CheckTableData buildCheckData(final ArrayList<Checker> checkers) {
        checkData = new CheckTableData();
        if (checkers != null) {
            for (Checker checker : checkers) {
                for (int j = 0; j < checker.getCheckList().getCheckCount(); j++) {
                    checkData.addCheck(checker.getCheckList().getCheck(j));
                    checkData.addChecker(checker);
                }
            }
        }
        return checkData;
    }

    @Override
    public final int getColumnCount() {
        return columnNames.length;
    }

    @Override
    public final int getRowCount() {
        // The no-argument constructor leaves checkData null, so this reports zero rows until
        // setChecks is called.
        if (checkData != null) {
            return checkData.getCheckCount();
        } else {
            return 0;
        }
    }

    @Override
    public final boolean isCellEditable(final int row, final int column) {
        if (column == 0) {
            return true;
        } else if (column == 1) {
            return true;
        } else if (column == 2) {
            return false;
        } else if (column == 3) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public final Class getColumnClass(final int columnIndex) {
        return Object.class;
    }

    @Override
    public final Object getValueAt(final int row, final int column) {
        // The column is ignored, so every cell of a row yields that row's Check.
        return checkData.getCheck(row);
    }

    @Override
    public final void setValueAt(final Object value, final int row, final int column) {
        // Only columns 0 and 1 change the Check: column 0 expects a Boolean and column 1 an
        // Integer. Column 3, though editable, stores nothing, yet an update event still fires.
        if (column == 0) {
            checkData.getCheck(row).setSelected(((Boolean) value).booleanValue());
        } else if (column == 1) {
            checkData.getCheck(row).setResult(((Integer) value).intValue());
        }
        fireTableCellUpdated(row, column);
    }

    @Override
    public final String getColumnName(final int columnIndex) {
        return columnNames[columnIndex];
    }

    public final CheckTableData getCheckData() {
        return checkData;
    }

}
