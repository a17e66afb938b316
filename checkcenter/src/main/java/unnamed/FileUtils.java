/*
 * Static helpers for the user's home path, a default folder for documents, reading and writing
 * whole text files in a given encoding, and a base directory shared across threads.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileSystemView;

import org.apache.log4j.Logger;

public class FileUtils
{
    private static Logger log = Logger.getLogger(FileUtils.class);
    private static File baseDir = null;

    public static String getUserHome()
    {
        String ret = System.getProperty("user.home");
        // A trailing separator is dropped, so "/home/u/" becomes "/home/u".
        if (ret.endsWith(System.getProperty("file.separator")))
            ret = ret.substring(0, ret.length() - 1);
        return ret;
    }

    public static File getDefaultDirectory()
    {
        // The chooser is built only to reach its FileSystemView, which supplies the platform's
        // default folder.
        JFileChooser chooser = new JFileChooser();
        FileSystemView view = chooser.getFileSystemView();
        return view.getDefaultDirectory();
    }

    /**
     * The folder that getDocumentFile resolves its names against.
     */
    public static File getDocumentHome()
    {
        // Resolving an empty name returns the folder chosen by getDocumentFile.
        return getDocumentFile("");
    }

    public static File getDocumentFile(String fileName)
    {
        File directory = getDefaultDirectory();
        // Names go into a Documents subfolder only when the mrj.version system property is set and
        // that subfolder already exists. Otherwise they resolve directly in the default directory.
        if(System.getProperty("mrj.version") != null)
            if(new File(directory, "Documents").exists())
                directory = new File(directory, "Documents");
        return new File (directory, fileName);
    }

    public static boolean writeText(File file, String encoding, String text)
    {
        // The method returns false on any IOException, including an unsupported encoding name.
        boolean success = true;
        FileOutputStream outputStream = null;
        BufferedWriter writer = null;
        try
        {
            outputStream = new FileOutputStream(file);
            writer = new BufferedWriter(new OutputStreamWriter(outputStream,encoding));
            writer.write(text);
        }
        catch (IOException e)
        {
            log.error("something wrong",e);
            success = false;
        }
        finally
        {
            // Closing the writer flushes the buffered text into the stream. The stream is also
            // closed on its own because the writer is still null when its construction fails.
            if (writer != null)
                try { writer.close(); } catch (Exception e) {}
            if (outputStream != null)
                try { outputStream.close(); } catch (Exception e) {}
        }
        return success;
    }

    /**
     * A null encoding uses the platform default charset. On an I/O failure, the method returns
     * whatever lines were read before it, or "" if opening failed.
     */
    public static String readText(File file, String encoding)
    {
        BufferedReader reader = null;
        StringWriter buffer = new StringWriter();
        PrintWriter writer = new PrintWriter(buffer);
        try
        {
            FileInputStream inputStream = new FileInputStream(file);
            if (encoding == null)
                reader = new BufferedReader(new InputStreamReader(inputStream));
            else
                reader = new BufferedReader(new InputStreamReader(inputStream, encoding));
            // Each line is written back with println, so line endings become the platform
            // separator and the last line always gets one. For example, "a\r\nb" becomes "a",
            // separator, "b", separator.
            String line = reader.readLine();
            while (line != null)
            {
                writer.println(line);
                line = reader.readLine();
            }
        }
        catch (MalformedURLException e)
        {
            log.error("something wrong",e);
        }
        catch (IOException e)
        {
            log.error("something wrong",e);
        }
        finally
        {
            if (reader != null)
                try
                {
                    reader.close();
                }
                catch (IOException e)
                {
                    //ignore
                }
        }

        return buffer.toString();
    }

    /**
     * baseDir is null until setBaseDir runs. Both accessors lock on the class, so every thread
     * sees the latest value.
     */
    public static synchronized File getBaseDir()
    {
        return baseDir;
    }

    public static synchronized void setBaseDir(File dir)
    {
        baseDir = dir;
    }

}
