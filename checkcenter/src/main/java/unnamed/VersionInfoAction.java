/*
 * Action whose button pops up a two-item menu below the source component. One item opens the
 * version dialog through VersionInfoListener, the other a checker list through
 * CheckerListListener. The JFrame given at construction is kept for those listeners to use as the
 * dialog parent.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public final class VersionInfoAction extends AbstractAction {

	JFrame frame = null;

	/**
	 * 
	 * @param aframe
	 */
	public VersionInfoAction(JFrame aframe) {
		super("Version information");

		frame = aframe;
		URL url = null;
		// The icon is set only when the resource exists, so a missing image leaves the action
		// without one.
		if ((url = ResourceLoader.class.getResource("icon24/info.png")) != null) {
			putValue("SmallIcon", new ImageIcon(url));
		}

		putValue("ShortDescription", "Version and plugin information");

	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		JMenuItem versionInfo = new JMenuItem("Version info & Registration");
		versionInfo.setToolTipText("Version history and registration status");
		versionInfo.addActionListener(new VersionInfoListener(this));

		JMenuItem checkers = new JMenuItem("Available checkers");
		checkers.setToolTipText("All available checkers");
		checkers.addActionListener(new CheckerListListener(this));

		JPopupMenu helpMenu = new JPopupMenu();
		helpMenu.add(versionInfo);
		helpMenu.add(checkers);

		// The event source must be a Component; the menu appears at its bottom-left corner.
		Component component = (Component) e.getSource();
		helpMenu.show((Component) e.getSource(), 0, component.getHeight());

	}
}
