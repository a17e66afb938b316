/*
 * Panel returned by CheckResultRenderer; wherever the mouse is, its tooltip is the text the
 * renderer last stored on its action panel.
 */
package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

final class ToolTipPanel
  extends JPanel
{
  private CheckResultRenderer owner;

  ToolTipPanel(CheckResultRenderer owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public final String getToolTipText(MouseEvent event)
  {
    if (owner.actionPanel.getBounds().contains(event.getPoint()))
    {
      return owner.actionPanel.getToolTipText();
    }

    return owner.actionPanel.getToolTipText();
  }
}
