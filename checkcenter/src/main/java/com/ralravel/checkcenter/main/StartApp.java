/*
 * Prepares and launches the GUI: registers a preferences-saving shutdown hook, selects Saxon for
 * XSLT, chooses a base directory, loads preferences from it, installs a TLS trust manager, then
 * builds the UI. The base directory set in FileUtils is shared state that the preferences lookup
 * reads, so it must be chosen first. Both Swing steps run synchronously on the event thread, and
 * an exception thrown there exits with -1.
 */
package com.ralravel.checkcenter.main;

import com.ralravel.checkcenter.preferences.Preferences;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.security.SecureRandom;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.swing.SwingUtilities;

import org.apache.log4j.Logger;

import unnamed.CertTrustManager;
import unnamed.FileUtils;
import unnamed.LookAndFeelInitializer;
import unnamed.PreferencesSaveThread;
import unnamed.StartupTask;

public class StartApp {

	private static Logger log = Logger.getLogger(StartApp.class);

	public static void main(String[] args) {
		
        // handle shutdown	        
        Runtime rt = Runtime.getRuntime();
        // Registered first so the save thread also runs on the System.exit calls below.
        rt.addShutdownHook(new PreferencesSaveThread());		
		
        System.setProperty("javax.xml.transform.TransformerFactory", "net.sf.saxon.TransformerFactoryImpl");
		log.info("user.home " + FileUtils.getUserHome());

		log.info("doc home " + FileUtils.getDocumentHome());

		File f = null;

		log.info("application data dir " + FileUtils.getDocumentFile("JCheckCenter"));
		f = FileUtils.getDocumentFile("JCheckCenter");

		if( ! f.exists() ) {
			// create the directory
			try {
				// mkdir creates only the last path element and its result is ignored; the exists()
				// check decides success.
				f.mkdir();
				if( f.exists() ) {
					FileUtils.setBaseDir(f);
				} else {
					log.error("failed to create application data directory " + f.getAbsolutePath() );
					log.error("use the homedir  " + FileUtils.getUserHome() );
					FileUtils.setBaseDir( new File(FileUtils.getUserHome()));
				}
			} catch (Exception ex ) {
				log.error("failed to create application data directory " + f.getAbsolutePath(), ex );
			}
		} else {
			FileUtils.setBaseDir(f);
		}		

		// look for preferences
		File prefs;
		if( FileUtils.getBaseDir() != null ) {
			prefs = new File( FileUtils.getBaseDir(), "preferences.xml");
			// A missing or unparsable file is not fatal, since the singleton stays null and
			// Preferences.getInstance later builds defaults.
			if( prefs.exists() ) {
				log.info("load preferences from  " + prefs.getAbsolutePath() );
				try {
					Preferences.loadPreferences(prefs);
				} catch (Exception ex) {
					log.error("error loading preferences ", ex);
				}
			}
		}
		
		// install our own certificate trust manager
        try {
            SSLContext sc = SSLContext.getInstance("TLS");
            TrustManager[] trustManagers = new TrustManager[]{new CertTrustManager()};           
            sc.init(null, trustManagers, new SecureRandom());
            // HttpsURLConnections created after this use CertTrustManager; on failure the JVM
            // default factory stays.
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        
        } catch( Exception ex ) {
            ex.printStackTrace();
        }
		

		try {
		    LookAndFeelInitializer init = new LookAndFeelInitializer();
			// Applied on the event thread before StartupTask creates components, so they pick up
			// this look and feel.
			SwingUtilities.invokeAndWait(init);
		} catch (InterruptedException ex ) {
			// IGNORE
		} catch (InvocationTargetException ex) {
			log.error("InvocationTargetException", ex);
			System.exit(-1);
		}

		// invoke and wait create the main frame
		try {
			SwingUtilities.invokeAndWait(new StartupTask());
		} catch (InterruptedException ex ) {
			// IGNORE
		} catch (InvocationTargetException ex) {
			log.error("InvocationTargetException", ex);
			System.exit(-1);
		}

	}

	/**
	 * reference to Logger
	 * @return Logger
	 */
	public static Logger getLog() {
		return log;
	}


}
