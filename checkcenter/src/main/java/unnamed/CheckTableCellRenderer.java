package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.internal.utils.SubstanceStripingUtils;

/**
 * This class is the renderer for the cells of the graphics column.
 */

public final class CheckTableCellRenderer extends javax.swing.table.DefaultTableCellRenderer {

	public CheckTableCellRenderer() {
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		// Used by the label that carries the check's short message.
		setFont(new Font("Helvetia", Font.PLAIN, 12));
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		Check check = (Check) value;

		// The cell value must be a non-null Check. Its short message becomes the label text.
		Component component = super.getTableCellRendererComponent(table, check.getShortMessage(), isSelected, hasFocus,
				row, column);
		setToolTipText("");

		buttonPanel.setOpaque(true);
		buttonPanel.setFocusable(true);
		buttonPanel.removeAll();

		// time graph button
		Action action1 = new TimeGraphAction(MainWindow.getInstance().getFrame(), check);
		JButton btn1 = new JButton(action1);
		btn1.setPreferredSize(new Dimension(16, 16));
		btn1.setBorder(BorderFactory.createEmptyBorder());
		btn1.setFocusable(false);
		btn1.setFocusPainted(false);
		btn1.setMargin(new Insets(0, 0, 0, 0));
		btn1.setContentAreaFilled(false);
		btn1.setOpaque(false);
		btn1.setBorderPainted(false);
		buttonPanel.add(btn1);

		// status graph button
		Action action2 = new StatusGraphAction(MainWindow.getInstance().getFrame(), check);
		JButton btn2 = new JButton(action2);
		btn2.setPreferredSize(new Dimension(16, 16));
		btn2.setBorder(BorderFactory.createEmptyBorder());
		btn2.setFocusable(false);
		btn2.setFocusPainted(false);
		btn2.setMargin(new Insets(0, 0, 0, 0));
		btn2.setContentAreaFilled(false);
		btn2.setOpaque(false);
		btn2.setBorderPainted(false);
		buttonPanel.add(btn2);

		if (check.getGraph() != null) {
			Action action3 = new ResultHistoryAction(MainWindow.getInstance().getFrame(), check);
			JButton btn3 = new JButton(action3);
			btn3.setPreferredSize(new Dimension(16, 16));
			btn3.setBorder(BorderFactory.createEmptyBorder());
			btn3.setFocusable(false);
			btn3.setFocusPainted(false);
			btn3.setMargin(new Insets(0, 0, 0, 0));
			btn3.setContentAreaFilled(false);
			btn3.setOpaque(false);
			btn3.setBorderPainted(false);
			buttonPanel.add(btn3);
		} else {
			if (check.isLogResult()) {
				int type = ChartHelper.parseTypeName(check.getLogResultType());
				if (type == ChartHelper.TYPE_FLOAT || type == 0) {
					Action action4 = new ResultHistoryGraphAction(MainWindow.getInstance().getFrame(), check);
					JButton btn4 = new JButton(action4);
					btn4.setPreferredSize(new Dimension(16, 16));
					btn4.setBorder(BorderFactory.createEmptyBorder());
					btn4.setFocusable(false);
					btn4.setFocusPainted(false);
					btn4.setMargin(new Insets(0, 0, 0, 0));
					btn4.setContentAreaFilled(false);
					btn4.setOpaque(false);
					btn4.setBorderPainted(false);
					buttonPanel.add(btn4);
				}
			}
		}

		// The tooltip is set on the returned panel. The label's own tooltip was cleared above.
		if (Preferences.getInstance().isShowTableTooltip()) {
			buttonPanel.setToolTipText("graphs");
		} else {
			buttonPanel.setToolTipText(null);
		}

		// should the table colors from the preferences be used?
		if (Preferences.getInstance().isUseTableColor()) {
			if (isSelected) {
				// then set these colors
				component.setBackground(Preferences.getInstance().getTableBackgroundSelectionColor());
				component.setForeground(Preferences.getInstance().getTableForegroundSelectionColor());
				buttonPanel.setBackground(Preferences.getInstance().getTableBackgroundSelectionColor());
				buttonPanel.setForeground(Preferences.getInstance().getTableForegroundSelectionColor());
			} else {
				// With preference colours, even rows (0, 2, …) get the normal background and odd
				// rows get the alternate colour.
				if (row % 2 == 0) {
					// then set these colors
					component.setBackground(Preferences.getInstance().getTableBackgroundColor());
					buttonPanel.setBackground(Preferences.getInstance().getTableBackgroundColor());
				} else {
					component.setBackground(Preferences.getInstance().getTableAlternateRowColor());
					buttonPanel.setBackground(Preferences.getInstance().getTableAlternateRowColor());

				}
				component.setForeground(Preferences.getInstance().getTableForegroundColor());
			}
		} else {
			if (isSelected) {
				component.setForeground(table.getSelectionForeground());
				component.setBackground(table.getSelectionBackground());
				buttonPanel.setBackground(table.getSelectionBackground());
			} else {

				// get the default background color
				Color bgc = table.getBackground();

				// In this branch it is the reverse: odd rows keep the table background and even
				// rows get the look and feel's alternate colour. The fallback order is
				// Table.alternateRowColor, then Table.light, then the table background.
				if (row % 2 != 0) {
					bgc = table.getBackground();
				} else {
					// get the LAF-color, if there's no color take another
					bgc = (Color) UIManager.getColor("Table.alternateRowColor");
					if (bgc == null)
						bgc = (Color) UIManager.getColor("Table.light");
					if (bgc == null)
						bgc = table.getBackground();
				}

				// special treatment for substance look and feel
				if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel) {
					// Substance paints its own stripes, so it starts from the plain table
					// background instead of the UIManager colours.
					bgc = table.getBackground();
				}

				// the color can have some alpha in it which doesnt work with
				// the table renderer,
				// so recreate it without any alpha
				Color newBgc = new Color(bgc.getRed(), bgc.getGreen(), bgc.getBlue());

				component.setForeground(table.getForeground());
				component.setBackground(newBgc);

				buttonPanel.setBackground(newBgc);

				// special treatment for substance look and feel
				if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel) {
					// Stripes are applied to the label (this), and its resulting background is
					// then copied to the panel so both match.
					SubstanceStripingUtils.applyStripedBackground(table, row, this);
					buttonPanel.setBackground(getBackground());
				}

			}
		}
		return buttonPanel;
	}

	private JPanel buttonPanel = new JPanel();
}
