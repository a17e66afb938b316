/*
 * Shows the mixed skin combo entries by name. A Substance SkinInfo shows its display name and an
 * installed LookAndFeelInfo shows its name. Anything else falls back to the default renderer's
 * text. The constructor's dialog argument is not kept.
 */
package unnamed;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.skin.SkinInfo;

final class SkinCellRenderer extends DefaultListCellRenderer {
	SkinCellRenderer(OptionsDialog dialog) {
	}

	@Override
	public final Component getListCellRendererComponent(final JList list,
			final Object value, final int index, final boolean isSelected,
			final boolean cellHasFocus) {
		if (value instanceof SkinInfo) {
			return super.getListCellRendererComponent(list,
					((SkinInfo) value).getDisplayName(), index, isSelected,
					cellHasFocus);
		} else if (value instanceof UIManager.LookAndFeelInfo) {
			return super.getListCellRendererComponent(list, ((UIManager.LookAndFeelInfo) value)
					.getName(), index, isSelected, cellHasFocus);
		} else
			return super.getListCellRendererComponent(list, value, index,
					isSelected, cellHasFocus);
	}
}
