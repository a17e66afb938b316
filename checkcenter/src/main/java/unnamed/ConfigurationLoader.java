package unnamed;

import com.ralravel.checkcenter.configuration.Configuration;

import java.io.File;
import java.util.ArrayList;

import org.apache.log4j.Logger;

/**
 * A ConfigurationLoader loads Configurations from the files of a specified
 * directory. This is implemented as singleton; use the getInstance() method
 * to obtain it.
 */
public class ConfigurationLoader {

  /** The singleton instance */
  private static ConfigurationLoader instance = null;

  /** The configuration directory */
  private String configDir;
  
  /** The base directory passed to each Configuration */
  private String baseDir;

  /** Loaded configurations as ArrayList */
  private ArrayList configurations = null;

  private static Logger logger = Logger.getLogger(ConfigurationLoader.class);
  
  /**
   * Private constructor, loads the configurations of the given directory.
   */
  private ConfigurationLoader(String configDir, String baseDir) {
    this.configDir = configDir;
    this.baseDir = baseDir;

    File dir = new File(configDir);
    if (!dir.exists()) {
      logger.error("configuration directory does not exist: " + configDir);
    }

    if (!dir.isDirectory()) {
      logger.error("configuration directory is not a directory: " + configDir);
    }

    configurations = new ArrayList<Configuration>();

    // all files in the config dir
    File[] files = null;
    Configuration config = null;

    files = dir.listFiles();
    if (files == null)
      files = new File[0];

    for (int i = 0; i < files.length; i++) {
      config = null;
      try {
        config = new Configuration(files[i], new File(baseDir));
        configurations.add(config);
      } catch (Exception e) {
        logger.error("error loading config", e);
        // log the error and go to the next file on list
      }
    }
  }

  public final void reload() {
    instance = new ConfigurationLoader( configDir, baseDir);
  }

  /**
   * get an instance of this class to load the configurations. The first call
   * triggers the loading.
   * 
   * @param configDir
   *            directory with the configuration files
   * @param baseDir
   *            base directory passed to each Configuration
   */
  public static ConfigurationLoader getInstance(String configDir, String baseDir) {
    if (instance == null) {
      instance = new ConfigurationLoader(configDir, baseDir);
    }
    return instance;
  }

  /**
   * Returns a configured Configuration object.
   * 
   * @param index
   *            index of the configuration
   * @return Configuration object
   */
  public final Configuration getConfiguration(int index) {
    return (Configuration) configurations.get(index);
  }

  /**
   * Get a ArrayList which contains the configurations.
   * 
   * @return ArrayList with all Configuration objects
   */
  public final ArrayList getConfigurations() {
    return configurations;
  }

}
