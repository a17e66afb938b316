/*
 * Carries the info title, the directory to list, and the chosen files.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;

public final class FileListSettings extends DialogModel {
    public String title;
    public File directory;
    public ArrayList files;
}
