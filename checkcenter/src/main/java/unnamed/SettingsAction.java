/*
 * Toolbar action with a clock icon that, when fired, opens the settings dialog of the TimerPanel
 * given at construction.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

final class SettingsAction extends AbstractAction {

	private TimerPanel owner;

	public SettingsAction(TimerPanel parent) {
		super();
		this.owner = parent;

		{
			URL url = ResourceLoader.class.getResource("clock.png");
			putValue(SMALL_ICON, new ImageIcon(url));
		}

	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		owner.openSettings();

	}
}
