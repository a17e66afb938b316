/*
 * Renders each File in the file list as its bare name with no icon. The one label is reused for
 * every row, with selected rows painted white on navy and others black on white.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

//renderer for the files. just filenames
final class FileCellRenderer extends JLabel implements ListCellRenderer {
    private final Color selectionColor = new Color(0, 0, 128);

    public FileCellRenderer(FileListDialog dialog) {
        // Opaque so the background colour set for each row is actually painted.
        setOpaque(true);
        setIconTextGap(12);
    }

    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        File item = (File) value;
        setText(item.getName());
        setIcon(null);
        if (isSelected) {
            setBackground(selectionColor);
            setForeground(Color.white);
        }
        else {
            setBackground(Color.white);
            setForeground(Color.black);
        }
        return this;
    }
}
