/*
 * On each action event, collects Checker subclasses, prints each one's static name, builds an
 * instance of each into a fresh PluginList, and shows that list in a PluginDialog over the
 * action's frame. A class whose field read, cast or construction throws is skipped, so the dialog
 * lists only the checkers that loaded.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Checker;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;

final class CheckerListListener implements ActionListener {

	private VersionInfoAction action;

	CheckerListListener(VersionInfoAction versionInfoAction) {
		this.action = versionInfoAction;
	}

	@Override
	public final void actionPerformed(ActionEvent arg0) {

		PluginList list = new PluginList();

		PluginFinder pluginFinder = new PluginFinder();

		// Each class found must have a public static field "name" and a public no-argument
		// constructor.
		Class[] clazzList = pluginFinder.findSubclasses(
				"com.ralravel.checkcenter.check.api.Checker",
				1);

		for (Class<?> clazz : clazzList) {
			try {

				Field name = clazz.getField("name");
				// get(null) only works for a static field.
				Object v = name.get(null);
				System.out.println("Checker.name :" + v);

				Checker checker = (Checker) clazz.newInstance();
				// A class reaches this line only after its name was read, because the field read
				// comes before construction.
				list.checkers.add(checker);

			} catch (final Throwable t) {
				t.printStackTrace();
				continue;
			}

		}

		PluginDialog pd = new PluginDialog(action.frame,
				"JCC available plugins", true, list);
		pd.showDialog();
	}
}
