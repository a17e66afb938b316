/*
 * Instantiates any class named by the first attribute of an XML element through its no-argument
 * constructor, acting as a Digester object creation factory. The Configuration is not kept.
 */
package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public final class ReflectiveObjectFactory extends AbstractObjectCreationFactory
{
    public ReflectiveObjectFactory(Configuration config)
    {
    }

    public final Object createObject(Attributes attributes)
    {
        try
        {
            String className = attributes.getValue(0);
            // No type is checked, so the caller gets whatever object was created. Reflection
            // errors leave through rethrow unchanged.
            return Class.forName(className).newInstance();
        } catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }
}
