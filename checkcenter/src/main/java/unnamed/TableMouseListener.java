package unnamed;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;

/**
 * MouseListener for the checks in the table. A right click on a graph button in the graphics column shows a popup
 * menu to embed the graph in the main frame.
 */
public final class TableMouseListener extends MouseAdapter {
	/**
	 * Opens the graph popup for a right click on a graph button in the graphics column.
	 */
	@Override
	public final void mouseClicked(MouseEvent e) {
		if (e.getSource() instanceof JTable) {
			JTable t = (JTable) (e.getSource());

			// right click
			if (e.getButton() == MouseEvent.BUTTON3 && t.isEnabled()) {
				Point p = new Point(e.getX(), e.getY());
				int col = t.columnAtPoint(p);
				int row = t.rowAtPoint(p);
				TableColumn column = t.getColumn(t.getColumnName(col));

				int colIndex = column.getModelIndex();
				// only on the graphics column
				if (row < t.getRowCount() && row >= 0 && col == 3) {
					// Starting the edit installs the editor panel with this row's buttons, so the
					// button under the click can be found.
					if (t.editCellAt(row, col) == true) {
						// get the editor
						TableCellEditor editor = t.getCellEditor(row, col);
						if (editor instanceof GraphCellEditor) {
							GraphCellEditor cellEditor = (GraphCellEditor) editor;
							Component panel = cellEditor.getPanel();
							// Converted from table to panel coordinates, so getComponentAt hits
							// the button under the pointer.
							MouseEvent panelEvent = SwingUtilities.convertMouseEvent(t, e, panel);
							Component eventComponent = panel.getComponentAt(panelEvent.getPoint());

							if (eventComponent instanceof JButton) {
								JButton button = (JButton) eventComponent;

								if (button.getAction() instanceof GraphAction) {
									final JMenuItem menuItem = new JMenuItem("Show graph in frame");
									menuItem.setToolTipText("Embed this graph in the main frame");
									final ShowGraphActionListener showGraphListener = new ShowGraphActionListener(this,
											button);
									menuItem.addActionListener(showGraphListener);
									final JPopupMenu popupMenu = new JPopupMenu();
									popupMenu.add(menuItem);
									// und jetzt wird das Menuobjekt an der Klickposition geoeffnet
									popupMenu.show(e.getComponent(), e.getX(), e.getY());
								}
							}
						}
						// The edit is ended whether or not a popup was shown. Consuming the event
						// keeps other listeners from handling it.
						editor.stopCellEditing();
						e.consume();
					}
				}
			}
		}
	}

}
