/*
 * Renders combo entries. The default renderer prepares the label first; for Configuration values,
 * the text is then replaced by the environment name and the foreground by owner.getColor applied
 * to the configuration's colour.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Shows a configuration in the environment combo by its environment name, in its colour.
 */
final class ConfigurationCellRenderer extends DefaultListCellRenderer {

	private MainWindow owner;

	ConfigurationCellRenderer(MainWindow mainWindow) {
		this.owner = mainWindow;
	}

	@Override
	public final Component getListCellRendererComponent(JList list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		// Called first so the selection colours and focus state are set before the text and
		// foreground are replaced.
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		// Any other value, including null, keeps the default rendering.
		if (value instanceof Configuration) {
			Configuration cfg = (Configuration) value;
			setText(cfg.getEnvironment());
			setForeground(owner.getColor(cfg.getColor()));
		}
		return this;
	}
}
