/*
 * Collects variable names by running an XSLT stylesheet over an XML source and treating each line
 * of the text output as one name. The names are keys of a Hashtable whose values are all empty
 * strings, so duplicate names collapse to one entry.
 */
package unnamed;

import java.io.File;
import java.io.StringWriter;
import java.util.Hashtable;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

public class VariableLookup
{

    private static Logger log = Logger.getLogger(VariableLookup.class);
    private Hashtable variables = new Hashtable();
    private String stylesheetPath;
    private String sourcePath;

    public VariableLookup(String stylesheetPath, String sourcePath)
    {
        this.stylesheetPath = stylesheetPath;
        this.sourcePath = sourcePath;
        // Loading happens in the constructor, so getVariables sees the result at once. A
        // transformer error is logged and leaves the table empty, because the lines are only added
        // after the transform completes.
        loadVariables();
    }

    private void loadVariables()
    {
        File xslFile = new File(this.stylesheetPath);
        File xml = new File(this.sourcePath);
        TransformerFactory tFactory = TransformerFactory.newInstance();
        Transformer transformer;
        try
        {
            StringWriter writer = new StringWriter();
            log.debug("create transformer for looking up variables");
            transformer = tFactory.newTransformer(new StreamSource(xslFile));
            transformer.transform(new StreamSource(xml), new StreamResult(writer));
            String strVariables = "";
            if (writer.getBuffer() != null)
            {
                strVariables = writer.getBuffer().toString();
            }

            log.info("variables found : " + strVariables);
            // Each line is trimmed, so the output a\r\nb\n gives the keys a and b. split drops
            // trailing empty lines.
            String[] lines = strVariables.split("\\n");
            for (int v = 0; v < lines.length; v++)
            {
                log.info("found " + lines[v]);
                this.variables.put(lines[v].trim(), "");
            }
        } catch (TransformerConfigurationException ex)
        {
            log.error("Error creating transformer", ex);
        } catch (TransformerException ex)
        {
            log.error("Error in transformation", ex);
        }
    }

    /**
     * Returns the live table, not a copy.
     */
    public final Hashtable getVariables()
    {
        return this.variables;
    }
}
