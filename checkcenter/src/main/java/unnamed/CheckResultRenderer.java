/*
 * Renders a check's result cell as a shared panel. The inherited label shows the short message
 * with an icon chosen from the result code. An action panel on the east side shows one button per
 * action, plus a details button when there is a long message. The wrapper, the action panel and
 * the details button are reused for every cell, so each call clears and refills them. The HTML
 * tooltip listing the actions is stored on the action panel, and the wrapper reads it from there
 * through the package-visible actionPanel field. Colours follow the preferences or the table and
 * look-and-feel, striped when unselected.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;

import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.internal.utils.SubstanceStripingUtils;

/**
 * This renderer renders result of checks
 */
public final class CheckResultRenderer
  extends DefaultTableCellRenderer
{
  /**
   * Wrapper returned for every cell; it answers tooltip requests with the text stored on this
   * renderer's action panel.
   */
  private JPanel tooltipPanel        = new ToolTipPanel(this);
  /**
   * Package-visible so that ToolTipPanel can read its tooltip text.
   */
  JPanel  actionPanel        = new JPanel();
  private Icon    viewIcon     = new ImageIcon(ResourceLoader.class.getResource("view.png"));
  /**
   * No listener is attached here; in a renderer the button is only painted.
   */
  private JButton detailsButton = new JButton(viewIcon);
  
  /**
   * Create class instance
   */
  public CheckResultRenderer()
  {
    tooltipPanel.setLayout(new BorderLayout());
    actionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
    
    detailsButton.setFocusable(false);
    detailsButton.setFocusPainted(false);
    detailsButton.setPreferredSize(new Dimension(16, 16));
    detailsButton.setBorder(BorderFactory.createEmptyBorder());
    detailsButton.setMargin(new Insets(0, 0, 0, 0));
    detailsButton.setBorderPainted(false);
    detailsButton.setContentAreaFilled(false);
    detailsButton.setOpaque(false);    
    
    setFont(new Font("Helvetia", Font.PLAIN, 12));
  }
  
  /**
   * Returns the panel showing the check result and its action buttons
   * 
   * @param table
   * @param value
   * @param isSelected
   * @param hasFocus
   * @param row
   * @param column
   * @return display panel
   */
  @Override
  public final Component getTableCellRendererComponent(JTable table,
                                                       Object value,
                                                       boolean isSelected,
                                                       boolean hasFocus,
                                                       int row,
                                                       int column)
  {    
    // The value must be a non-null Check, and its short message becomes the label text.
    Check check = (Check) value; 
    
    // get default renderer for label
    Component comp = super.getTableCellRendererComponent(table,
                                                         check.getShortMessage(), 
                                                         isSelected,
                                                         hasFocus,
                                                         row,
                                                         column);

    // Result codes: 0 shows check_green.png, 1 table_warning.png, 2 table_error.png, and 10 shows
    // the main window's shared animated icon. -1 and unknown codes leave no icon.
    switch (check.getResult())
    {
      case -1:
        setIcon(null);
        break;
      case 0:
        setIcon(new ImageIcon(ResourceLoader.class.getResource("check_green.png")));
        break;
      case 1:
        setIcon(new ImageIcon(ResourceLoader.class.getResource("table_warning.png")));
        break;
      case 2:
        setIcon(new ImageIcon(ResourceLoader.class.getResource("table_error.png")));
        break;
      case 10:
        setIcon(MainWindow.animIcon);
        break;
      default:
        setIcon(null);
        break;
    }
        
    setToolTipText("");
    // Clears and refills the shared wrapper so it holds only this cell's label and action panel.
    tooltipPanel.removeAll();
    tooltipPanel.add(comp, BorderLayout.CENTER);
    tooltipPanel.setOpaque(false);
    tooltipPanel.setToolTipText("");

    // The action panel is shared too, so the previous cell's buttons are dropped before this
    // check's buttons are added.
    actionPanel.removeAll();
    StringBuffer buffer = new StringBuffer();
    buffer.append("<html>");
    buffer.append("This column shows the result of check. &nbsp;&nbsp;");

    if ((check.getLongMessage() != null) &&
      (check.getLongMessage().toString().trim().length() > 0))
    {
      buffer.append("<br>Details can be viewed by clicking the magnifier glass. &nbsp;&nbsp;");
    }
    
    // The actions section and its table are opened only when there is at least one action, and the
    // same test closes the table after the loop.
    if(check.getActionList().size() > 0)
    {
      buffer.append("<br><br>");
      buffer.append("Configured actions for this check :&nbsp;&nbsp;"); 
      buffer.append("<table>");
    }

    // Each action adds one button and one tooltip row. With two actions, the panel holds two
    // buttons, followed by the details button if there is one, and the tooltip holds a two-row
    // table.
    for (int i = 0; i < check.getActionList().size(); i++)
    {
      buffer.append("<tr>");      
      AbstractAction action = check.getActionList().get(i);

      JButton actionButton = new JButton(action);
      actionButton.setPreferredSize(new Dimension(16, 16));
      actionButton.setBorder(BorderFactory.createEmptyBorder());
      actionButton.setFocusable(false);
      actionButton.setFocusPainted(false);
      actionButton.setMargin(new Insets(0, 0, 0, 0));
      actionButton.setContentAreaFilled(false);
      actionButton.setOpaque(false);
      actionButton.setBorderPainted(false);
      
      actionPanel.add(actionButton);
      
      //append the action icon
      buffer.append("<td VALIGN=\"middle\">");
      // SmallIcon must be an ImageIcon or absent, since another Icon type fails the cast. The
      // icon's description is used as the img source as it is, and a missing icon leaves the cell
      // empty.
      ImageIcon icon = (ImageIcon)actionButton.getAction().getValue("SmallIcon");
      if(icon != null)
      {
        buffer.append("<img src=\"" + icon.getDescription() + "\" />" +
                      "&nbsp;");
      }      
      buffer.append("</td>");
      
      // append action description
      buffer.append("<td>");
      // A missing ShortDescription is appended as the text null.
      buffer.append(actionButton.getAction().getValue("ShortDescription") + 
                    "&nbsp;&nbsp;");
      buffer.append("</td>");
      
      buffer.append("</tr>");
    }
    
    if(check.getActionList().size() > 0)
    {
      buffer.append("</table>");
    }

    // The details button is added only for a non-blank long message, which matches the hint in the
    // tooltip, and it goes after the action buttons.
    if ((check.getLongMessage() != null) &&
      (check.getLongMessage().toString().trim().length() > 0))
    {
      actionPanel.add(detailsButton);
    }

    buffer.append("</html>");
    actionPanel.setFocusable(true);

    // the tooltip text is kept on the action panel, the outer panel
    // returns it (unless the tooltip preference is off)
    if (Preferences.getInstance().isShowTableTooltip())
    {
      actionPanel.setToolTipText(buffer.toString());
    }
    else
    {
      actionPanel.setToolTipText(null);
    }
    
    // The action panel goes on the east side, with the label already in the centre.
    tooltipPanel.add(actionPanel, BorderLayout.EAST);
    
    // Preference path: the wrapper, the label and the action panel all get the same background.
    // Unselected rows use the plain colour for even rows and the alternate colour for odd rows.
    if (Preferences.getInstance().isUseTableColor())
    {
      if (isSelected)
      {
        tooltipPanel.setBackground(Preferences.getInstance()
                                   .getTableBackgroundSelectionColor());
        tooltipPanel.setForeground(Preferences.getInstance()
                                   .getTableForegroundSelectionColor());
        
        // if user draws own backgrounds we need to set color for
        // the label too
        comp.setBackground(Preferences.getInstance()
                                      .getTableBackgroundSelectionColor());
        
        comp.setForeground(Preferences.getInstance()
                                      .getTableForegroundSelectionColor());
        
        actionPanel.setBackground(Preferences.getInstance()
                                             .getTableBackgroundSelectionColor());
        actionPanel.setForeground(Preferences.getInstance()
                                             .getTableForegroundSelectionColor());
      }
      else
      {
        if ((row % 2) == 0)
        {
          tooltipPanel.setBackground(Preferences.getInstance()
                                        .getTableBackgroundColor());
          
          // same here
          comp.setBackground(Preferences.getInstance()
                                        .getTableBackgroundColor());
          
          actionPanel.setBackground(Preferences.getInstance()
                                    .getTableBackgroundColor());
        }
        else
        {
          tooltipPanel.setBackground(Preferences.getInstance()
                                        .getTableAlternateRowColor());
          
          comp.setBackground(Preferences.getInstance()
                                        .getTableAlternateRowColor());
          
          actionPanel.setBackground(Preferences.getInstance()
                                               .getTableAlternateRowColor());
        }
        
        // When the row is unselected, only the label gets the preference foreground.
        comp.setForeground(Preferences.getInstance().getTableForegroundColor());
      }
    }
    else
    {
      // When the row is selected, the table's selection colours go on the wrapper and the label,
      // and its background also goes on the action panel.
      if (isSelected)
      {
        tooltipPanel.setForeground(table.getSelectionForeground());
        tooltipPanel.setBackground(table.getSelectionBackground());

        // same here
        comp.setForeground(table.getSelectionForeground());
        comp.setBackground(table.getSelectionBackground());

        actionPanel.setBackground(table.getSelectionBackground());
      }
      else
      {
        Color userBackground = table.getBackground();
        Color backgroundColor = null;

        // Without Substance, odd rows use the table background and even rows use the
        // alternate-colour chain; row 0, for example, gets Table.alternateRowColor when that key
        // is set.
        if ((row % 2) != 0)
        {
          backgroundColor = table.getBackground();
        }
        else
        {
          backgroundColor = UIManager.getColor("Table.alternateRowColor");

          if (backgroundColor == null)
            backgroundColor = UIManager.getColor("Table.light");

          if (backgroundColor == null)
            backgroundColor = table.getBackground();
        }

        // Under Substance the parity colour chosen above is discarded and the table background
        // becomes the base.
        if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
        {
          // striping is applied below by the look-and-feel
          backgroundColor = table.getBackground();
        }

        // copy into a plain color
        backgroundColor = new Color(backgroundColor.getRed(), backgroundColor
            .getGreen(), backgroundColor.getBlue());

        tooltipPanel.setForeground(table.getForeground());
        tooltipPanel.setBackground(backgroundColor);

        // same here
        comp.setForeground(table.getForeground());
        comp.setBackground(backgroundColor);

        actionPanel.setBackground(backgroundColor);
        
        if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
        {
          // we could further fine tune the background by applying alternating striping
          SubstanceStripingUtils.applyStripedBackground(table, row, this);
          
          // apply the same background to the action panel in order to match the result label panel
          actionPanel.setBackground(this.getBackground());
        }
      }
    }
    
    // The wrapper is returned rather than the label, so the wrapper's getToolTipText supplies the
    // cell's tooltip.
    return tooltipPanel;
  }
}
