/*
 * Keeps the configuration that subclasses share and gives them two helpers: renderMail turns the
 * configuration's XML into the mail's HTML through the mail/mail.xsl template, and findAttachments
 * lists the inline image files that this HTML refers to. Subclasses implement send; EwsMailer.send
 * calls renderMail first and then passes the HTML to findAttachments, so the cid: names the
 * template writes decide which files get attached.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public abstract class Mailer
{
    /**
     * Package-private so subclasses in this package read it directly; renderMail calls toXml on
     * it, so a null configuration fails there.
     */
    Configuration configuration = null;
    
    private static Logger log = Logger.getLogger(Mailer.class);
    
    public Mailer(Configuration configuration)
    {
        this.configuration = configuration;
    }
    
    /**
     * Collects the names in src="cid:..." attributes. For example, src="cid:logo.png" gives
     * mail/logo.png, relative to the working directory. The Hashtable drops duplicates, so the
     * order of the result is not defined. graph.png, in any letter case, is skipped.
     */
    protected static ArrayList<File> findAttachments(String html)
    {
    	ArrayList<File> attachments = new ArrayList();
    	
        Hashtable<String, String> distincFileNames = new Hashtable<String, String>();
        // The lookbehind and lookahead keep src="cid: and the closing quote out of the match, and
        // the lazy +? stops at the first quote, so src="cid:a.png" alt="x" gives a.png alone.
        Pattern patternPng = Pattern.compile("(?<=src=\"cid:).+?(?=\")");
        Matcher matcherPng = patternPng.matcher(html);
        String file;
        while (matcherPng.find())
        {
            file = matcherPng.group();
            // The name is both key and value; only the keys are read, so the table works as a set.
            distincFileNames.put(file, file);
        }
        
        Set<String> keys = distincFileNames.keySet();
        for (String key : keys)
        {
            file = key;
            if (!file.equalsIgnoreCase("graph.png"))
            {
            	log.debug("Add attachment " + file);
            	attachments.add(new File("mail", file));
            }
        }
        
        return attachments;
    }

    /**
     * Transforms the configuration XML with mail/mail.xsl. A missing template throws, and
     * SneakyThrows lets checked exceptions escape undeclared.
     */
    @SneakyThrows
    protected final String renderMail()
    {
        String xml = configuration.toXml(0, false);
        log.debug(xml);
        
        File mailTemplate = new File("mail", "mail.xsl");
        // The template is resolved against the working directory, as the attachments are, so both
        // must sit under the same mail folder.
        if (!mailTemplate.exists())
        {
            throw new Exception("xsl template file does not exists :" + mailTemplate.getAbsolutePath());
        }
        
        XmlTransformer transformer = new XmlTransformer(mailTemplate);

        StringReader stringReader = new StringReader(xml);
        StreamSource streamSource = new StreamSource(stringReader);
        StringWriter stringWriter = new StringWriter();
        StreamResult streamResult = new StreamResult(stringWriter);
        log.debug("transforming to mail");
        transformer.transform(streamSource, streamResult);
        
        // The transform writes the whole result into the StringWriter, so the body is handed back
        // as a single string.
        return stringWriter.toString();
    }
    
    public abstract void send();
}
