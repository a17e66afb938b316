/*
 * Shows a modal, non-resizable dialog with licence details above a scrollable HTML page loaded
 * from a URL, plus an Ok button that disposes it. The licence is read from an encrypted .jcc file
 * by loadProperties, which also sets the limited and expired flags in Preferences. buildInfoHtml
 * turns the result into the registration HTML whose links RegistrationLinkListener handles. That
 * listener writes a new licence and calls back into both static methods through the
 * package-private fields, so dialog and listener must agree on the licence file name.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public final class VersionInfoDialog extends JDialog implements ActionListener
{
    private JEditorPane infoPane;
    
    /**
     * Package-private so RegistrationLinkListener can replace its HTML after storing a new
     * licence.
     */
    JEditorPane registrationPane = new JEditorPane();
	/**
	 * Must equal the extension literal in loadProperties: the listener writes the licence under
	 * this name, and loadProperties reads it back under its own.
	 */
	String licenceExtension = ".jcc"; 
	/**
	 * May be null; the dialog then centres itself on the screen and the listener skips the title
	 * update.
	 */
	JFrame owner = null;
    
    private JButton okButton = new JButton("Ok");
    
    public VersionInfoDialog(JFrame owner, String title, URL url)
    {
        super(owner, title, true);
        this.owner  = owner;
        getContentPane().setLayout(new BorderLayout());
        
        JPanel panel = new JPanel();
        panel.setBorder(BorderFactory.createTitledBorder("JCheckCenter Version Information"));
        
        this.infoPane = new JEditorPane();
        this.infoPane.setContentType("text/html");
        try
        {
            // A page that cannot be loaded is only printed and leaves the info pane empty.
            infoPane.setPage(url);
        } catch (IOException ex)
        {
            ex.printStackTrace();
        }
        infoPane.setCaretPosition(0);
        infoPane.setEditable(false);
        infoPane.setFocusable(false);
        
        JScrollPane sp = new JScrollPane(infoPane);
        
        sp.setPreferredSize(new Dimension(600, 400));
        panel.add(sp);
        
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.add(okButton);
        okButton.addActionListener(this);
        
        //initialize registration pane
        this.registrationPane.setBorder(BorderFactory.createEmptyBorder());
        this.registrationPane.setContentType("text/html");

        // Loading the licence first also refreshes the Preferences flags that buildInfoHtml reads
        // for the expiry cell.
        Properties properties = loadProperties();
        this.registrationPane.setText(buildInfoHtml(properties));

        this.registrationPane.setCaretPosition(0);
        this.registrationPane.setFocusable(false);
        this.registrationPane.setEditable(false);
        this.registrationPane.addHyperlinkListener(new RegistrationLinkListener(this));
        JScrollPane sp2 = new JScrollPane(this.registrationPane);
        sp2.setPreferredSize(new Dimension(600, 220));

        
        JPanel regPanel = new JPanel();
        regPanel.setBorder(BorderFactory.createTitledBorder("Registration info"));
        regPanel.add(sp2);
        
        getContentPane().add(regPanel, BorderLayout.NORTH);
        getContentPane().add(panel, BorderLayout.CENTER);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);
        pack();
        
        if( owner == null)
        {
	        Dimension screenSize = getToolkit().getScreenSize();
	        int sw = screenSize.width;
	        int sh = screenSize.height;
	        // Centred by hand from the packed size: on a 1920 by 1080 screen, a 640 by 700 dialog
	        // lands at (640, 190).
	        int ww = getPreferredSize().width;
	        int wh = getPreferredSize().height;
	        this.setLocation((sw - ww) / 2, (sh - wh) / 2);
        }
        else
        {
        	this.setLocationRelativeTo(owner);
        }
        this.setResizable(false);
        getRootPane().setDefaultButton(okButton);
        okButton.requestFocusInWindow();
        // The dialog is modal, so setVisible(true) blocks, and the constructor returns only after
        // the dialog has been closed; all setup has to happen before this line.
        this.setVisible(true);
    }
    
    public static String buildInfoHtml(Properties properties)
    {
        StringBuilder builder = new StringBuilder();
        // A null licence yields the unregistered text with the register link that
        // RegistrationLinkListener recognises.
        if (properties == null)
        {
            builder.append("<html><head></head><body style=\"margin:5px 5px 5px 5px;\" bgcolor=\"silver\">");
            builder.append("");
            builder.append("This is an unregistered version.<br>");
            builder.append("Please <a href=\"http://register.com\">register</a>!");
            builder.append("<br><br>Get a free evaluation key.<br>");
            builder.append("More information is available at <a href=\"http://software-vendor.example/jcc/jcc.htm\">http://software-vendor.example/jcc/jcc.htm</a>.<br>");
            builder.append("</body></html>");
            return builder.toString();
        }
        
        builder.append("<html><head></head><body style=\"margin:5px 5px 5px 5px;\" bgcolor=\"silver\">");
        
        builder.append("<table style=\"font-family: Verdana; font-size:12pt; color:black; \">");
        
        builder.append("<tr>");
        builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:gray; \">");
        builder.append("expiry date");
        builder.append("</td>");
        // The expiry cell turns red from the Preferences flag, not from the date itself, so it
        // reflects the most recent loadProperties run.
        if (Preferences.getInstance().isExpired())
        {
            builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:red; \">");
        } else
        {
            builder.append("<td>");
        }
        // Values are appended as they stand; a missing key appends the text "null" through
        // StringBuilder.append.
        builder.append((String) properties.get("expiryDate"));
        builder.append("</td>");
        builder.append("</tr>");
        
        builder.append("<tr>");
        builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:gray; \">");
        builder.append("user name");
        builder.append("</td>");
        builder.append("<td>");
        builder.append((String) properties.get("regUser"));
        builder.append("</td>");
        builder.append("</tr>");
        
        builder.append("<tr>");
        builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:gray; \">");
        builder.append("email address");
        builder.append("</td>");
        builder.append("<td>");
        builder.append((String) properties.get("regEmail"));
        builder.append("</td>");
        builder.append("</tr>");
        
        builder.append("<tr>");
        builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:gray; \">");
        builder.append("company");
        builder.append("</td>");
        builder.append("<td>");
        builder.append((String) properties.get("regCompany"));
        builder.append("</td>");
        builder.append("</tr>");
        
        builder.append("<tr>");
        builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:gray; \">");
        builder.append("registration time");
        builder.append("</td>");
        builder.append("<td>");
        builder.append((String) properties.get("regTime"));
        builder.append("</td>");
        builder.append("</tr>");
        
        builder.append("<tr>");
        builder.append("<td style=\"font-family: Verdana; font-size:12pt; color:gray; \">");
        builder.append("licence type");
        builder.append("</td>");
        builder.append("<td>");
        builder.append((String) properties.get("licenceType"));
        builder.append("</td>");
        builder.append("</tr>");
        
        builder.append("</table>");
        
        // The change link reuses the register.com href, so the listener opens the same
        // registration form.
        builder.append("<br><a href=\"http://register.com\">change</a> registration");
        builder.append("<br>More information is available at <a href=\"http://software-vendor.example/jcc/jcc.htm\">http://software-vendor.example/jcc/jcc.htm</a>.");
        builder.append("</body></html>");
        return builder.toString();
    }
    
    public static Properties loadProperties()
    {
        // stays the very same "" instance unless a valid licence supplies a registration time
        String regTime = "";
        
        File file = null;
        
        String extension = ".jcc";
        
        //load licence info
        String encryptedLicence = null;
        // The user-home copy wins; only when it is absent is .jcc in the working directory read.
        file = new File(FileUtils.getUserHome(), extension);
        if (!file.exists())
        {
         file =  new File(extension);
         if (file.exists()) encryptedLicence = FileUtils.readText(new File(extension), "UTF-8");
        } else
        {
            encryptedLicence = FileUtils.readText(file, "UTF-8");
        }
        
        // A missing or empty licence file returns null without touching the Preferences flags, so
        // they keep their previous values.
        if (encryptedLicence != null && encryptedLicence.length() != 0)
        {
            String decryptedLicence = ApplicationHelper.getInstance().decrypt(encryptedLicence);

            //build properties
            Properties properties = new Properties();

            //load properties into Properties object
            try
            {
                properties.load(new StringReader(decryptedLicence));

                // Only a licence carrying a software key is returned; any other falls through to
                // the final return null.
                if (properties.containsKey("software"))
                {
                    //load valid properties
                    regTime = (String) properties.get("regTime");

                    // The finally block still runs before this return, so the flags are set for a
                    // returned licence too.
                    return properties;
                }
            } catch (IOException ex)
            {
                ex.printStackTrace();
            } finally
            {
                // This is an identity comparison: limited becomes true when the load failed or the
                // licence lacked a software key, because regTime then still holds its initial
                // instance.
                Preferences.getInstance().setLimited((regTime == ""));
                // Expired starts true and is cleared only by a parsable expiry date that has not
                // yet passed.
                Preferences.getInstance().setExpired(true);

                if (!Preferences.getInstance().isLimited())
                {
                    //check expiry date
                    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
                    calendar.setTime(new Date());
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                    String expiryDate = (String) properties.get("expiryDate");

                    try
                    {
                        // An unparsable date throws ParseException, which is ignored, so the
                        // licence stays expired.
                        Date expiryParsedDate = formatter.parse(expiryDate);
                        // A yyyy-MM-dd date parses to midnight at the start of that day, so once
                        // the expiry day has begun the current time is later and the licence
                        // already counts as expired.
                        if (expiryParsedDate.compareTo(new Date()) >= 0)
                        {
                            Preferences.getInstance().setExpired(false);
                        }
                    } catch (ParseException ex)
                    {
                    }
                }
            }
        }
        // Reached for a missing or empty file, a failed load, or a licence without a software key.
        return null;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        // Also fired by the Enter key, since okButton is the root pane's default button.
        if (e.getSource() == okButton)
        {
            dispose();
        }
    }
}
