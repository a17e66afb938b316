/*
 * Builds a Checker for an XML element by reading a class name from the element's first attribute
 * and calling that class's no-argument constructor. The Configuration passed to the constructor is
 * not kept.
 */
package unnamed;

import com.ralravel.checkcenter.check.api.Checker;
import com.ralravel.checkcenter.configuration.Configuration;

import org.apache.commons.digester.AbstractObjectCreationFactory;
import org.xml.sax.Attributes;

public final class CheckerObjectFactory extends AbstractObjectCreationFactory
{
    public CheckerObjectFactory(Configuration config)
    {
    }

    public final Object createObject(Attributes attributes)
    {
        try
        {
            String className = attributes.getValue(0);
            // If the new object is not a Checker, the cast fails here. That failure and any
            // reflection error leave through rethrow unchanged.
            return (Checker) Class.forName(className).newInstance();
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
