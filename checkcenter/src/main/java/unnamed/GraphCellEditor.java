/*
 * Builds, for the graphics column, the same button row as the renderer, so that while a cell is
 * being edited the buttons are live components that receive clicks and run their graph actions.
 * Each button also gets a GraphMenuListener for the right-click popup. The check of the cell last
 * edited is kept in a field, and getCellEditorValue reports that check's result. Unlike the
 * renderer, the panel is always given the selection color, whatever isSelected says.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Check;
import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;

import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.ColorSchemeAssociationKind;
import org.pushingpixels.substance.api.ComponentState;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;

public class GraphCellEditor extends javax.swing.AbstractCellEditor implements TableCellEditor
{
  static
  {
    Logger.getLogger(GraphCellEditor.class);
  }

  /**
   * One panel is reused for every edit; it is handed to JTable as the editor component and exposed
   * through getPanel for hit testing.
   */
  private JPanel panel = new JPanel();
  /**
   * Set on each getTableCellEditorComponent call and never cleared, so after editing stops it
   * still holds the last check.
   */
  private Check check = null;

  public GraphCellEditor()
  {
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
  }

  @Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
  {
    // The value must be a Check; the cast fails for any other type.
    check = (Check)value;

    panel.setToolTipText("");
    panel.setOpaque(true);
    panel.setFocusable(true);
    // Every edit rebuilds the row, so removeAll drops the previous buttons together with their
    // listeners.
    panel.removeAll();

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
    panel.add(timeGraphButton);
    // The listener goes onto the button that already has its action, so a right click opens the
    // embed popup while a left click fires the action.
    timeGraphButton.addMouseListener(new GraphMenuListener(this));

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
    panel.add(statusGraphButton);
    statusGraphButton.addMouseListener(new GraphMenuListener(this));

    // The choice matches the renderer: result history for a configured graph, otherwise a result
    // history graph only for logged float or integer results, so the edited cell shows the same
    // buttons as the rendered one.
    if (check.getGraph() != null)
    {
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
      panel.add(resultHistoryButton);
      resultHistoryButton.addMouseListener(new GraphMenuListener(this));
    }
    else
    {
      if (check.isLogResult())
      {
        int type = ChartHelper.parseTypeName(check.getLogResultType());
        if (type == ChartHelper.TYPE_FLOAT || type == ChartHelper.TYPE_INTEGER)
        {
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
          panel.add(resultHistoryGraphButton);
          resultHistoryGraphButton.addMouseListener(new GraphMenuListener(this));
        }
      }
    }

    // should the table colors from the preferences be used?
    if (Preferences.getInstance().isUseTableColor())
    {
      // then set these colors
      panel.setBackground(Preferences.getInstance().getTableBackgroundSelectionColor());
      // Like the background, the selection foreground from the preferences is used regardless of
      // isSelected.
      panel.setForeground(Preferences.getInstance().getTableForegroundSelectionColor());
    }
    else
    {
      // get the default background color
      // that's the table selcetion color (normally blue)
      Color bgc = table.getSelectionBackground();
      if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
      {
        // bgc is replaced by the background fill of the skin's HIGHLIGHT color scheme in the
        // SELECTED state.
        bgc = SubstanceLookAndFeel.getCurrentSkin(table).getColorScheme(table, ColorSchemeAssociationKind.HIGHLIGHT, ComponentState.SELECTED).getBackgroundFillColor();
      }
      // the color can have some alpha in it which doesnt work with the table renderer,
      // so recreate it without any alpha
      Color newBgc = new Color(bgc.getRed(), bgc.getGreen(), bgc.getBlue());
      // The color is rebuilt without alpha as in the renderer; for example, an RGB color with
      // alpha 100 comes out with alpha 255.
      panel.setBackground(newBgc);
    }

    return panel;
  }

  @Override
	public Object getCellEditorValue()
  {
    // Before the first edit, check is null and the editor reports null.
    if (check != null)
    {
      return (check.getResult());
    }
    else
    {
      return (null);
    }
  }

  /**
   * Mouse events start editing when they carry at least one click, all other events always do.
   * 
   * @param anEvent an event object
   */
  @Override
	public boolean isCellEditable(EventObject anEvent)
  {
    // JTable.editCellAt(row, col) without an event passes null here; null is not a MouseEvent, so
    // the method returns true, and TableMouseListener relies on this to start editing from code.
    if (anEvent instanceof MouseEvent)
    {
      if (((MouseEvent)anEvent).getClickCount() > 0)
      {
        return (true);
      }
      return (false);
    }
    return (true);
  }

  /** This method get the JPanel (JButton) this renderer/editor is using */
  public final JPanel getPanel()
  {
    // TableMouseListener converts a right click into this panel's coordinates and calls
    // getComponentAt on it to find the clicked button.
    return (this.panel);
  }
}
