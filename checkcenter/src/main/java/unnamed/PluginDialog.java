/*
 * Lists the checker plugins of a PluginList in a four-column table. The constructor only adds the
 * hint label. showDialog builds the table, wires OK to CloseActionListener and Cancel to
 * DeclineActionListener, shows the dialog and returns the same PluginList, whose confirmed flag
 * only Cancel clears.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.WindowConstants;
import javax.swing.table.TableColumnModel;

public final class PluginDialog extends ButtonDialog
{
  /**
   * The table model, the mouse listener and DeclineActionListener all reach the list through this
   * field.
   */
  PluginList plugins = null;

  /**
   * The parent frame, reused by PluginTableMouseListener as the owner of the information dialogs.
   */
  JFrame frame = null;

  public PluginDialog(JFrame parent, String title, boolean modal, PluginList plugins)
  {
    super(parent, title, true, false, true);

    this.frame = parent;
    this.plugins = plugins;
    // Message label
    JLabel txt = new JLabel("<html><p style=\"font-size: 10px; font-family: Verdana; color:#666699; text-align: center;\">" + "Double-click on a plugin to get more information" + "</p></html>");
    txt.setBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20));
    getContentPane().add(txt, BorderLayout.NORTH);
  }

  public DialogModel showDialog()
  {
    JPanel payloadPanel = new JPanel();
    payloadPanel.setLayout(new BorderLayout());
    // the table
    pluginTable = new JTable(new PluginTableModel(this, plugins.checkers));
    // disable multi selection
    pluginTable.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
    pluginTable.addMouseListener(new PluginTableMouseListener(this));
    // disable autoresizing, so the table will have a horizontal bar
    pluginTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

    // set the width of the columns
    TableColumnModel tcm = pluginTable.getColumnModel();
    // Columns 0 to 3 must exist in the model's column list; their preferred widths add up to 760
    // pixels.
    tcm.getColumn(0).setPreferredWidth(200);
    tcm.getColumn(1).setPreferredWidth(400);
    tcm.getColumn(2).setPreferredWidth(80);
    tcm.getColumn(3).setPreferredWidth(80);
    // table scrollpane
    JScrollPane scroller = new JScrollPane(pluginTable);
    // The table's preferred size plus 20 pixels each way, for example 780 wide when the columns
    // sum to 760, leaves room for the scroll bars.
    scroller.setPreferredSize(new Dimension(pluginTable.getPreferredSize().width + 20, pluginTable.getPreferredSize().height + 20));
    payloadPanel.add(scroller, BorderLayout.CENTER);

    addPanel(payloadPanel);
    payloadPanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(20, 20, 20, 20), payloadPanel.getBorder()));

    addOkListener(new CloseActionListener(this));
    addCancelListener(new DeclineActionListener(this));

    packAndCenter();
    // Closing through the window frame disposes the dialog without running DeclineActionListener,
    // so confirmed keeps its earlier value.
    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
    getRootPane().setDefaultButton(okButton);
    setVisible(true);
    return (plugins);
  }

  /** The table showing the plugins. */
  JTable pluginTable;
}
