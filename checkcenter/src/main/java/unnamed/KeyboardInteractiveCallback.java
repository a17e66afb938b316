/*
 * Answers keyboard-interactive SSH login challenges by giving the connection's configured password
 * to every prompt. It logs the server's name, instruction and prompt text for each prompt.
 */
package unnamed;

import ch.ethz.ssh2.InteractiveCallback;

import com.ralravel.checkcenter.check.ssh.SSHConnection;

import org.apache.log4j.Logger;

public class KeyboardInteractiveCallback implements InteractiveCallback
{

    private int answeredCount = 0;
    private SSHConnection connection = null;
    private static Logger log = Logger.getLogger(KeyboardInteractiveCallback.class);

    public KeyboardInteractiveCallback(SSHConnection connection)
    {
        this.connection = connection;
    }

    public String[] replyToChallenge(String name, String instruction, int numPrompts, String[] prompts, boolean[] echo)
    {
        // There is one answer per prompt. With numPrompts 0 the server gets an empty array and
        // nothing is logged.
        String[] result = new String[numPrompts];

        for (int ii = 0; ii < numPrompts; ii++)
        {
            log.info("=== Login expects an interactive response");
            log.info("name : " + name);
            log.info("instruction : " + instruction);
            log.info("prompt : " + prompts[ii]);
            log.info("===");
            // getPassword is called again for each prompt, so a two-prompt challenge gets the same
            // password twice.
            result[ii] = connection.getPassword();
            answeredCount++;
        }

        return result;
    }
}
