package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

/**
 * Reads and writes the XML properties of variable.properties, whose values of keys ending in PW
 * are stored encrypted.
 */
public final class PreferencesCrypto {

	private PreferencesCrypto() {
	}

	/**
	 * A missing file gives empty properties. A PW value that does not decrypt is kept as it is.
	 */
	public static Properties loadDecryptedProperties(File file) throws IOException {
		Properties properties = new Properties();
		if (file.exists()) {
			FileInputStream in = new FileInputStream(file);
			try {
				properties.loadFromXML(in);
			} finally {
				in.close();
			}
			for (String key : properties.stringPropertyNames()) {
				if (key.endsWith("PW")) {
					String plain = ApplicationHelper.decrypt(properties.getProperty(key));
					if (plain != null) {
						properties.setProperty(key, plain);
					}
				}
			}
		}
		return properties;
	}

	public static void encryptPasswords(Properties properties) {
		for (String key : properties.stringPropertyNames()) {
			if (key.endsWith("PW")) {
				properties.setProperty(key, ApplicationHelper.encrypt(properties.getProperty(key)));
			}
		}
	}

	public static String storeToXmlString(Properties properties) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		properties.storeToXML(out, null, "UTF-8");
		return out.toString("UTF-8");
	}
}
