/*
 * Orders strings by plain String.compareTo, comparing UTF-16 code units, so "a10" sorts before
 * "a9".
 */
package app.settings;

import java.util.Comparator;

class NaturalOrderComparator implements Comparator<String> {
    final ProjectManager outer;

    NaturalOrderComparator(ProjectManager outer) {
        this.outer = outer;
    }

    @Override
    public int compare(String string, String anotherString) {
        return string.compareTo(anotherString);
    }
}
