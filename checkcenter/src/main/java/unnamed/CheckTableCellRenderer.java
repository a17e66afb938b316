/*
 * Renders each Check in the graphics column as a row of 16-pixel icon buttons, one for each graph
 * action that applies to the check. The inherited label is still filled with the check's short
 * message, but only the shared button panel is returned; the label mainly carries colors, which
 * matters for Substance striping. Each call clears and refills the single panel, then takes the
 * background and foreground either from the preferences or from the table and look and feel,
 * depending on selection and row parity.
 */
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

	/**
	 * A left-aligned flow with a 2-pixel horizontal gap and no vertical gap keeps the buttons
	 * packed in one line at the top of the cell.
	 */
	public CheckTableCellRenderer() {
		buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
		setFont(new Font("Helvetia", Font.PLAIN, 12));
	}

	@Override
	public final Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// The cell value must be a Check: any other type throws ClassCastException, and null fails
		// at getShortMessage.
		Check check = (Check) value;

		// DefaultTableCellRenderer returns the renderer itself here, so the color calls on
		// component below also change what getBackground returns later.
		Component component = super.getTableCellRendererComponent(table, check.getShortMessage(), isSelected, hasFocus,
				row, column);
		setToolTipText("");

		buttonPanel.setOpaque(true);
		buttonPanel.setFocusable(true);
		// The one panel is reused for every cell, so the buttons of the previously rendered cell
		// must be removed first.
		buttonPanel.removeAll();

		// time graph button
		Action timeGraphAction = new TimeGraphAction(MainWindow.getInstance().getFrame(), check);
		JButton timeGraphButton = new JButton(timeGraphAction);
		timeGraphButton.setPreferredSize(new Dimension(16, 16));
		timeGraphButton.setBorder(BorderFactory.createEmptyBorder());
		timeGraphButton.setFocusable(false);
		timeGraphButton.setFocusPainted(false);
		timeGraphButton.setMargin(new Insets(0, 0, 0, 0));
		timeGraphButton.setContentAreaFilled(false);
		timeGraphButton.setOpaque(false);
		timeGraphButton.setBorderPainted(false);
		buttonPanel.add(timeGraphButton);

		// status graph button
		Action statusGraphAction = new StatusGraphAction(MainWindow.getInstance().getFrame(), check);
		JButton statusGraphButton = new JButton(statusGraphAction);
		statusGraphButton.setPreferredSize(new Dimension(16, 16));
		statusGraphButton.setBorder(BorderFactory.createEmptyBorder());
		statusGraphButton.setFocusable(false);
		statusGraphButton.setFocusPainted(false);
		statusGraphButton.setMargin(new Insets(0, 0, 0, 0));
		statusGraphButton.setContentAreaFilled(false);
		statusGraphButton.setOpaque(false);
		statusGraphButton.setBorderPainted(false);
		buttonPanel.add(statusGraphButton);

		// A third button is added in only two cases: a configured graph gives a result history
		// button; otherwise a logged result whose type parses as float or integer gives a result
		// history graph button. Any other check shows just the two buttons above.
		if (check.getGraph() != null) {
			Action resultHistoryAction = new ResultHistoryAction(MainWindow.getInstance().getFrame(), check);
			JButton resultHistoryButton = new JButton(resultHistoryAction);
			resultHistoryButton.setPreferredSize(new Dimension(16, 16));
			resultHistoryButton.setBorder(BorderFactory.createEmptyBorder());
			resultHistoryButton.setFocusable(false);
			resultHistoryButton.setFocusPainted(false);
			resultHistoryButton.setMargin(new Insets(0, 0, 0, 0));
			resultHistoryButton.setContentAreaFilled(false);
			resultHistoryButton.setOpaque(false);
			resultHistoryButton.setBorderPainted(false);
			buttonPanel.add(resultHistoryButton);
		} else {
			if (check.isLogResult()) {
				int type = ChartHelper.parseTypeName(check.getLogResultType());
				if (type == ChartHelper.TYPE_FLOAT || type == ChartHelper.TYPE_INTEGER) {
					Action resultHistoryGraphAction = new ResultHistoryGraphAction(MainWindow.getInstance().getFrame(), check);
					JButton resultHistoryGraphButton = new JButton(resultHistoryGraphAction);
					resultHistoryGraphButton.setPreferredSize(new Dimension(16, 16));
					resultHistoryGraphButton.setBorder(BorderFactory.createEmptyBorder());
					resultHistoryGraphButton.setFocusable(false);
					resultHistoryGraphButton.setFocusPainted(false);
					resultHistoryGraphButton.setMargin(new Insets(0, 0, 0, 0));
					resultHistoryGraphButton.setContentAreaFilled(false);
					resultHistoryGraphButton.setOpaque(false);
					resultHistoryGraphButton.setBorderPainted(false);
					buttonPanel.add(resultHistoryGraphButton);
				}
			}
		}

		// Passing null switches the panel tooltip off, while the preference gives every cell the
		// same text.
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
				// With preference colors, even rows (0, 2, ...) use the table background and odd
				// rows use the alternate color; the foreground is set on the label only.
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

				// Here the parity runs the other way: odd rows use the table background, and even
				// rows such as row 0 take Table.alternateRowColor, then Table.light, then the
				// table background if the look and feel defines neither.
				if (row % 2 != 0) {
					bgc = table.getBackground();
				} else {
					// get the LAF-color, if there's no color take another
					bgc = UIManager.getColor("Table.alternateRowColor");
					if (bgc == null)
						bgc = UIManager.getColor("Table.light");
					if (bgc == null)
						bgc = table.getBackground();
				}

				// special treatment for substance look and feel
				if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel) {
					// Under Substance the parity choice is discarded, and the striping applied
					// further down decides the color instead.
					bgc = table.getBackground();
				}

				// the color can have some alpha in it which doesnt work with
				// the table renderer,
				// so recreate it without any alpha
				Color newBgc = new Color(bgc.getRed(), bgc.getGreen(), bgc.getBlue());

				component.setForeground(table.getForeground());
				// A background with alpha 128 comes out as the same RGB at alpha 255, because the
				// three-argument Color constructor is always opaque.
				component.setBackground(newBgc);

				buttonPanel.setBackground(newBgc);

				// special treatment for substance look and feel
				if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel) {
					// applyStripedBackground sets this label's background, which is then copied to
					// the panel because the panel is what the table paints.
					SubstanceStripingUtils.applyStripedBackground(table, row, this);
					buttonPanel.setBackground(getBackground());
				}

			}
		}
		// The returned panel carries the buttons; the label configured above is not shown.
		return buttonPanel;
	}

	/**
	 * A single panel is shared by all cells; JTable paints the renderer component once per cell,
	 * so its contents only need to fit the cell just requested.
	 */
	private JPanel buttonPanel = new JPanel();
}
