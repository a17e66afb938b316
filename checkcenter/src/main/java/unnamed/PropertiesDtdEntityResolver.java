/*
 * Serves the Java Properties DTD from a relative properties.dtd system id instead of its published
 * location, and returns null for every other entity so the parser's default lookup applies.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

final class PropertiesDtdEntityResolver implements EntityResolver {

  PropertiesDtdEntityResolver(ConfigurationUriResolver configurationUriResolver) {
  }
  
  @Override
  public final InputSource resolveEntity(String publicId, String systemId) {
      Configuration.log.info("publicId " + publicId);
      Configuration.log.info("systemmId " + systemId);
      if (systemId != null && systemId.equals("http://java.sun.com/dtd/properties.dtd")) {
          return new InputSource("properties.dtd");
      }
      return null;
  }
}
