package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

//listener to act on click on 'cancel' button in dialog
final class FileListCancelListener implements ActionListener {
    private FileListDialog dialog;

    FileListCancelListener(FileListDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void actionPerformed(ActionEvent e) {
        // Cancel leaves settings.files untouched and only marks the result unconfirmed.
        dialog.settings.confirmed = false;
        dialog.dispose();
    }
}
