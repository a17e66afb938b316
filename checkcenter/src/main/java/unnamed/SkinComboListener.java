/*
 * Defers applying a newly chosen skin by queuing a LookAndFeelApplier on the event dispatch
 * thread. The look and feel therefore changes only after the combo box finishes its own event
 * handling.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

final class SkinComboListener implements ActionListener {
	OptionsDialog dialog;

	SkinComboListener(OptionsDialog optionsDialog) {
		this.dialog = optionsDialog;
	}

	@Override
	public final void actionPerformed(final ActionEvent e) {

		Object s = e.getSource();
		if (s instanceof JComboBox) {
			final JComboBox skinBox = (JComboBox) s;
			SwingUtilities.invokeLater(new LookAndFeelApplier(this, skinBox));
		}
	}
}
