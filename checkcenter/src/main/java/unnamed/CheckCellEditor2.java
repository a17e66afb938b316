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

/**
 * Editor for the graphics column. It shows the same graph buttons as CheckTableCellRenderer, but
 * here right clicks on them are live, because editor components receive mouse events and renderer
 * components don't.
 */
public class CheckCellEditor2 extends javax.swing.AbstractCellEditor implements TableCellEditor
{
  static
  {
    Logger.getLogger(CheckCellEditor2.class);
  }

  private JPanel panel = new JPanel();
  private Check check = null;

  /**
   * Left-aligned flow with 2 px between buttons. Three 16 px buttons need 2+16+2+16+2+16+2 = 56 px
   * of width.
   */
  public CheckCellEditor2()
  {
    panel.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 0));
  }

  @Override
	public Component getTableCellEditorComponent(JTable table, Object obj, boolean isSelected, int row, int column)
  {
    // The cell value must be a non-null Check, because it is dereferenced below without a check.
    check = (Check)obj;

    panel.setToolTipText("");
    panel.setOpaque(true);
    panel.setFocusable(true);
    // The panel is shared across edits, so the previous cell's buttons are removed before new ones
    // are added.
    panel.removeAll();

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
    panel.add(btn1);
    // Each new button gets its own listener. The listener needs the button's action to be a
    // GraphAction, because it casts to that type on a right click.
    btn1.addMouseListener(new GraphMenuListener(this));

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
    panel.add(btn2);
    btn2.addMouseListener(new GraphMenuListener(this));

    // Only one of the result buttons is added: history when the check has a graph, otherwise the
    // history graph for float-typed or type-0 logged results. The panel therefore holds two or
    // three buttons.
    if (check.getGraph() != null)
    {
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
      panel.add(btn3);
      btn3.addMouseListener(new GraphMenuListener(this));
    }
    else
    {
      if (check.isLogResult())
      {
        int type = ChartHelper.parseTypeName(check.getLogResultType());
        if (type == ChartHelper.TYPE_FLOAT || type == 0)
        {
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
          panel.add(btn4);
          btn4.addMouseListener(new GraphMenuListener(this));
        }
      }
    }

    // should the table colors from the preferences be used?
    if (Preferences.getInstance().isUseTableColor())
    {
      // then set these colors
      panel.setBackground(Preferences.getInstance().getTableBackgroundSelectionColor());
      panel.setForeground(Preferences.getInstance().getTableForegroundSelectionColor());
    }
    else
    {
      // get the default background color
      // that's the table selcetion color (normally blue)
      Color bgc = table.getSelectionBackground();
      if (UIManager.getLookAndFeel() instanceof SubstanceLookAndFeel)
      {
        // Under Substance, the fill of the skin's selected highlight replaces the table's plain
        // selection background.
        bgc = SubstanceLookAndFeel.getCurrentSkin(table).getColorScheme(table, ColorSchemeAssociationKind.HIGHLIGHT, ComponentState.SELECTED).getBackgroundFillColor();
      }
      // the color can have some alpha in it which doesnt work with the table renderer,
      // so recreate it without any alpha
      Color newBgc = new Color(bgc.getRed(), bgc.getGreen(), bgc.getBlue());
      panel.setBackground(newBgc);
    }

    return panel;
  }

  @Override
	public Object getCellEditorValue()
  {
    // Returns null until the first call to getTableCellEditorComponent has set check.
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
    // Mouse events with a click count of zero, such as moves, don't start an edit.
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
    return (this.panel);
  }
}
