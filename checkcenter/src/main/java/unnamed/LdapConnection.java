/*
 * Wraps a JNDI LDAP directory context. connect builds the environment from the stored host, port,
 * base DN, credentials and SSL flag and opens the context; fetchAttributes reads named attributes
 * of one entry through that context; disconnect closes it. connect must run before
 * fetchAttributes, because the context field stays null until then. Checked naming errors from
 * each method are rethrown unchanged without being declared.
 */
package unnamed;

import java.util.Hashtable;

import javax.naming.NamingEnumeration;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.DirContext;
import javax.naming.ldap.InitialLdapContext;

import org.apache.log4j.Logger;

public class LdapConnection 
{
    private static Logger log = Logger.getLogger(LdapConnection.class);
    private String host = null;
    private int port;
    private String username = null;
    private String password = null;
    private String baseDn = null;
    private DirContext context = null;
    private boolean anonymous = false;
    private boolean useSsl = true;

    public LdapConnection(String host, int port, String username, String password, String baseDn, boolean anonymous, boolean useSsl)
    {
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.baseDn = baseDn;
        this.anonymous = anonymous;
        this.useSsl = useSsl;
    }

    public final void connect()
    {
        try
        {
            Hashtable env = new Hashtable();
            env.put("java.naming.factory.initial", "com.sun.jndi.ldap.LdapCtxFactory");
            // The base DN becomes the URL path, so names passed to fetchAttributes are resolved
            // relative to it. With port 636 and base dc=example, the URL ends in :636/dc=example.
            String url = "ldap://" + host + ":" + port + "/" + baseDn;
            log.info("Trying to connect to LDAP " + url);
            env.put("java.naming.provider.url", url);
            // SSL mode also forces simple authentication and names a custom socket factory class,
            // which JNDI loads to create the sockets.
            if (useSsl)
            {
                log.info("LDAP connection is using SSL with simple bind");
                env.put("java.naming.security.protocol", "ssl");
                env.put("java.naming.security.authentication", "simple");
                env.put("java.naming.ldap.factory.socket", "com.ralravel.common.ssl.MySSLSocketFactory");
            }
            // Unless the connection is anonymous, the username is sent as the bind principal and
            // the password as the credentials. In anonymous mode neither value is put into the
            // environment.
            if (!anonymous)
            {
                log.info("LDAP connection is using user " + username);
                env.put("java.naming.security.principal", username);
                env.put("java.naming.security.credentials", password);
            } else
            {
                log.info("LDAP connection is using anonymous connection");
            }
            context = new InitialLdapContext(env, null);
            log.info("Connected with LDAP");
        } catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }

    public final void disconnect()
    {
        try
        {
        // Before connect the context is null, so nothing is closed, but the closed message is
        // still logged.
        if (context != null)
        {
            context.close();
        }
        log.info("Connection with LDAP closed");
        } catch (Throwable ex)
        {
            throw rethrow(ex);
        }
    }
    /**
     * given a user and a set of attributes 
     * -> retrieve specified attributes
     * for a specified user from ldap and print.
     */
    public final NamingEnumeration fetchAttributes(String user, String[] attrIds)
        {
            try
            {
            // attrIds limits which attributes come back. A null array asks JNDI for all of them.
            Attributes attrs = context.getAttributes(user, attrIds);

            // Values are walked only when debug logging is on. The returned enumeration is a fresh
            // one from getAll, so this loop does not consume it.
            if (log.isDebugEnabled())
            {
                for (NamingEnumeration ae = attrs.getAll(); ae.hasMore();)
                {
                    Attribute attr = (Attribute) ae.next();
                    log.debug("attribute name " + attr.getID());
                /*
                 * print each value
                 */
                    for (NamingEnumeration e = attr.getAll(); e.hasMore();
                            log.debug("attribute value " + e.next()));
                }

            }
            return attrs.getAll();
            } catch (Throwable ex)
            {
                throw rethrow(ex);
            }
        }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The cast to T is erased at run time, so the original Throwable is thrown as it is. The
        // RuntimeException return type lets callers write throw rethrow(ex) and satisfy the
        // compiler's flow checks.
        throw (T) thrown;
    }
}
