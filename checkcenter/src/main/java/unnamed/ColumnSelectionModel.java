/*
 * Column selection model for the entry table that forces every column selection onto the one view
 * column showing model column 1, the value column, whatever indices the table passes. A lead index
 * of -1 is kept as -1, so clearing the lead still works.
 */
package unnamed;

import javax.swing.DefaultListSelectionModel;

@SuppressWarnings("serial")
final class ColumnSelectionModel extends DefaultListSelectionModel {
    private EntryTableDialog dialog;

    ColumnSelectionModel(EntryTableDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public final void setLeadSelectionIndex(int index) {
        int realIdx = (index == -1) ? -1 : dialog.table.convertColumnIndexToView(1);
        super.setLeadSelectionIndex(realIdx);
    }

    @Override
    public final void moveLeadSelectionIndex(int index) {
        int realIdx = (index == -1) ? -1 : dialog.table.convertColumnIndexToView(1);
        super.moveLeadSelectionIndex(realIdx);
    }

    @Override
    public final void removeSelectionInterval(int idx0, int idx1) {
        // Both ends are replaced by the view position of model column 1, so a drag or shift-click
        // across columns selects only that column. Because the position is looked up on each call,
        // the selection follows that column if the user reorders columns.
        idx0 = dialog.table.convertColumnIndexToView(1);
        idx1 = idx0;
        super.removeSelectionInterval(idx0, idx1);
    }

    @Override
    public final void addSelectionInterval(int idx0, int idx1) {
        idx0 = dialog.table.convertColumnIndexToView(1);
        idx1 = idx0;
        super.addSelectionInterval(idx0, idx1);
    }

    @Override
    public final void setSelectionInterval(int idx0, int idx1) {
        idx0 = dialog.table.convertColumnIndexToView(1);
        idx1 = idx0;
        super.setSelectionInterval(idx0, idx1);
    }
}
