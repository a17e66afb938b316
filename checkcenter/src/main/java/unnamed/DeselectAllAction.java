/*
 * Action that clears the check column of a check list table. The constructor sets the label, the
 * tooltip and, when the resource is found, an icon. actionPerformed writes false into column 0 of
 * each row through the table's model.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.apache.log4j.Logger;

/**
 * Deselect all Action.
 * 
 */
public class DeselectAllAction extends AbstractAction {

	static {
		Logger.getLogger(DeselectAllAction.class);
	}

	private JTable table = null;

	/**
	 * Constructor.
	 * 
	 * @param table Check list table
	 */
	public DeselectAllAction(JTable table) {
		super("DeSelect All");
		this.table = table;
		
		URL url = ResourceLoader.class.getResource("icon24/uncheck_all_arrow_up.png"); //$NON-NLS-1$
		if (url != null) {
			Icon icon = new ImageIcon(url);
			this.putValue(Action.SMALL_ICON, icon);
		}
		this.putValue(Action.SHORT_DESCRIPTION, "DeSelect All");
	}

	/* (non-Javadoc)
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {		
		// The model must be a CheckTableModel or this cast throws ClassCastException; rows are
		// addressed by index from 0 up to the table's row count.
		CheckTableModel model = (CheckTableModel) table.getModel();
		
		for (int i = 0; i < table.getRowCount(); i++) {
			model.setValueAt(Boolean.valueOf(false), i, 0);
		}
	}
}
