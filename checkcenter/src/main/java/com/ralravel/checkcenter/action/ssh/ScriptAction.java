/*
 * Runs the Python script held in command against an SSH session and reports what it produced.
 * doAction opens the session only when a connection is configured and exposes it to the script as
 * the variable ssh. It then joins the script's print output with the lines the stream listener
 * captured. The joined text goes to the long message and its first line to the short message. Any
 * Throwable yields 2, and a disconnect is attempted in every case.
 */
package com.ralravel.checkcenter.action.ssh;

import com.ralravel.checkcenter.action.api.Action;
import com.ralravel.checkcenter.check.ssh.SSHConnection;

import java.io.StringWriter;

import org.apache.log4j.Logger;
import org.python.util.PythonInterpreter;
import org.twdata.enchanter.SSH;
import org.twdata.enchanter.impl.DefaultSSH;
import org.twdata.enchanter.impl.InterruptableStreamListener;

import unnamed.MainWindow;

/**
 * This class handles a script ssh action. A Python script is executed with access
 * to an ssh session on a remote system. The print output and the captured lines
 * are set in short and long message of the result. If the result is not 0 the
 * action is interpreted as faulty.
 * 
 */
public class ScriptAction extends Action {
    /**
     * The command to be executed
     */
    private String command;

    /**
     * A connection to a remote system
     */
    private SSHConnection connection=null;
    
    /**
     * The logger
     */
    private static Logger log=Logger.getLogger(ScriptAction.class);
    
        

    @Override
    public int doAction() {
        setShortMessage("");
        // appendLongMessage concatenates onto the current long message, so starting from an empty
        // string avoids a leading "null" and drops text from an earlier run.
        setLongMessage("");
        // This field is returned on success; the local buffer declared later with the same name
        // shadows it, hence this.result there.
        result=0;

        
        SSH ssh = new DefaultSSH();
        
        
        // The listener records lines of session output, which are read after the script runs.
        InterruptableStreamListener streamListener = new InterruptableStreamListener();
        ssh.addStreamListener(streamListener);
        streamListener.setActive(true);
        
        //Set the timeout
        ssh.setTimeout(20000);
        
        try {
            // Without a configured connection nothing is opened here, and the script must connect
            // through the ssh variable itself.
            if (connection!=null) {            
                if (MainWindow.isAdminMode()) {
                    appendLongMessage(this.getConnection().toAdminString());
                } else {
                    appendLongMessage(this.getConnection().toString());
                }
                ssh.connect(connection.getHostname(), connection.getPort(),connection.getUsername(), connection.getPassword(), connection.getPrivateKeyFile());
                log.debug("SSH connection opened");
                appendLongMessage("SSH connection opened\n");
            } else {
                log.info("SSH connection is not configured ");
                log.info("Connection must be included in script");
            }
            
            

            PythonInterpreter interpreter = new PythonInterpreter();
            interpreter.set("ssh", ssh);
            StringWriter printOutput = new StringWriter();
            // Captures the script's print output so it can lead the result text.
            interpreter.setOut(printOutput);

            // exec command
            log.debug("exceute script " + command);
            interpreter.exec(command);
            log.debug("intercepted output from print commands " + printOutput.getBuffer().toString());
            StringBuffer result=new StringBuffer(4096);

            if ( printOutput.getBuffer().length()>0) {
                log.debug("append print output to buffer for pattern search");
                result.append(printOutput);
            }            
            log.debug("nr of captured lines " + streamListener.getLineCount());
            String[] lines = streamListener.getLines();
            if (lines.length>0) {
                log.debug("append captured line to buffer for pattern search");  
            }
            // Each captured line follows the print output and gets its own newline.
            for (int i=0;i<lines.length;i++) {
                log.debug("line[" + i + "]="+lines[i]);
                result.append(lines[i]+"\n");
            }
            
            streamListener.reset();
            
            appendLongMessage("result : \n");
            appendLongMessage(result + "\n");
            String resultString=result.toString();           
            // The first line of "ok\nrest\n" gives "ok"; empty text still splits into one empty
            // element.
            setShortMessage(resultString.split("\n",-1)[0]);            
            
            return this.result;
        } catch (Throwable ex) {
            log.error("Action Failed",ex);
            appendLongMessage("\naction failed");
            appendLongMessage("\naction message " + ex.toString());
            if (ex.getCause()!=null) {
                log.error("cause " + ex.getCause());
                appendLongMessage("\ncause " + ex.getCause());
            }
            setShortMessage(ex.toString());           
            return 2;
        } finally {
            // Exceptions from disconnect are ignored so they cannot replace the returned code.
            try {
                ssh.disconnect();
            }
            catch (Exception e) {
            }        
        }
     
    }

    /**
     * Returns the command
     * 
     * @return command
     */
    public String getCommand() {
        return command;
    }

    /**
     * Sets the command
     * 
     * @param command
     */
    public void setCommand(String command) {
        this.command = command;
    }

    /**
     * Returns the connection
     * 
     * @return the connection
     */
    public SSHConnection getConnection() {
        return connection;
    }

    /**
     * Sets the connection
     * 
     * @param connection
     */
    public void setConnection(SSHConnection connection) {
        this.connection = connection;
    }    
}
