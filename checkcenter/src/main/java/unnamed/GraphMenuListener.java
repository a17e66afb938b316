package unnamed;

import com.ralravel.checkcenter.configuration.Graph;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * Reagiert auf einen Rechtsklick auf einen der Graph-Buttons im Tabellenfeld und oeffnet ein Popup-Menue, ueber das
 * der Graph im Hauptfenster angezeigt wird.
 */
final class GraphMenuListener extends MouseAdapter
{
  GraphMenuListener(GraphCellEditor editor)
  {
  }

  @Override
  public final void mouseClicked(MouseEvent e)
  {
    // Only right clicks are handled. Left clicks fall through to the button's own action.
    if (e.getButton() == MouseEvent.BUTTON3)
    {
      /*
       * Der JButton, auf den geclickt wurde
       */
      final JButton button = ((JButton) e.getSource());
      final GraphAction graphAction = (GraphAction) button.getAction();
      // The graph is read when the popup opens, so the menu item shows the graph as it was at the
      // time of the click.
      final Graph graph = graphAction.getGraph();
      /*
       * Erzeugen des eigentlichen Menuobjekts
       */
      final JMenuItem showItem = new JMenuItem("Show graph in frame");
      showItem.setToolTipText("Embed this graph in the main frame");
      final ShowGraphListener showGraphListener = new ShowGraphListener(this, graph);
      showItem.addActionListener(showGraphListener);
      final JPopupMenu popupMenu = new JPopupMenu();
      popupMenu.add(showItem);
      // und jetzt wird das Menuobjekt an der Klickposition geoeffnet
      popupMenu.show(e.getComponent(), e.getX(), e.getY());

    }

  }
}
