package unnamed;

import java.io.File;
import java.util.Comparator;

//simple comparator that sorts files by their name in descending order
final class FileNameComparator implements Comparator {
    @Override
    public final int compare(Object first, Object second) {
        File file0 = (File) first;
        File file1 = (File) second;
        String name0 = file0.getName();
        String name1 = file1.getName();
        // The arguments are swapped to sort descending. compareTo orders by character code, so
        // case matters.
        return name1.compareTo(name0);
    }
}
