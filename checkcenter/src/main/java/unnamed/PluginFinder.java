/*
 * Scans the class path for non-abstract classes whose direct superclass has a given name; in mode
 * 0 it matches a directly implemented interface instead. findSubclasses takes the URLs of the
 * class loader, or the entries of java.class.path, and keeps the file and http ones. It sends
 * directories to findClassesAt and selected jar or zip files to findClassesInJar, then joins their
 * matches in class-path order. Candidates are loaded without initialization through this class's
 * loader, and classes that fail with ClassNotFoundException or NoClassDefFoundError are skipped.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.jar.JarFile;
import java.util.zip.ZipEntry;

import lombok.SneakyThrows;

import org.apache.log4j.Logger;

public class PluginFinder
{
    private static Logger log = Logger.getLogger(PluginFinder.class);

    /**
     * Turns a directory URL into a File, first through toURI and, if that throws, by URL-decoding
     * the path as UTF-8. A path that does not exist gives an empty array rather than an exception.
     */
    private Class[] findClassesAt(URL url, String superClass, int impl)
    {
        File file = null;
        try
        {
            file = new File(url.toURI());
        } catch (URISyntaxException | IllegalArgumentException ex)
        {
            log.warn("url.toURI : can not get file from " + url);
        }
        if (file == null)
        {
            try
            {
                file = new File(URLDecoder.decode(url.getFile(), "UTF-8"));
            } catch (UnsupportedEncodingException ex)
            {
                log.warn("url.getFile : can not get file from " + url);
            }
            if (file == null)
            {
                log.warn(url + " directory can not be instanced");
                return new Class[0];
            }
        }
        if (file.exists())
        {
            ArrayList al = collectClasses(file, superClass, impl, "", 0, new ArrayList());
            Class[] result = new Class[al.size()];
            for (int i = 0; i < result.length; i++)
            {
                result[i] = (Class) al.get(i);
            }
            return result;
        } else
        {
            log.error(url + " directory not exists");
            return new Class[0];
        }
    }

    /**
     * Walks f recursively and appends matches to classes, returning that same list. level counts
     * depth from the scanned root, and prefix holds the package name built from the directories
     * below the root. For a root /out holding com/x/A.class: com is visited at level 1 with an
     * empty prefix, its child x gets prefix com., A.class gets prefix com.x., and the class name
     * becomes com.x.A.
     */
    private ArrayList collectClasses(File f, String superClass, int impl, String prefix, int level, ArrayList classes)
    {
        if (f.isDirectory())
        {
            level++;
            File[] files = f.listFiles();
            for (int i = 0; i < files.length; i++)
            {
                File file = files[i];
                // Direct children of the root get no prefix, because the root directory itself is
                // not part of any package name.
                if (level == 1)
                {
                    classes = collectClasses(file, superClass, impl, "", level, classes);
                } else
                {
                    classes = collectClasses(file, superClass, impl, prefix + f.getName() + ".", level, classes);
                }
            }
            return classes;
        }
        String name = f.getName();
        // Any file name containing OSXAdapter is excluded, and files that do not end in .class are
        // ignored.
        if (name.endsWith(".class") && (name.indexOf("OSXAdapter") < 0))
        {
            // Drops the six characters of .class.
            name = name.substring(0, name.length() - 6);
            String fullClassName = prefix + name;
            Class clz = null;
            try
            {
                // Passing false loads the class without running its static initializers. Only the
                // direct interfaces or the direct superclass are compared, so indirect subclasses
                // are not found.
                clz = Class.forName(fullClassName, false, this.getClass().getClassLoader());
                // Mode 0 matches an interface name exactly. An abstract implementation is logged
                // and left out.
                if (impl == 0)
                {
                    Class[] classesVerifyInter = clz.getInterfaces();
                    for (int z = 0; z < classesVerifyInter.length; z++)
                    {
                        if (classesVerifyInter[z].getName().equals(superClass))
                        {
                            log.debug("Found  implementation " + fullClassName);
                            if (Modifier.isAbstract(clz.getModifiers()))
                            {
                                log.debug("Found subclass " + fullClassName + " is abstract");
                            } else
                            {
                                classes.add(clz);
                            }
                        }
                    }
                } else
                {
                    // Any other mode compares only the direct superclass name. Object and
                    // interfaces return a null superclass, hence the null check.
                    if (clz.getSuperclass() != null && clz.getSuperclass().getName().equals(superClass))
                    {
                        log.debug("Found subclass " + fullClassName);
                        if (Modifier.isAbstract(clz.getModifiers()))
                        {
                            log.debug("Found subclass " + fullClassName + " is abstract");
                        } else
                        {
                            classes.add(clz);
                        }

                    }
                }
            } catch (ClassNotFoundException ex)
            {
                log.debug("Class niet gevonden of reeds geladen");
                ex.printStackTrace();
            } catch (NoClassDefFoundError ex)
            {
                log.debug(ex);
                log.debug("Class not defined");
            }
        }
        return classes;
    }

    /**
     * Lists every entry of a jar or zip through a jar: URL ending in !/ and applies the same
     * matching as the directory scan. If the archive cannot be opened, the error is printed and an
     * empty array is returned.
     */
    private Class[] findClassesInJar(URL url, String superClass, int impl)
    {
        JarFile jarfile = null;
        JarURLConnection conn = null;
        URL jarUrl = null;
        ArrayList plugins = new ArrayList();
        try
        {
            jarUrl = new URL("jar:" + url + "!/");
            conn = (JarURLConnection) jarUrl.openConnection();
            jarfile = conn.getJarFile();
        } catch (IOException ex)
        {
            ex.printStackTrace();
            return new Class[0];
        }

        // Dont need to look in folders, just .class files
        Enumeration e = jarfile.entries();
        while (e.hasMoreElements())
        {
            ZipEntry entry = (ZipEntry) e.nextElement();
            String entryname = entry.getName();
            // Entries are filtered by their suffix only, so directory entries are passed over.
            // Names containing OSXAdapter are excluded.
            if (entryname.endsWith("class") && (entryname.indexOf("OSXAdapter") < 0))
            {
                // Removing the last six characters and turning slashes into dots maps
                // com/x/A.class to com.x.A.
                int extIndex = entryname.length() - 6;
                String className = entryname.substring(0, extIndex);
                className = className.replace('/', '.');
                Class classNow = null;
                try
                {
                    Class clz = Class.forName(className, false, this.getClass().getClassLoader());
                    if (impl == 0)
                    {
                        Class[] classesVerifyInter = clz.getInterfaces();
                        for (int z = 0; z < classesVerifyInter.length; z++)
                        {
                            // Unlike the directory scan, interface names here match without regard
                            // to case.
                            if (classesVerifyInter[z].getName().equalsIgnoreCase(superClass))
                            {
                                log.debug("found implementaion " + entryname);
                                if (!Modifier.isAbstract(clz.getModifiers()))
                                {
                                    plugins.add(clz);
                                }
                            }
                        }
                    } else
                    {
                        if (clz.getSuperclass() != null && clz.getSuperclass().getName().equals(superClass))
                        {
                            log.debug("Found subclass " + className);
                            if (Modifier.isAbstract(clz.getModifiers()))
                            {
                            } else
                            {
                                plugins.add(clz);
                            }
                        }
                    }
                } catch (ClassNotFoundException ex)
                {
                    log.debug(ex);
                    log.debug("Class niet gevonden of reeds geladen");
                } catch (NoClassDefFoundError ex)
                {
                    log.debug(ex);
                    log.debug("Class not defined");
                }
            }

        }
        Class[] result = new Class[plugins.size()];
        for (int i = 0; i < result.length; i++)
        {
            result[i] = (Class) plugins.get(i);
        }
        return result;
    }

    @SneakyThrows
    public final Class[] findSubclasses(String classToFind, int impl)
    {

        ArrayList subclasses = new ArrayList();
        log.debug("PlugInFinder searches subclasses of " + classToFind);
        ClassLoader icl = this.getClass().getClassLoader();
        // The application loader of Java 9 and later is no URLClassLoader; its entries are those
        // of java.class.path.
        URL[] urlList;
        if (icl instanceof URLClassLoader)
            urlList = ((URLClassLoader) icl).getURLs();
        else
        {
            String[] entries = System.getProperty("java.class.path").split(File.pathSeparator);
            urlList = new URL[entries.length];
            for (int u = 0; u < entries.length; u++)
                urlList[u] = new File(entries[u]).toURI().toURL();
        }
        for (int u = 0; u < urlList.length; u++)
        {
            log.debug("urlList " + u + " = " + urlList[u]);
            // Only URLs starting with file or http, ignoring case, are scanned. Other schemes are
            // skipped.
            if (urlList[u].toString().toLowerCase().startsWith("file") || urlList[u].toString().toLowerCase().startsWith("http"))
            {
                Class[] classes;
                URL classPath = urlList[u];
                // Archives are recognised by a jar or zip ending, and every other URL is treated
                // as a directory.
                if (urlList[u].toString().toLowerCase().endsWith("jar") || urlList[u].toString().toLowerCase().endsWith("zip"))
                {
                    String path = classPath.toString();
                    boolean is_supported = false;
                    // Only archives whose path contains checkcenter, jcc or cc.jar are searched,
                    // so other libraries on the class path are never opened.
                    if (path.indexOf("checkcenter") >= 0 || path.indexOf("jcc") >= 0 || path.indexOf("cc.jar") >= 0)
                    {
                        is_supported = true;
                    }
                    if (is_supported)
                    {
                        log.debug("look for plugins");
                        // Both the jar helper and the directory helper are called with mode 1, so
                        // this search matches by direct superclass name.
                        classes = findClassesInJar(classPath, classToFind, 1);
                        if (classes != null)
                        {
                            for (int i = 0; i < classes.length; i++)
                            {
                                subclasses.add(classes[i]);
                            }
                        }
                    }
                } else
                {
                    classes = findClassesAt(classPath, classToFind, 1);
                    for (int i = 0; i < classes.length; i++)
                    {
                        subclasses.add(classes[i]);
                    }
                }
            }
        }
        Class[] result = new Class[subclasses.size()];
        for (int i = 0; i < subclasses.size(); i++)
        {
            result[i] = (Class) subclasses.get(i);
        }
        return result;
    }
}
