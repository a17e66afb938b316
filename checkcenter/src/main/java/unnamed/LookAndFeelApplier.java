/*
 * Applies the entry chosen in the options dialog's skin combo box, and runs from the event queue
 * where SkinComboListener posts it. A Substance SkinInfo is applied by its class name. An
 * installed LookAndFeelInfo is set through UIManager, after which the main frame, if any, and the
 * options dialog get their component trees updated and repainted.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.skin.SkinInfo;

final class LookAndFeelApplier implements Runnable {
	private SkinComboListener listener;

	private final JComboBox skinBox;

	LookAndFeelApplier(SkinComboListener skinComboListener, JComboBox comboBox) {
		listener = skinComboListener;
		skinBox = comboBox;
	}

	@Override
	public final void run() {
		if (skinBox.getSelectedItem() instanceof SkinInfo) {
			SubstanceLookAndFeel.setSkin(((SkinInfo) skinBox.getSelectedItem())
					.getClassName());
			JFrame.setDefaultLookAndFeelDecorated(!UIManager.getLookAndFeel()
					.getSupportsWindowDecorations());
			JDialog.setDefaultLookAndFeelDecorated(!UIManager.getLookAndFeel()
					.getSupportsWindowDecorations());
		} else if (skinBox.getSelectedItem() instanceof UIManager.LookAndFeelInfo) {
			UIManager.LookAndFeelInfo info = ((UIManager.LookAndFeelInfo) skinBox.getSelectedItem());
			try {
				UIManager.setLookAndFeel(info.getClassName());

				// The frame may be null, so it is checked before it is updated and repainted; the
				// dialog itself is always updated.
				JFrame frame = listener.dialog.frame;
				if (frame != null) {
					SwingUtilities.updateComponentTreeUI(listener.dialog.frame);
				}

				SwingUtilities.updateComponentTreeUI(listener.dialog);
				JFrame.setDefaultLookAndFeelDecorated(!UIManager
						.getLookAndFeel().getSupportsWindowDecorations());
				JDialog.setDefaultLookAndFeelDecorated(!UIManager
						.getLookAndFeel().getSupportsWindowDecorations());
				if (frame != null) {
					frame.repaint();
				}
				listener.dialog.repaint();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (UnsupportedLookAndFeelException e) {
				e.printStackTrace();
			}
		}
	}
}
