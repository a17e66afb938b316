/*
 * Accepts only names starting with "globalstats_" and ending with ".csv"; the directory argument
 * is ignored.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

//filter to show only interesting files
final class StatsFileFilter implements FilenameFilter {
    @Override
    public final boolean accept(File dir, String name) {
        if (name.startsWith("globalstats_") && name.endsWith(".csv")) {
            return true;
        }
        return false;
    }
}
