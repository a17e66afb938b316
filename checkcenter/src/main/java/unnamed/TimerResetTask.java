/*
 * Event-thread task that restores the stopped look: a green start icon, the full interval on the
 * label and an empty progress bar.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.net.URL;

import javax.swing.Action;
import javax.swing.ImageIcon;

final class TimerResetTask implements Runnable {
	private TimerPanel owner;

	TimerResetTask(TimerPanel parent) {
		this.owner = parent;
	}

	@Override
	public final void run() {
		{
			final URL iconUrl = ResourceLoader.class.getResource("bullet_green.png");
			owner.startStopAction.putValue(Action.SMALL_ICON, new ImageIcon(iconUrl));
		}
		owner.updateTimeLabel(owner.interval);
		owner.progressBar.setValue(0);

	}
}
