/*
 * Toolbar action that shows a grey bullet icon and, when fired, asks the TimerPanel given at
 * construction to reset its countdown.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

final class ResetAction extends AbstractAction {

	private TimerPanel owner;

	/**
	 * 
	 * @param parent
	 */
	public ResetAction(TimerPanel parent) {
		super();
		this.owner = parent;

		{
			URL url = ResourceLoader.class.getResource("grey_bullet_2.png");
			putValue("SmallIcon", new ImageIcon(url));
		}

	}

	@Override
	public final void actionPerformed(ActionEvent e) {
		owner.resetTimer();
	}
}
