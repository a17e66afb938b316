/*
 * Menu listener that loads the version.html resource and constructs a VersionInfoDialog titled
 * "Version Information" for it, using the frame held by its VersionInfoAction as the parent.
 */
package unnamed;

import com.ralravel.checkcenter.resources.html.HTMLResourceLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;

final class VersionInfoListener implements ActionListener {

	private VersionInfoAction action;

	/**
	 * @param versionInfoAction
	 */
	VersionInfoListener(VersionInfoAction versionInfoAction) {
		this.action = versionInfoAction;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {

		URL url = HTMLResourceLoader.class.getResource("version.html");

		VersionInfoDialog d = new VersionInfoDialog(action.frame,
				"Version Information", url);

	}
}
