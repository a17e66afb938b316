package unnamed;

import com.ralravel.checkcenter.resources.ResourceLoader;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 *
 * This action creates a dialog and let's the user manage variables
 *
 */
public class ManageVariablesAction extends AbstractAction {

	private static Logger logger = Logger.getLogger(ManageVariablesAction.class);
	private MainWindow mainWindow = null;
	
	/**
	 * Constructor
	 * 
	 * @param mainWindow main window
	 */
	public ManageVariablesAction(MainWindow mainWindow) {
		super("Manage variables"); 
		this.mainWindow = mainWindow;
		URL url = null;
		if ((url = ResourceLoader.class.getResource("icon24/fill.png")) != null) {
			this.putValue(SMALL_ICON, new ImageIcon(url));
		}
		this.putValue(SHORT_DESCRIPTION, "Manage variables");
	}

	/**
	 * Collects variable names from every configuration file and fills in the values already known.
	 * The user edits them, and on OK they are saved and the main window is reset.
	 */
	@Override
	public void actionPerformed(ActionEvent ev) {
		try {
			
			// temporarily pause
			TimerPanel panel = this.mainWindow.getBottomBar();
			// Read before pausing, so a cancel restarts the timer only if it was running.
			boolean wasRunning = panel.isRunning();
			this.mainWindow.getBottomBar().pauseTimer();
			
			// wrapper containing a list
			ConfigurationGroup wrapper = new ConfigurationGroup();
			
			// for writing again etc
			Properties oldP = null;
						
			// read properties
			File pFile = new File("variable.properties");						
			oldP = PreferencesCrypto.loadDecryptedProperties(pFile);
			
			// take variables from all configurations and add them to a hash
			String path = "configurations";
			File dirFile = new File(path);
			if (! dirFile.exists()) {
				logger.error("configuration directory does not exist: " + path);
			}
			if (! dirFile.isDirectory()) {
				logger.error("configuration directory is not a directory: " + path);
			}
			// A missing directory is only logged. listFiles then returns null and the dialog shows
			// no variables.
			File []files = dirFile.listFiles();
			if (files == null) {
				files = new File[0];
			}
			
			// the hash
			Hashtable ht = new Hashtable();
			for (int i=0;i<files.length;i++) {
				// find variables
				VariableLookup lookup = new VariableLookup("var/find_var.xsl", files[i].getAbsolutePath());
				Hashtable vars = lookup.getVariables();
				Enumeration keysEn = vars.keys();
				while (keysEn.hasMoreElements()) {
					String key = (String) keysEn.nextElement();
					// Blank names are skipped.
					if (key.trim().length() > 0) {
						String value = "";
						if (oldP.containsKey(key)) {
							value = (String) oldP.get(key);
						}
						NameValuePair vp = new NameValuePair(key, value);
						// A name found in several configurations ends up once, since a later put
						// replaces the earlier entry with the same value.
						ht.put(key,vp);
					}
				}
			}
			
			// transmit hashtable to list
			ArrayList items = new ArrayList();
			Enumeration keysEn = ht.keys();
			while (keysEn.hasMoreElements()) {
				String key = (String) keysEn.nextElement();
				// Hashtable order is arbitrary, so the list is sorted by name below.
				items.add(ht.get(key));
			}
						
			
			// k,so now we have all variables in hand, now sort them
			Collections.sort(items,new VariableNameComparator());
		
			// fill entries into wrapper object, fill group name 
			// which is show above the table
			wrapper.items = items;
			wrapper.groupName = "Variables ending with PW will be encrypted" +
					"\n\nPressing OK will restart the application";
			
			// k, let's show this
       		EntryTableDialog dialog = new EntryTableDialog(this.mainWindow.getFrame(), "Variables", true, wrapper);
			dialog.showDialog();
			
			// add changes back to variable file
			if (wrapper.confirmed) {
				// On OK the timer is not restarted here; the main window reset follows the save.
				for (int i=0;i<wrapper.items.size();i++) {
					NameValuePair item = (NameValuePair) wrapper.items.get(i);
					// Entries of the old file that no configuration uses stay in oldP and are
					// written back unchanged.
					oldP.put(item.name, item.value);
				}
				// encrypt passwords
				PreferencesCrypto.encryptPasswords(oldP);
				// k, store again
				try (FileOutputStream out = new FileOutputStream("variable.properties")) {
					oldP.storeToXML(out,"variables ending with PW are automatically encrypted");
				}
				
				// reload
				this.mainWindow.reset();				
			}	
			else {	
				// continue if we have been stopped
				if (wasRunning) {
					this.mainWindow.getBottomBar().startTimer();
				}
			}
		}
		catch (IOException e) {
			// After any of these failures the timer stays paused.
			logger.error("manage variables failed", e);
		}
	}
	
}
