/*
 * Digester factory that instantiates the class named by the first reported attribute of the
 * matched element through its no-argument constructor; lookup or construction failures are
 * rethrown undeclared via @SneakyThrows.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import lombok.SneakyThrows;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public final class ReflectiveObjectCreationFactory extends AbstractObjectCreationFactory {

  @SuppressWarnings("unused")
  public ReflectiveObjectCreationFactory(Configuration configuration) {
  }
  
  @Override
  @SneakyThrows
  public final Object createObject(Attributes attrs) {
     String className = attrs.getValue(0);
     Class<?> clazz = Class.forName(className);
     return clazz.newInstance();
  }

}
