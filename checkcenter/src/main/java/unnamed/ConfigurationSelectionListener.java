package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;

/**
 * Applies the chosen environment: its checks in the table, its description, its graph and its
 * top-level actions on the toolbar.
 */
final class ConfigurationSelectionListener implements ActionListener {

	private MainWindow owner;

	/**
	 * The toolbar buttons of the previous environment's actions.
	 */
	private ArrayList<Component> actionButtons = new ArrayList<Component>();

	ConfigurationSelectionListener(MainWindow mainWindow) {
		this.owner = mainWindow;
	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		Configuration cfg = owner.getConfiguration();
		((CheckTableModel) owner.checkTable.getModel()).setChecks(cfg.getCheckerList());
		owner.descriptionLabel.setText(cfg.getDescription());

		owner.showGraph(cfg.getGraph());

		for (Component button : actionButtons) {
			owner.toolBar.remove(button);
		}
		actionButtons.clear();
		for (Object action : cfg.getActionList()) {
			JButton button = owner.toolBar.add((AbstractAction) action);
			button.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 4));
			actionButtons.add(button);
		}
		owner.toolBar.revalidate();
		owner.toolBar.repaint();
	}
}
