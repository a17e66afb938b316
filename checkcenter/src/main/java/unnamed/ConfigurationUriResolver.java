/*
 * Resolves references met during an XSLT transformation: each href is joined to the directory of
 * its base URI and returned as a SAXSource over a namespace-aware SAX parser. Entity lookups of
 * that parser go through PropertiesDtdEntityResolver, and a reference to variable.properties is
 * fed the decrypted properties as XML text. Parser and I/O failures are logged and null is
 * returned, letting the processor try the URI itself.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.util.InvalidPropertiesFormatException;
import java.util.Properties;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.URIResolver;
import javax.xml.transform.sax.SAXSource;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public final class ConfigurationUriResolver implements URIResolver {

  @SuppressWarnings("unused")
  public ConfigurationUriResolver(Configuration configuration) {
  }

  @Override
  public final Source resolve(String href, String base) {
    Configuration.log.info("href " + href);
    Configuration.log.info("base " + base);
    // Everything after the last slash of base is dropped, e.g. base file:/cfg/main.xsl with href
    // a.xml gives file:/cfg/a.xml; a base without a slash makes substring throw.
    String prefix = base.substring(0, base.lastIndexOf("/"));
    String systemId = prefix + "/" + href;
    Configuration.log.info("expanded URI " + systemId);
    try {
      SAXParserFactory spf = SAXParserFactory.newInstance();
      // The flag is set before newSAXParser because it only affects parsers created afterwards.
      if (!spf.isNamespaceAware()) {
        spf.setNamespaceAware(true);
      }
      SAXParser sp = spf.newSAXParser();
      XMLReader xr = sp.getXMLReader();
      // resolve the Properties DTD locally instead of loading it from the network
      xr.setEntityResolver(new PropertiesDtdEntityResolver(this));
      InputSource src = new InputSource(systemId);
      // variable.properties is read decrypted and passed on as XML text
      if (href.equals("variable.properties")) {
        // The file is opened relative to the working directory; the character stream then supplies
        // the content while systemId stays the base for relative references.
        File file = new File("variable.properties");
        Properties properties = PreferencesCrypto.loadDecryptedProperties(file);
        String xmlString = PreferencesCrypto.storeToXmlString(properties);
        src.setCharacterStream(new StringReader(xmlString));
      }
      return new SAXSource(xr, src);
    } catch (ParserConfigurationException pce) {
      Configuration.log.error(pce.getMessage(), pce);
    } catch (SAXException e) {
      Configuration.log.error(e.getMessage(), e);
    } catch (InvalidPropertiesFormatException e) {
      Configuration.log.error(e.getMessage(), e);
    } catch (IOException e) {
      Configuration.log.error(e.getMessage(), e);
    }
    return null;
  }

}
