/*
 * Makes the result column of a check table editable so that its buttons can be clicked. Each time
 * editing starts, a shared panel is rebuilt: the result icon and short message go in the centre
 * and a strip of action buttons goes on the east side, all coloured as a selected row. The panel,
 * the details button and the current check are reused across edits, so the component returned for
 * one cell is refilled when the next cell is edited. Clicking the details button shows the check's
 * long message in a dialog and then ends editing.
 */
package unnamed;

import com.ralravel.checkcenter.action.api.ConfiguredAction;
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.ColorSchemeAssociationKind;
import org.pushingpixels.substance.api.ComponentState;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

/**
 * This editor shows the result of a check together with its actions
 */
public class CheckActionsEditor
  extends AbstractCellEditor
  implements ActionListener, TableCellEditor
{
  /**
   * Icon for the single details button, loaded once per editor from the same resource location
   * used for the result icons.
   */
  private Icon       viewIcon     = new ImageIcon(ResourceLoader.class.getResource("view.png"));
  /**
   * Reused for every edited cell. Because this editor is its listener, a click always acts on the
   * check stored by the latest getTableCellEditorComponent call.
   */
  private JButton    detailsButton    = new JButton(viewIcon);

  /**
   * Outer panel returned as the editor component; its children are cleared and added again on each
   * edit.
   */
  private JPanel     panel             = new JPanel();
  /**
   * Holds the check's action buttons and, when there is a non-blank long message, the details
   * button, laid out left to right.
   */
  private JPanel     actionPanel       = new JPanel();

  /**
   * Check of the cell being edited; null until the first edit, which getCellEditorValue guards
   * against.
   */
  private Check check           = null;

  private static Logger             logger           = Logger.getLogger(CheckActionsEditor.class);

  /**
   * Create class instance
   */
  public CheckActionsEditor()
  {
    // The centre takes the result label and the east side takes the action panel.
    panel.setLayout(new BorderLayout());

    // Turns the details button into a bare 16x16 icon with no border, margin or fill, and keeps it
    // from taking keyboard focus.
    detailsButton.setFocusable(false);
    detailsButton.setFocusPainted(false);
    detailsButton.setPreferredSize(new Dimension(16, 16));
    detailsButton.setBorder(BorderFactory.createEmptyBorder());
    detailsButton.setMargin(new Insets(0, 0, 0, 0));
    detailsButton.setContentAreaFilled(false);
    detailsButton.addActionListener(this);

    // Buttons are left-aligned with a 2 pixel horizontal gap and no vertical gap.
    actionPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
  }

  /**
   * Returns the panel showing the check result and its action buttons
   * 
   * @param table
   * @param value
   * @param isSelected
   * @param row
   * @param column
   * @return display panel
   */
  @Override
  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column)
  {
    // The value must be a Check: another type fails the cast, and null fails at the next call.
    check = (Check) value;

    JLabel resultLabel = new JLabel();
    resultLabel.setBorder(BorderFactory.createEmptyBorder());

    // Result codes pick the icon: 0 shows check_green.png, 1 table_warning.png and 2
    // table_error.png. -1 and any other code leave the label with text only.
    switch (check.getResult())
    {
    case -1:
      resultLabel.setIcon(null);
      break;
    case 0:
      resultLabel.setIcon(new ImageIcon(ResourceLoader.class.getResource("check_green.png")));
      break;
    case 1:
      resultLabel.setIcon(new ImageIcon(ResourceLoader.class.getResource("table_warning.png")));
      break;
    case 2:
      resultLabel.setIcon(new ImageIcon(ResourceLoader.class.getResource("table_error.png")));
      break;
    default:
      resultLabel.setIcon(null);
    }

    resultLabel.setText(check.getShortMessage());

    // Drops the previous cell's children so the reused panel shows only this check.
    panel.removeAll();
    panel.add(resultLabel, BorderLayout.CENTER);
    panel.setOpaque(true);
    // Resets the tooltip; it is set again below only when the preference allows it.
    panel.setToolTipText(null);

    actionPanel.removeAll();
    // Collects the HTML tooltip text. It is attached to the panel only at the end, and only when
    // the tooltip preference is on.
    StringBuffer buffer = new StringBuffer();
    buffer.append("<html>");
    buffer.append("This column shows the result of check. &nbsp;&nbsp;");

    // The hint, like the details button below, needs a long message with non-blank text.
    if ((check.getLongMessage() != null) &&
      (check.getLongMessage().toString().trim().length() > 0))
      buffer.append("<br>Details can be viewed by clicking the magnifier glass. &nbsp;&nbsp;");

    // Adds one button per action, in list order. An empty list leaves only the details button, if
    // there is one.
    for (int i = 0; i < check.getActionList().size(); i++)
    {
      AbstractAction action = check.getActionList().get(i);

      // Configured actions are given the check and the table row before their button is built, so
      // running one acts on the edited row. The same action object is bound again on every edit.
      if (action instanceof ConfiguredAction)
      {
        ConfiguredAction configuredAction = (ConfiguredAction) action;
        configuredAction.setCheck(check);
        configuredAction.setTableRow(row);
      }

      // The button takes its icon and behaviour from the action and gets the same 16x16 borderless
      // style as the details button.
      JButton actionButton = new JButton(action);
      actionButton.setPreferredSize(new Dimension(16, 16));
      actionButton.setBorder(BorderFactory.createEmptyBorder());
      actionButton.setFocusable(false);
      actionButton.setFocusPainted(false);
      actionButton.setMargin(new Insets(0, 0, 0, 0));
      actionButton.setContentAreaFilled(false);
      actionPanel.add(actionButton);
    }

    // Uses the same non-blank test as the tooltip hint, so the button appears exactly when the
    // hint does; a message of only spaces counts as empty.
    if ((check.getLongMessage() != null) &&
      (check.getLongMessage().toString().trim().length() > 0))
    {
      actionPanel.add(detailsButton);
    }

    buffer.append("</html>");
    actionPanel.setFocusable(true);

    panel.add(actionPanel, BorderLayout.EAST);

    if (Preferences.getInstance().isShowTableTooltip())
    {
      panel.setToolTipText(buffer.toString());
    }
    else
    {
      panel.setToolTipText(null);
    }

    // With custom table colours the editor always uses the preference selection colours, whatever
    // isSelected is.
    if (Preferences.getInstance().isUseTableColor())
    {
      panel.setBackground(Preferences.getInstance()
                                     .getTableBackgroundSelectionColor());
      panel.setForeground(Preferences.getInstance()
                                     .getTableForegroundSelectionColor());
      resultLabel.setBackground(Preferences.getInstance()
                                           .getTableBackgroundSelectionColor());
      resultLabel.setForeground(Preferences.getInstance()
                                           .getTableForegroundSelectionColor());
      actionPanel.setBackground(Preferences.getInstance()
                                           .getTableBackgroundSelectionColor());
      actionPanel.setForeground(Preferences.getInstance()
                                           .getTableForegroundSelectionColor());
    }
    else
    {
      // Otherwise the table's selection background is the base. Under Substance it is replaced by
      // the skin's highlight fill for the selected state.
      Color selectionBack = table.getSelectionBackground();

      if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
      {
        selectionBack = SubstanceLookAndFeel.getCurrentSkin(table)
                                            .getColorScheme(table,
                                                            ColorSchemeAssociationKind.HIGHLIGHT,
                                                            ComponentState.SELECTED)
                                            .getBackgroundFillColor();
      }
      else
      {
        selectionBack = table.getSelectionBackground();
      }

      // copy into a plain color
      selectionBack = new Color(selectionBack.getRed(),
                                selectionBack.getGreen(),
                                selectionBack.getBlue());

      // Only the panel and the label get the table's selection foreground; the action panel keeps
      // its own foreground.
      panel.setForeground(table.getSelectionForeground());
      panel.setBackground(selectionBack);
      resultLabel.setForeground(table.getSelectionForeground());
      resultLabel.setBackground(selectionBack);
      actionPanel.setBackground(selectionBack);
    }
    return panel;
  }

  /**
   * Returns the result code of the last check passed to getTableCellEditorComponent, or null if no
   * edit has started yet.
   */
  @Override
  public Object getCellEditorValue()
  {
    if (check != null)
      return check.getResult();

    return null;
  }

  /**
   * Registered only on the details button. Shows the long message read-only in a 400x240 scroll
   * pane, in a dialog owned by the main window's frame.
   */
  @Override
  public void actionPerformed(ActionEvent event)
  {
    JTextArea area = new JTextArea();
    area.setFont(new Font("Sans-Serif", Font.PLAIN, 10));
    area.setEditable(false);
    area.setText(check.getLongMessage().toString());
    JScrollPane scrollPane = new JScrollPane(area);
    scrollPane.setPreferredSize(new Dimension(400, 240));

    // A result of 0 gets an information dialog; every other code, -1 included, gets an error
    // dialog.
    if (check.getResult() == 0)
    {
      JOptionPane.showMessageDialog(MainWindow.getInstance().getFrame(),
                                    scrollPane,
                                    check.getName(),
                                    JOptionPane.INFORMATION_MESSAGE);
    }
    else
    {
      JOptionPane.showMessageDialog(MainWindow.getInstance().getFrame(),
                                    scrollPane,
                                    check.getName(),
                                    JOptionPane.ERROR_MESSAGE);
    }

    // Runs after the modal dialog is closed, so editing ends and the table goes back to rendering
    // the cell.
    stopCellEditing();
  }

  /**
   * Mouse events start editing on any click count of at least one, so a single click reaches the
   * buttons. Non-mouse events, such as key presses, always start editing.
   */
  @Override
  public boolean isCellEditable(EventObject event)
  {
    if (event instanceof MouseEvent)
    {
      if (((MouseEvent) event).getClickCount() > 0)
        return true;

      return false;
    }

    return true;
  }
}
