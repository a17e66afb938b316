/*
 * Static helpers for the desktop client: launching the system browser, reversible string
 * encryption, reading the license file, timestamps and running a task behind a wait dialog.
 * encrypt and decrypt build the same AES key from a fixed string. loadLicense uses decrypt to turn
 * the .jcc file into Properties and then sets the limited and expired flags in the shared
 * Preferences. showModalDialog starts a worker and shows the dialog, then either rethrows the
 * exception the dialog recorded or returns.
 */
package unnamed;

import com.ralravel.checkcenter.preferences.Preferences;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.net.URI;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.TimeZone;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;

import org.apache.commons.codec.binary.Base64;

public class ApplicationHelper {

  public static ApplicationHelper instance;

  /**
   * Opens a web browser on a given URI
   * 
   * @param uri
   * 
   */
  public static void openBrowser(URI uri) {
    System.out.println("java.version = " + System.getProperty("java.version"));

    // Only version strings starting with 1.5 are refused; every other value goes on to the launch
    // attempt.
    if (System.getProperty("java.version").startsWith("1.5")) {
      JOptionPane.showMessageDialog(MainWindow.getInstance().getFrame(), 
          "Sorry to use this option you must install java verion 1.6 or later",
          "Java Version too old",
          JOptionPane.ERROR_MESSAGE);
      return;  
    }

    try {
      // The browser class is looked up by name at run time and needs an accessible no-argument
      // constructor; any failure in lookup, construction or the launch call ends in the single
      // catch below.
      Class<?> browserClass = Class.forName("com.ralravel.checkcenter.desktop.DesktopBrowser");
      Object browser = browserClass.newInstance();

      Method methode = browserClass.getDeclaredMethod("launch", new Class[]{URI.class});
      if (methode == null) {
        return;
      }
      methode.invoke(browser, new Object[] {uri});               
      

    } catch (Exception e) {
      // An exception thrown inside launch arrives wrapped in an InvocationTargetException and
      // lands here too, so every failure shows the same message.
      JOptionPane.showMessageDialog(MainWindow.getInstance().getFrame(), "Could not launch default browser", "Open failed", JOptionPane.ERROR_MESSAGE);
      e.printStackTrace();
    }
  }

  /**
   * Returns the shared instance, creating it on first use.
   * 
   * @return ApplicationHelper instance
   */
  public static synchronized ApplicationHelper getInstance() {
    if (instance == null) {
      instance = new ApplicationHelper();
    }

    return instance;
  }

  /**
   * Returns the 16-byte MD5 digest of the whole input, or null when the runtime offers no MD5
   * provider.
   */
  public static byte[] md5(byte[] input) {
    MessageDigest md;
    try {
      md = MessageDigest.getInstance("MD5");
      md.update(input);
      return md.digest();
    } catch (NoSuchAlgorithmException e1) {
      e1.printStackTrace();
      return null;
    }
  }

  public static String encrypt(String valueToEncrypt) {
    if (valueToEncrypt == null) {
      return null;
    }
    String keyStr = "<encryption-key>";
    // The 16-byte MD5 digest of the fixed string serves as a 128-bit AES key; decrypt derives the
    // identical key, so the two methods stay inverse.
    byte[] key = md5(keyStr.getBytes());

    SecretKeySpec skeySpec = new SecretKeySpec(key, "Rijndael");

    String result = null;
    try {
      // A bare AES name leaves mode and padding to the provider's default, so text from encrypt
      // can only be read back under that same default.
      Cipher cipher = Cipher.getInstance("AES");

      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
      result = Base64.encodeBase64String(cipher.doFinal(valueToEncrypt.getBytes()));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }

    return result;
  }

  public static String decrypt(String valueToDecrypt) {
    if (valueToDecrypt == null) {
      return null;
    }
    String keyStr = "<encryption-key>";
    byte[] key = md5(keyStr.getBytes());

    SecretKeySpec skeySpec = new SecretKeySpec(key, "Rijndael");

    String result = null;
    try {
      Cipher cipher = Cipher.getInstance("AES");

      cipher.init(Cipher.DECRYPT_MODE, skeySpec);
      // Base64 text is decoded, decrypted and turned into a String with the platform default
      // charset, which must match the one encrypt used; any listed failure is printed and leaves
      // result null.
      result = new String(cipher.doFinal(Base64.decodeBase64(valueToDecrypt)));
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    } catch (NoSuchPaddingException e) {
      e.printStackTrace();
    } catch (InvalidKeyException e) {
      e.printStackTrace();
    } catch (IllegalStateException e) {
      e.printStackTrace();
    } catch (IllegalBlockSizeException e) {
      e.printStackTrace();
    } catch (BadPaddingException e) {
      e.printStackTrace();
    }

    return result;
  }

  /**
   * loads an existing license
   * 
   * The encrypted license is read from the .jcc file in the user home or,
   * failing that, in the current directory. The limited and expired
   * preferences are updated from it.
   * 
   * @return License settings as Properties, or null if there is no valid license
   */
  public static Properties loadLicense() {

    // default values
    String expiryDate = "";
    String fileName = ".jcc";
    String encryptedText = null;
    String decryptedText = null;

    // check if there is a jcc file in the user home
    File jc = new File(FileUtils.getUserHome(), fileName);
    if (!jc.exists()) {
      // no jcc in homedir found, look in local directory
      jc = new File(fileName);
      if (jc.exists()) {
        encryptedText = FileUtils.readText(new File(fileName), "UTF-8");
      }
    } else {
      encryptedText = FileUtils.readText(jc, "UTF-8");
    }

    // A missing or empty file returns here, before the try, so the preferences are left unchanged.
    if (encryptedText != null && encryptedText.length() != 0) {
      decryptedText = ApplicationHelper.getInstance().decrypt(encryptedText);
    } else {
      return null;
    }

    Properties props = new Properties();
    try {
      props.load(new StringReader(decryptedText));
      // Decrypted text without a software key is not accepted; this return and the one below still
      // run the finally block.
      if (!props.containsKey("software")) {
        return null;
      } 

      expiryDate = (String) props.get("regTime");
      return props;

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      // Runs after both returns above and after an IOException. == compares references, so limited
      // is true only while expiryDate still holds its initial literal, i.e. when the software key
      // was missing or loading threw.
      Preferences.getInstance().setLimited(expiryDate == "");
      Preferences.getInstance().setExpired(true);
      if (Preferences.getInstance().isLimited() == false) {
        // current date
        Calendar now = Calendar.getInstance(TimeZone.getDefault());
        now.setTime(new Date());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        expiryDate = (String) props.get("expiryDate");

        try {
          // The pattern yields midnight at the start of the given day in the default time zone, so
          // compared with the current time the license counts as expired from the start of its
          // expiry day.
          Date expiry = sdf.parse(expiryDate);
          if (expiry.compareTo(new Date()) >= 0) {
            Preferences.getInstance().setExpired(false);
          }
        } catch (ParseException e1) {
        }          
      }

    }
    // Reached after an IOException from load; a successful load has already returned above.
    return null;
  }

  public static String currentTimestamp() {
    Calendar now = Calendar.getInstance(TimeZone.getDefault());
    SimpleDateFormat mr = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    mr.setTimeZone(TimeZone.getDefault());
    return mr.format(now.getTime());
  }

  @SneakyThrows
  public static Object showModalDialog(WorkTask task, int operation, Object[] arguments, Component component, String message1, String message2,
      boolean cancellable) {
    WaitDialog dialog = WaitDialog.createDialog(component, message1, true, message2);
    BackgroundTask worker = new WorkerTask(task, operation, arguments, dialog);

    worker.startWork();
    dialog.addCancelListener(new DisposeListener(dialog));
    if (!dialog.isCancelled()) {
      // only show dialog if not cancelled in the meantime
      dialog.setVisible(true);
    }
    // An exception recorded by the dialog takes precedence over the cancel state and is rethrown
    // unchanged, @SneakyThrows letting a checked one pass undeclared.
    Exception rtEx = dialog.getException();
    if (rtEx != null) {
      throw rtEx; // rethrow it!
    } else if (dialog.isCancelled()) {
      return worker.awaitResult();
    } else {
      return null;
    }
}

}
