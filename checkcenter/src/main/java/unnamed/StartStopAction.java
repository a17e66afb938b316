/*
 * Toggles the countdown of its TimerPanel, showing a green icon when stopped and a red one when
 * running. Stopping cancels the panel's Timer; start() builds a new one and schedules
 * TimerTickTask at once and then every refreshPeriod ms.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.Timer;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

final class StartStopAction extends AbstractAction {
	TimerPanel owner;

	public StartStopAction(TimerPanel parent) {
		super();
		this.owner = parent;

		{
			URL url = ResourceLoader.class.getResource("bullet_green.png");
			putValue(SMALL_ICON, new ImageIcon(url));
		}

	}

	@Override
	public final void actionPerformed(ActionEvent e) {

		if (owner.running) {
			owner.timer.cancel();
			{
				final URL iconUrl = ResourceLoader.class
						.getResource("bullet_green.png");
				putValue(SMALL_ICON, new ImageIcon(iconUrl));
			}

			owner.setRunning(false);
		} else {
			// Setting elapsed to interval + 1 makes the first tick count as expired.
			if (owner.initialStart && owner.elapsed == 0) {
				owner.elapsed = owner.interval + 1;
			}
			start();
		}
	}

	public final void start() {

		if (owner.elapsed == owner.interval) {
			owner.elapsed = 0;
		}

		// Backdating startTime resumes a pause: with elapsed at 4000, the next tick computes 4000
		// again.
		owner.startTime = System.currentTimeMillis() - owner.elapsed;
		final URL iconUrl = ResourceLoader.class.getResource("bullet_red.png");
		putValue(SMALL_ICON, new ImageIcon(iconUrl));
		owner.timer = new Timer();
		owner.timer.scheduleAtFixedRate(new TimerTickTask(this), 0,
				owner.refreshPeriod);
		owner.setRunning(true);
	}
}
