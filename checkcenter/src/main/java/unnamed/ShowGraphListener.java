package unnamed;

import com.ralravel.checkcenter.configuration.Graph;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener empfaengt die ActionEvents des Menuobjekts
 und zeigt in der mainWindow den übertragenen Graph an
 */
final class ShowGraphListener implements ActionListener
{
  /**
   * Fixed at construction. Later changes to the button's action don't affect what is shown.
   */
  private final Graph graph;
  ShowGraphListener (GraphMenuListener pactionListener, Graph pgraph)
  {
    graph = pgraph;
  }
  /**
   * Runs when the popup's menu item is chosen.
   */
  @Override
  public final void actionPerformed (ActionEvent actionEvent)
  {
    //alles was zu tun ist, ist den erhaltenen Graph anzuzeigen
    MainWindow.getInstance().showGraph (graph);
  }
}
