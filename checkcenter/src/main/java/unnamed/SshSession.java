/*
 * Opens an authenticated SSH session to the host described by an SSHConnection and runs a command
 * on it. connect must succeed before runCommand or disconnect, which use the session and
 * connection fields that connect sets. Authentication tries public key, then keyboard-interactive,
 * then password, and each later method runs only while nothing has succeeded yet. Checked errors
 * from connect and runCommand are rethrown without being declared.
 */
package unnamed;

import ch.ethz.ssh2.Connection;
import ch.ethz.ssh2.Session;
import ch.ethz.ssh2.StreamGobbler;

import com.ralravel.checkcenter.check.ssh.SSHConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public class SshSession
{

    private SSHConnection config = null;
    private Connection connection = null;
    private Session session = null;
    private static Logger log = Logger.getLogger(SshSession.class);

    public SshSession(SSHConnection config)
    {
        this.config = config;
    }

    public final void connect()
    {
        try
        {
            connection = new Connection(config.getHostname(), config.getPort());
            connection.connect();
            log.debug("Concected with host " + config.getHostname() + " now trying to Authenticate");
        /* Authenticate. */
            boolean success = false;
            //  public key
            boolean tryPublicKey = false;
            // Public key is tried only if the server offers it and a key file is configured. The
            // configured password serves as the key's passphrase.
            if (connection.isAuthMethodAvailable(config.getUsername(), "publickey"))
            {
                if (config.getPrivateKeyFile() != null)
                {
                    File keyFile = new File(config.getPrivateKeyFile());
                    // A missing key file is logged, and the attempt still runs.
                    if (!keyFile.exists())
                    {
                        log.error("Key file does not exists");
                    }
                    tryPublicKey = true;
                    success = connection.authenticateWithPublicKey(config.getUsername(), keyFile, config.getPassword());
                }
            }
            // keyboard-interactive
            KeyboardInteractiveCallback cb = new KeyboardInteractiveCallback(this.config);
            boolean tryKeyboardInteractive = false;
            // Keyboard-interactive runs only if public key did not succeed and the server offers
            // the method. The callback created above answers every prompt with the configured
            // password.
            if (!success)
            {
                if (connection.isAuthMethodAvailable(config.getUsername(), "keyboard-interactive"))
                {
                    tryKeyboardInteractive = true;
                    success = connection.authenticateWithKeyboardInteractive(config.getUsername(), cb);
                    if (!success)
                    {
                        log.debug("Keyboard-interactive auth failed.");
                    }
                }
            }
            // Regular password
            boolean tryPassword = false;
            if (!success)
            {
                // tryPassword is set before the availability check, so the failure message lists
                // password even when the server does not offer it.
                tryPassword = true;
                if (connection.isAuthMethodAvailable(config.getUsername(), "password"))
                {
                    success = connection.authenticateWithPassword(config.getUsername(), config.getPassword());
                }
                if (!success)
                {
                    log.debug("Password authentication failed.");
                }
            }
            if (!success)
            {
                // The message names each method that was attempted. For example, failed
                // keyboard-interactive and password attempts list password interactive followed by
                // password.
                throw new IOException("SSH Authentication to host " + config.getHostname() + " failed.  Tried \n"
                        + (tryPublicKey ? "\tpublic key using " + this.config.getPrivateKeyFile() + "\n" : "")
                        + (tryKeyboardInteractive ? "\tpassword interactive" : "")
                        + (tryPassword ? "\tpassword\n" : ""));
            }
            // The session is opened only after authentication succeeds. Any failure above closes the
            // connection and escapes unchecked through rethrow.
            session = connection.openSession();
        } catch (Throwable ex)
        {
            if (connection != null)
            {
                connection.close();
            }
            throw rethrow(ex);
        }
    }

    public final void disconnect()
    {
        // Requires a successful connect. The exit status is logged first, then the session is
        // closed, then the connection.
        log.debug("ExitCode: " + session.getExitStatus());
        session.close();
        connection.close();
    }

    public final InputStream runCommand(String cmd)
    {
        try
        {
            // The command runs on the session opened by connect.
            session.execCommand(cmd);
        } catch (Throwable ex)
        {
            throw rethrow(ex);
        }
        // Only stdout is returned, wrapped in a StreamGobbler that consumes it on its own thread.
        // The caller reads the command's output from this stream.
        return new StreamGobbler(session.getStdout());
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        // The erased cast throws the original Throwable as it is, whether it is checked or not.
        throw (T) thrown;
    }
}
