/*
 * Widens the default HttpClient redirect decision so that every 301 or 302 response counts as a
 * redirect, even where the default strategy declines. The checker handed to the constructor is not
 * stored.
 */
package unnamed;

import com.ralravel.checkcenter.check.httpsession.HTTPSessionChecker;

import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolException;
import org.apache.http.impl.client.DefaultRedirectStrategy;
import org.apache.http.protocol.HttpContext;

public final class HttpRedirectStrategy extends DefaultRedirectStrategy
{
    public HttpRedirectStrategy(HTTPSessionChecker checker)
    {
    }

    @Override
    public final boolean isRedirected(HttpRequest request, HttpResponse response, HttpContext context)
    {
        boolean result = false;
        try
        {
            // A ProtocolException from the default check is printed and treated as no redirect, so
            // the status test below still runs.
            result = super.isRedirected(request, response, context);
        } catch (ProtocolException ex)
        {
            ex.printStackTrace();
        }
        if (!result)
        {
            int status = response.getStatusLine().getStatusCode();
            if ((status == 301) || (status == 302))
            {
                result = true;
            }
        }
        return result;
    }
}
