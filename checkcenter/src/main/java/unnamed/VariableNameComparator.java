package unnamed;

import java.util.Comparator;

/**
 * Compares NameValueElements based on the variable name
 * (NOT on the value)
 */
final class VariableNameComparator implements Comparator {

    @Override
    final public int compare(Object o1, Object o2) {
        NameValuePair e1 = (NameValuePair) o1;
        NameValuePair e2 = (NameValuePair) o2;

        String name1 = e1.name;
        String name2 = e2.name;
                
        // String.compareTo is case-sensitive, so upper-case names sort before lower-case ones. A
        // null name throws.
        return name1.compareTo(name2);     
    }
}
