/*
 * Toolbar action that clears the messages of every check listed in the checks table and sets each
 * check's result back to -1.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JTable;

import org.apache.log4j.Logger;

public class ResetResultsAction extends AbstractAction {

	private JTable table = null;
	
	private static Logger logger = Logger.getLogger(ResetResultsAction.class);
	
	/**
	 * @param table table holding the checks
	 */
	public ResetResultsAction(JTable table) {
		super("Reset"); 
		this.table = table;
		URL url = null;
		if ((url = ResourceLoader.class.getResource("icon24/clear.png")) != null) {
			this.putValue(SMALL_ICON, new ImageIcon(url));
		}
		this.putValue(SHORT_DESCRIPTION, "Reset results");
	}

	/**
	 * Clears the messages and results of all checks
	 */
	@Override
	public void actionPerformed(ActionEvent a) {
		CheckTableModel model = (CheckTableModel) table.getModel();
		// The loop runs to the table's row count but indexes the model, so a check is read as
		// column 1 of each model row; an empty table changes nothing.
		for (int i=0;i<table.getRowCount();i++) {
			Check check = (Check) model.getValueAt(i, 1);
			check.clearLongMessage();
			check.clearShortMessage();
			// The result is written both to the check and through the model, so the table sees the
			// value as well as the check object.
			check.setResult(-1);
			model.setValueAt(-1, i, 1);
		}
	}
}
