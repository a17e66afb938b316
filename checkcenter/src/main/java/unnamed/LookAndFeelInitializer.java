package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.UIManager;

import org.apache.log4j.Logger;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.pushingpixels.substance.api.SubstanceSkin;

/**
 * Applies the look and feel of the preferences at start: a Substance skin class or a Swing look
 * and feel class. None set keeps the default.
 */
public final class LookAndFeelInitializer implements Runnable {

	private static Logger log = Logger.getLogger(LookAndFeelInitializer.class);

	@Override
	public final void run() {
		String className = Preferences.getInstance().getLookandfeel();
		if (className == null) {
			return;
		}
		try {
			if (SubstanceSkin.class.isAssignableFrom(Class.forName(className))) {
				SubstanceLookAndFeel.setSkin(className);
			} else {
				UIManager.setLookAndFeel(className);
			}
			JFrame.setDefaultLookAndFeelDecorated(!UIManager.getLookAndFeel().getSupportsWindowDecorations());
			JDialog.setDefaultLookAndFeelDecorated(!UIManager.getLookAndFeel().getSupportsWindowDecorations());
		} catch (Exception e) {
			log.error("cannot apply look and feel " + className, e);
		}
	}
}
