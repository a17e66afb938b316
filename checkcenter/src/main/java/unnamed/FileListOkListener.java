/*
 * Handles OK for the file list dialog: appends each selected File to settings.files in ascending
 * index order, then marks the settings confirmed and disposes the dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

//ok listener to act on clicked 'OK' button in dialog
final class FileListOkListener implements ActionListener {
    private FileListDialog dialog;

    FileListOkListener(FileListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        dialog.settings.confirmed = false;
        // With no selection the array is empty, so OK still confirms with nothing added.
        int[] index = dialog.fileList.getSelectedIndices();
        for (int i = 0; i < index.length; i++) {
            Object item = dialog.fileList.getModel().getElementAt(index[i]);
            dialog.settings.files.add((File) item);
        }
        dialog.settings.confirmed = true;
        dialog.dispose();
    }
}
