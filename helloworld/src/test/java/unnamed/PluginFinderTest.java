/*
 * Builds a temporary class path holding HelloWorldChecker's class bytes in two jars and one class
 * folder, then points java.class.path at it and asks PluginFinder for subclasses of the Checker
 * API. The expected result holds the class twice for three copies, which matches the test name:
 * class folders and jars named as plug-ins count, and other.jar does not. The finally block always
 * restores the class path and deletes the files and folders.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import com.ralravel.jcc.helloworld.HelloWorldChecker;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Test;

/**
 * Plug-in discovery on the class path: class folders and jars named as plug-ins.
 */
public class PluginFinderTest {

    @Test
    public void checkersAreFoundInClassFoldersAndInJarsNamedAsPlugins() throws Exception {
        File dir = Files.createTempDirectory("plugin-scan").toFile();
        String entry = "com/ralravel/jcc/helloworld/HelloWorldChecker.class";
        // The checker's real compiled bytes, read as a resource next to its own class, so every
        // copy defines the same class.
        byte[] bytes = HelloWorldChecker.class.getResourceAsStream("HelloWorldChecker.class").readAllBytes();
        for (String jar : new String[] {"jcc-plugin.jar", "other.jar"}) {
            try (JarOutputStream out = new JarOutputStream(new FileOutputStream(new File(dir, jar)))) {
                out.putNextEntry(new JarEntry(entry));
                out.write(bytes);
            }
        }
        File classFile = new File(dir, "classes/" + entry);
        classFile.getParentFile().mkdirs();
        Files.write(classFile.toPath(), bytes);

        String classPath = System.getProperty("java.class.path");
        // The replacement class path lists jcc-plugin.jar, other.jar and the class folder in that
        // order.
        System.setProperty("java.class.path", String.join(File.pathSeparator, new File(dir, "jcc-plugin.jar").getPath(),
                new File(dir, "other.jar").getPath(), new File(dir, "classes").getPath()));
        try {
            Class[] found = new PluginFinder().findSubclasses("com.ralravel.checkcenter.check.api.Checker", 1);
            // Compared as lists, so both the order and the duplicate matter.
            assertEquals(Arrays.asList(HelloWorldChecker.class, HelloWorldChecker.class), Arrays.asList(found));
        } finally {
            System.setProperty("java.class.path", classPath);
            for (File f : new File[] {classFile, new File(dir, "jcc-plugin.jar"), new File(dir, "other.jar")})
                f.delete();
            // Walks up from the helloworld package folder and deletes each emptied folder. The
            // loop stops at dir's parent, so dir itself is deleted last.
            for (File d = classFile.getParentFile(); !d.equals(dir.getParentFile()); d = d.getParentFile())
                d.delete();
        }
    }
}
