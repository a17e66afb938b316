/*
 * Reacts to clicked links in a VersionInfoDialog's registration pane. The register.com link opens
 * a modal licence form; a confirmed key is decrypted, given a fresh registration time,
 * re-encrypted and written to the licence file in the user home. The dialog's registration HTML
 * and its owner's title are then rebuilt from the reloaded licence. Any other link is opened in
 * the browser.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.net.URISyntaxException;
import java.util.Properties;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class RegistrationLinkListener implements HyperlinkListener
{
    /**
     * Gives access to the owner frame, the licence file name and the registration pane through the
     * dialog's package-private fields.
     */
    private VersionInfoDialog dialog;
    
    public RegistrationLinkListener(VersionInfoDialog dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public final void hyperlinkUpdate(HyperlinkEvent event)
    {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED)
        {
            System.out.println("clicked on " + event.getURL());
            // The URL's text is compared exactly, so it must match the href written by
            // VersionInfoDialog.buildInfoHtml character for character.
            if (event.getURL().toString().equals("http://register.com"))
            {
                LicenseResult result = new LicenseResult();
                LicenseDialog d = new LicenseDialog(dialog.owner, "Registration form", true, result);
                d.showDialog();               
                if(result.confirmed)
                {
    				try
    				{
        				System.out.println("key=" + result.licenseKey);
    					String decryptedLicense = ApplicationHelper.getInstance().decrypt(result.licenseKey);
    					System.out.println(decryptedLicense);
    					
    					Properties p = new Properties();
    					p.load(new StringReader(decryptedLicense));
    					p.list(System.out);
    					// A key that already holds regTime has every entry cleared, not just
    					// regTime, so the stored licence then contains only the new regTime; a key
    					// without it keeps all its entries.
    					if(p.containsKey("regTime"))
    					{
    						p.clear();
    					}
    						
    					p.put("regTime", ApplicationHelper.currentTimestamp());
    					StringWriter sw = new StringWriter();
    					p.store(sw, null);
    					String licenseKey = sw.getBuffer().toString();
    					
    					String encrypted = ApplicationHelper.getInstance().encrypt(licenseKey);
    					System.out.println(encrypted);
    					
    					// Written in the user home under the dialog's licenceExtension, the first
    					// place loadProperties looks, so the reload below reads this new licence.
    					FileUtils.writeText(new File(FileUtils.getUserHome(), dialog.licenceExtension) , "UTF-8", encrypted);
    					
						// Reloading a non-empty licence file also resets the limited and expired
						// flags in Preferences, which the title code below reads, so this call has
						// to come first.
						Properties properties = dialog.loadProperties();
						dialog.registrationPane.setText(dialog.buildInfoHtml(properties));
    					
    			    	// Without an owner frame there is no title to update.
    			    	if(dialog.owner == null) return;
						
						String title = "JCheckCenter 3.30"; 
						// indexOf greater than 0 matches "admin" only when it occurs after the
						// title's first character.
						if(dialog.owner.getTitle().indexOf("admin") > 0) title+= " (admin mode)";
						if(Preferences.getInstance().isLimited()) title+=" - NOT REGISTERED";
						else if(Preferences.getInstance().isExpired()) title+=" - EXPIRED VERSION";	
						
						dialog.owner.setTitle(title);
    				} catch (IOException ex)
    				{
    					// An IOException is only printed; every step after the failing one is
    					// skipped, so the pane and title may keep their old content.
    					ex.printStackTrace();
    				}           
                }               
            } else
            {               
                try
                {
                    ApplicationHelper.openBrowser(event.getURL().toURI());
                } catch (URISyntaxException ex)
                {
                    ex.printStackTrace();
                }
            }
        }
        else
        {
            if (event.getEventType() == HyperlinkEvent.EventType.ENTERED)
            {
            } else
            {
                 if (event.getEventType() == HyperlinkEvent.EventType.EXITED)
                {
                }
            }
        }
    }
}
