package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//ok listener to act on clicked 'OK' button in dialog
final class EntryTableOkListener implements ActionListener {
    private EntryTableDialog dialog;

    EntryTableOkListener(EntryTableDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.model.confirmed = true;
        //stop cell editing so the last editing values are set
        if (dialog.table.isEditing()) {
            // Stopping the edit commits the text still in an open editor. Otherwise the last typed
            // value would be lost.
            dialog.table.getCellEditor().stopCellEditing();
        }
        dialog.dispose();
    }
}
