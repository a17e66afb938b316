/*
 * Draws a check's selection flag as a check box inside a panel, coloured to match its row. Every
 * call builds a new panel and check box, so no state carries over between cells. The super call
 * only updates this label's own colours; the new panel is what gets returned. Colours come from
 * the application preferences or from the table and look-and-feel, with striping by row parity
 * when the row is not selected.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.internal.utils.SubstanceColorUtilities;

/**
 * This renderer renders the selection state of checks as check boxes
 */
public final class CheckBoxRenderer
  extends DefaultTableCellRenderer
{
  /**
   * Both fields are replaced on every call and only live from building the panel to returning it.
   */
  private JCheckBox checkBox;
  private JPanel    panel;

  /**
   * Returns a panel holding a check box for the given check
   * 
   * @param table
   * @param value
   * @param isSelected
   * @param hasFocus
   * @param row
   * @param column
   * @return checkBox panel
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
  {
    // The returned label is not shown. The call does set this label's background from the table,
    // and getBackground relies on that below as the last fallback colour.
    super.getTableCellRendererComponent(table,
                                        value,
                                        isSelected,
                                        hasFocus,
                                        row,
                                        column);

    panel = new JPanel();
    checkBox = new JCheckBox();
    panel.setLayout(new BorderLayout());
    panel.setOpaque(true);

    Check check = null;

    // A null value leaves the box unticked.
    if ((check = (Check) value) != null)
    {
      checkBox.setSelected(check.isSelected());
    }

    // Preference colours: selection colours when the row is selected, otherwise a background
    // chosen by row parity. The check box is given the same background as the panel because it
    // paints its own.
    if (Preferences.getInstance().isUseTableColor())
    {
      if (isSelected)
      {
        panel.setBackground(Preferences.getInstance()
                                       .getTableBackgroundSelectionColor());
        panel.setForeground(Preferences.getInstance()
                                       .getTableForegroundSelectionColor());

        // if user draws own backgrounds we need to set color for
        // the check box too
        checkBox.setBackground(Preferences.getInstance()
                                          .getTableBackgroundSelectionColor());

        checkBox.setForeground(Preferences.getInstance()
                                          .getTableForegroundSelectionColor());
      }
      else
      {
        // Row 0 and other even rows take the plain background; odd rows take the alternate colour.
        if ((row % 2) == 0)
        {
          panel.setBackground(Preferences.getInstance()
                                         .getTableBackgroundColor());

          // same here
          checkBox.setBackground(Preferences.getInstance()
                                            .getTableBackgroundColor());
        }
        else
        {
          panel.setBackground(Preferences.getInstance()
                                         .getTableAlternateRowColor());

          checkBox.setBackground(Preferences.getInstance()
                                            .getTableAlternateRowColor());
        }

        panel.setForeground(Preferences.getInstance().getTableForegroundColor());
        checkBox.setForeground(Preferences.getInstance()
                                          .getTableForegroundColor());
      }
    }
    else
    {
      if (isSelected)
      {
        // Only the panel gets the table's selection foreground; the check box keeps its default
        // foreground.
        panel.setForeground(table.getSelectionForeground());
        panel.setBackground(table.getSelectionBackground());

        // same here
        checkBox.setBackground(table.getSelectionBackground());
      }
      else
      {
        Color userBackground = getBackground();
        Color backgroundColor = null;

        // Under Substance, both parities ask the library for the row's striped colour. Otherwise
        // odd rows use the table background and even rows use an alternate colour from UIManager.
        if ((row % 2) != 0)
        {
          if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
          {
            backgroundColor = SubstanceColorUtilities.getStripedBackground(panel,
                                                                           row);
          }
          else
          {
            backgroundColor = table.getBackground();
          }
        }
        else
        {
          if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
          {
            backgroundColor = SubstanceColorUtilities.getStripedBackground(panel,
                                                                           row);
          }
          else
          {
            // Fallback order is Table.alternateRowColor, then Table.light, then this label's
            // background, so a look-and-feel that lacks both keys still yields a colour.
            backgroundColor = UIManager.getColor("Table.alternateRowColor");

            if (backgroundColor == null)
              backgroundColor = UIManager.getColor("Table.light");

            if (backgroundColor == null)
              backgroundColor = getBackground();
          }
        }

        // copy into a plain color
        backgroundColor = new Color(backgroundColor.getRed(),
                                    backgroundColor.getGreen(),
                                    backgroundColor.getBlue());

        panel.setForeground(table.getForeground());
        panel.setBackground(backgroundColor);

        // same here
        checkBox.setBackground(backgroundColor);
      }
    }

    // The check box is added only after all colours are set, and the new panel is returned instead
    // of this label.
    panel.add(checkBox, BorderLayout.CENTER);
    return panel;
  }
}
