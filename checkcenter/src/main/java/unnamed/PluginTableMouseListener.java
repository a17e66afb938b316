package unnamed;

import com.ralravel.checkcenter.check.api.Checker;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;

import javax.swing.JOptionPane;

/**
 * this class holds the mousehandler for the table: a double click shows the information page of the selected plugin
 */
final class PluginTableMouseListener extends MouseAdapter {
	private PluginDialog dialog = null;

	PluginTableMouseListener(PluginDialog dialog) {
		super();
		this.dialog = dialog;
	}

	@Override
	public final void mouseClicked(MouseEvent e) {
		// Only double clicks open the information page.
		if (e.getClickCount() == 2) {
			// get the selected row
			if (dialog.pluginTable.getSelectedRowCount() > 0) {
				PluginList pluginlist = dialog.plugins;
				// The selected view row is used directly as the list index, so rows must stay in
				// list order.
				Checker checker = (Checker) pluginlist.checkers.get(dialog.pluginTable.getSelectedRow());

				URL url;
				// A plugin without an info URL gets a message box instead of the HTML page.
				if ((url = checker.getInfo()) != null) {
					PageModel pagemodel = new PageModel();
					pagemodel.url = url;
					HtmlDialog d = null;
					d = new HtmlDialog(dialog.frame, "Plug-In " + checker.getName(), true, pagemodel);
					d.showDialog();
				} else {

					JOptionPane.showMessageDialog(dialog.frame, "No information available", "", JOptionPane.INFORMATION_MESSAGE);
				}
			}
		}
	}
}
