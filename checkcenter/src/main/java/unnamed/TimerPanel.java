/*
 * Swing panel that counts down a configurable interval, showing the remaining time as HH:MM:SS and
 * optionally a progress bar, with start/stop, reset and settings buttons driven by the action
 * classes. A java.util.Timer thread calls actionPerformed through TimerTickTask every
 * refreshPeriod ms. That method derives elapsed from startTime and passes label and bar updates to
 * the event thread with invokeLater. On expiry it cancels the Timer, calls stop() on the injected
 * Cancellable and resets the icon. Fields such as elapsed, interval and running are
 * package-visible, shared with those classes and with both threads.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;
import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Timer;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

public class TimerPanel extends JPanel implements ActionListener {

	private static Logger log = Logger.getLogger(TimerPanel.class);
	private Cancellable checkRunner;
	
	/**
	 * Each start replaces this with a fresh Timer, since a cancelled one cannot be rescheduled.
	 */
	Timer timer = new Timer();

	int counter = 0;

	int refreshPeriod = 100;

	/**
	 * Loaded from preferences and consulted by StartStopAction when starting from zero.
	 */
	volatile boolean initialStart = false;

	private JLabel timeLabel = new JLabel();

	/**
	 * The range is 0 to 1000, so each step is a tenth of a percent of the interval.
	 */
	JProgressBar progressBar = new JProgressBar(0, 1000);;

	StartStopAction startStopAction = null;

	private ResetAction resetAction = null;

	private SettingsAction settingsAction = null;

	/**
	 * Epoch milliseconds from which elapsed is measured; start() backdates it by any earlier
	 * elapsed time.
	 */
	long startTime = 0;

	long elapsed = 0;

	/**
	 * Default of 15 s in ms until the constructor loads the stored preference.
	 */
	long interval = 15 * 1000L; // milliseconds

	boolean running = false;

	/**
	 * Holds -1 until the constructor loads preferences; each expiry decrements it while it is
	 * positive.
	 */
	private volatile int repeats = -1;

	/**
	 * @param checkRunner
	 */
	public TimerPanel(Cancellable checkRunner) {
		super();
		new SimpleDateFormat("h:mm:ss");
		log.debug("MyUtilCountDownTimer constructed");
		
		this.checkRunner = checkRunner;

		interval = Preferences.getInstance().getTimerInterval();

		repeats = Preferences.getInstance().getTimerRepeats();

		initialStart = Preferences.getInstance().isTimerInitialStart();

		setLayout(new BorderLayout(5, 4));

		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));

		// Shows the full interval before any tick, e.g. 15000 ms as 00:00:15.
		updateTimeLabel(interval);
		timeLabel.setFont(timeLabel.getFont().deriveFont(java.awt.Font.BOLD,
				12.0f));
		timeLabel.setBackground(Color.BLACK);
		timeLabel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
		timeLabel.setOpaque(true);
		timeLabel.setForeground(Color.GREEN);
		timeLabel.setHorizontalTextPosition(JLabel.CENTER);
		progressBar.setForeground(Color.blue);
		if (Preferences.getInstance().isShowTimerProgressBar()) {
			add(progressBar, BorderLayout.CENTER);
		}
		add(progressBar, BorderLayout.CENTER);
		if (!Preferences.getInstance().isShowTimerProgressBar()) {
			progressBar.setVisible(false);
		}

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.LINE_AXIS));
		buttonPanel.add(timeLabel);

		buttonPanel.add(Box.createRigidArea(new Dimension(4, 0)));

		startStopAction = new StartStopAction(this);
		JButton button = new JButton(startStopAction);
		button.setPreferredSize(new Dimension(19, 19));
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);

		buttonPanel.add(button);

		buttonPanel.add(Box.createRigidArea(new Dimension(4, 0)));

		resetAction = new ResetAction(this);
		button = new JButton(resetAction);
		button.setPreferredSize(new Dimension(19, 19));
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		buttonPanel.add(button);

		buttonPanel.add(Box.createRigidArea(new Dimension(4, 0)));

		settingsAction = new SettingsAction(this);
		button = new JButton(settingsAction);
		button.setPreferredSize(new Dimension(19, 19));
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setFocusable(false);
		button.setFocusPainted(false);
		button.setMargin(new Insets(0, 0, 0, 0));
		button.setContentAreaFilled(false);
		button.setBorderPainted(false);
		buttonPanel.add(button);

		add(buttonPanel, BorderLayout.WEST);

	}

	public final void setProgressBarVisible(boolean visible) {
		progressBar.setVisible(visible);
	}

	/**
	 * Unlike resetTimer, this keeps elapsed so the next start resumes; the icon turns green even
	 * when nothing was running.
	 */
	public final void pauseTimer() {
		log.debug("pauseTimer isTimerRunning " + running);

		if (running) {
			timer.cancel();
			setRunning(false);
		}
		{
			final URL iconUrl = ResourceLoader.class
					.getResource("bullet_green.png");
			startStopAction.putValue(Action.SMALL_ICON, new ImageIcon(iconUrl));
		}

	}

	public final void openSettings() {

		TimerSettings timerSettings = new TimerSettings();
		timerSettings.interval = interval;
		timerSettings.repeats = repeats;
		timerSettings.active = this.initialStart;
		timerSettings.iconUrl = ResourceLoader.class.getResource("clock.png");

		// The dialog gets the window as its parent only when that window is a JFrame, otherwise
		// null.
		Container container = this.getTopLevelAncestor();

		JFrame guifrm = null;
		if (container instanceof JFrame) {

			guifrm = (JFrame) container;

		}

		TimerSettingsDialog d = new TimerSettingsDialog(guifrm,
				"TimerSettings", true, timerSettings);
		d.showDialog();

		// Fields and stored preferences change only on confirmation, followed by a reset so the
		// new interval counts from zero.
		if (timerSettings.confirmed) {
			interval = timerSettings.interval;
			repeats = timerSettings.repeats;
			initialStart = timerSettings.active;

			Preferences.getInstance().setTimerInterval(interval);
			Preferences.getInstance().setTimerRepeats(repeats);
			Preferences.getInstance().setTimerInitialStart(initialStart);

			resetTimer();
		}
	}

	public final void startTimer() {

		startStopAction.start();

	}

	/**
	 * elapsed is cleared at once on the calling thread, while the icon, label and bar are restored
	 * later on the event thread.
	 */
	public final void resetTimer() {
		log.debug("resetTimer isTimerRunning " + running);

		if (running) {
			timer.cancel();
			setRunning(false);
		}
		elapsed = 0;
		SwingUtilities.invokeLater(new TimerResetTask(this));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	@Override
	public void actionPerformed(ActionEvent e) {

		// Runs on the Timer thread. With interval 15000 and elapsed 4000, remaining is 11000; once
		// elapsed passes 15000, the label shows the full interval again and the count expires.
		elapsed = System.currentTimeMillis() - startTime;
		long remaining = (elapsed > interval) ? (interval)
				: (interval - elapsed);

		if (elapsed > interval) {
			timer.cancel();
			setRunning(false);

			if (repeats > 0) {
				repeats--;
			}

			SwingUtilities.invokeLater(new TimerExpiredTask(this, remaining));
			// Errors from stop() are only logged, so the icon reset and the final update still
			// happen.
			try {
				checkRunner.stop();
			} catch (Throwable t) {
				log.error("unexpected execption in dochecks() ", t); 
			}
			{
				final URL iconUrl = ResourceLoader.class
						.getResource("bullet_green.png");
				SwingUtilities.invokeLater(() -> startStopAction.putValue(Action.SMALL_ICON, new ImageIcon(iconUrl)));
			}

			// TimerUpdateTask reads elapsed when it runs, so after expiry it sets the bar back to
			// 0.
			elapsed = 0;

		}
		// Queued on every tick, after any expiry task, so label updates keep tick order.
		SwingUtilities.invokeLater(new TimerUpdateTask(this, remaining));

	}

	/**
	 * @return the timerRunning
	 */
	public final boolean isRunning() {
		return running;
	}

	/**
	 * @param timerRunning
	 *            the timerRunning to set
	 */
	public final void setRunning(boolean timerRunning) {
		if (!timerRunning) {
			log.debug("setting timmerRunning to false");
		} else {
			log.debug("setting timmerRunning to true");
		}
		this.running = timerRunning;
	}

	public final void updateTimeLabel(long remaining) {
		// Whole seconds are rounded up first, so 10800 ms shows as 11 and 59500 ms as 00:01:00.
		// Hours wrap at 24.
		final long total = (long) Math.ceil(remaining / 1000.0);
		final int seconds = (int) (total % 60);
		final int minutes = (int) (total / 60 % 60);
		final int hours = (int) (total / 3600 % 24);
		timeLabel.setText(String.format("%02d:%02d:%02d", hours, minutes,
				seconds));
	}

	public final void setStartEnabled(boolean enabled) {
		startStopAction.setEnabled(enabled);
	}

	/**
	 * @return the repeats
	 */
	public synchronized final int getRepeats() {
		return repeats;
	}

}
