package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//listener to act on click on 'cancel' button in dialog
final class EntryTableCancelListener implements ActionListener {
    private EntryTableDialog dialog;

    EntryTableCancelListener(EntryTableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.model.confirmed = false;
        //stop cell editing so the last editing values are set
        if (dialog.table.isEditing()) {
            // The edit is stopped here, not cancelled, so pending text is written into the entry
            // even on Cancel. The caller only sees confirmed false.
            dialog.table.getCellEditor().stopCellEditing();
        }
        dialog.dispose();
    }
}
