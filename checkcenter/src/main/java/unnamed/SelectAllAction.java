/*
 * Toolbar action that ticks column 0 for every row of the checks table.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class SelectAllAction extends AbstractAction {

	private JTable table = null;
	
	private static Logger logger = Logger.getLogger(SelectAllAction.class);
	
	/**
	 * @param table table holding the checks
	 */
	public SelectAllAction(JTable table) {
		super("Select All"); 
		this.table = table;
		URL url = null;
		if ((url = ResourceLoader.class.getResource("icon24/check_all_arrow_down.png")) != null) {
			this.putValue(SMALL_ICON, new ImageIcon(url));
		}
		this.putValue(SHORT_DESCRIPTION, "Select All");
	}

	/**
	 * This should select all checks
	 */
	@Override
	public void actionPerformed(ActionEvent a) {
		CheckTableModel model = (CheckTableModel) table.getModel();
		// Indexes the model by view row number; with no rows nothing is set.
		for (int i=0;i<table.getRowCount();i++) {
			// True goes into column 0 of each row through the model, so the table is told about
			// each change.
			model.setValueAt(true,i,0);			
		}
	}
}
