/*
 * Toggle action that keeps a muted flag, starting unmuted, and swaps its icon and tooltip on each
 * press; isMuted exposes the flag.
 */
package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

public class SoundToggleAction extends AbstractAction {

	// currently muted?
	private boolean muted = false;
	
	// icons
	private ImageIcon soundOnIcon = null;
	private ImageIcon soundMutedIcon = null;
	
	private static Logger logger = Logger.getLogger(SoundToggleAction.class);
	
	public SoundToggleAction() {
		super("Sound"); 
		URL url = null;
		if ((url = ResourceLoader.class.getResource("icon24/sound-on-icon.png")) != null) {
			soundOnIcon = new ImageIcon(url); 
		}
		if ((url = ResourceLoader.class.getResource("icon24/sound-muted-icon.png")) != null) {
			soundMutedIcon = new ImageIcon(url); 
		}
		// Starts in the unmuted state; if the icon resource was missing, a null icon is stored.
		this.putValue(SMALL_ICON, soundOnIcon);
		this.putValue(SHORT_DESCRIPTION, "Sound is on, click to mute sound");
	}

	/**
	 * This toggles sound stuff
	 */
	@Override
	public void actionPerformed(ActionEvent a) {
		// toggle sound
		muted = ! muted;
		
		// toggle action
		if (! muted) {
			// After the flip, unmuted shows the sound-on icon and tooltip.
			this.putValue(SMALL_ICON, soundOnIcon);
			this.putValue(SHORT_DESCRIPTION, "Sound is on, click to mute sound");
		}
		else {
			// Muted shows the muted icon and a tooltip saying how to turn sound back on.
			this.putValue(SMALL_ICON, soundMutedIcon);
			this.putValue(SHORT_DESCRIPTION, "Sound is off, click to set sound on");
		}
	}

	/**
	 * @return muted
	 */
	public final boolean isMuted() {
		// Reflects the number of presses: odd means muted, even means sound on.
		return this.muted;
	}
}
