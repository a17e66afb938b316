/*
 * Renders a check's name with the inherited label and colours it by selection and row parity. With
 * the application's own table colours on, the label is wrapped in a new panel that carries the
 * same colours, and that panel is returned. Otherwise the label itself is returned, and under
 * Substance the library's striping is applied to it last.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.internal.utils.SubstanceStripingUtils;

/**
 * This renderer renders the name of the check
 */
public final class CheckNameRenderer
  extends DefaultTableCellRenderer
{
  /**
   * Wrapper rebuilt on every call; it is returned only on the preference-colour path.
   */
  private JPanel tooltipPanel;

  /**
   * Returns the component showing the name of the check
   * 
   * @param table
   * @param value
   * @param isSelected
   * @param hasFocus
   * @param row
   * @param column
   * @return display component
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
  {
    tooltipPanel = new JPanel();
    tooltipPanel.setLayout(new BorderLayout());
    tooltipPanel.setOpaque(true);

    // The value must be a non-null Check; null fails at getName.
    Check check = (Check) value;
    StringBuffer buffer = new StringBuffer();
    buffer.append(check.getName());
    // Clears any tooltip left by an earlier cell, since this one label renders every row.
    setToolTipText(null);

    // get default renderer for label
    Component comp = super.getTableCellRendererComponent(table,
                                                         buffer.toString(),
                                                         isSelected,
                                                         hasFocus,
                                                         row,
                                                         column);

    // comp is this label, so setBackground and comp.setBackground change the same component.
    if (Preferences.getInstance().isUseTableColor())
    {
      if (isSelected)
      {
        setBackground(Preferences.getInstance()
                                 .getTableBackgroundSelectionColor());
        setForeground(Preferences.getInstance()
                                 .getTableForegroundSelectionColor());
        tooltipPanel.setBackground(Preferences.getInstance()
                                              .getTableBackgroundSelectionColor());
        tooltipPanel.setForeground(Preferences.getInstance()
                                              .getTableForegroundSelectionColor());
      }
      else
      {
        // Row 0 and other even rows take the preference background; odd rows take the alternate
        // colour.
        if ((row % 2) == 0)
        {
          setBackground(Preferences.getInstance().getTableBackgroundColor());
          comp.setBackground(Preferences.getInstance()
                                        .getTableBackgroundColor());
          tooltipPanel.setBackground(Preferences.getInstance()
                                                .getTableBackgroundColor());
        }
        else
        {
          setBackground(Preferences.getInstance().getTableAlternateRowColor());
          comp.setBackground(Preferences.getInstance()
                                        .getTableAlternateRowColor());
          tooltipPanel.setBackground(Preferences.getInstance()
                                                .getTableAlternateRowColor());
        }

        setForeground(Preferences.getInstance().getTableForegroundColor());
        comp.setForeground(Preferences.getInstance().getTableForegroundColor());
        tooltipPanel.setForeground(Preferences.getInstance()
                                              .getTableForegroundColor());
      }

      // The label goes into the wrapper's centre, and the wrapper is returned instead of the
      // label.
      tooltipPanel.add(comp, BorderLayout.CENTER);
      return tooltipPanel;
    }
    else
    {
      // The selected case uses the table's selection colours for both the label and the wrapper.
      if (isSelected)
      {
        comp.setForeground(table.getSelectionForeground());
        comp.setBackground(table.getSelectionBackground());
        tooltipPanel.setForeground(table.getSelectionForeground());
        tooltipPanel.setBackground(table.getSelectionBackground());
      }
      else
      {
        // user wants default look-and-feel look,
        // apply striping only on the default background color
        // installed by regular look-and-feels
        Color back = table.getBackground();

        // Here the parity is reversed compared with the preference path: row 0 and other even rows
        // take Table.alternateRowColor, then Table.light, then the table background, while odd
        // rows keep the table background.
        if ((row % 2) == 0)
        {
          back = UIManager.getColor("Table.alternateRowColor");

          if (back == null)
            back = UIManager.getColor("Table.light");

          if (back == null)
            back = table.getBackground();
        }

        // copy into a plain color
        back = new Color(back.getRed(), back.getGreen(), back.getBlue());

        // create default striping for the table
        // based on default color and table alternate color
        comp.setBackground(back);
        tooltipPanel.setBackground(back);

        // same here
        tooltipPanel.setForeground(table.getForeground());
        comp.setForeground(table.getForeground());

        // Under Substance the library restripes this label by row, which can replace the
        // background just set.
        if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
        {
          // we could further fine tune the background by applying alternating
          // striping
          SubstanceStripingUtils.applyStripedBackground(table, row, this);
        }
      }
    }
    // On this path the label itself is returned, not the wrapper.
    return comp;
  }
}
