/*
 * Adapts CbzSource.compareNames to the raw Comparator interface, so String names can be sorted by
 * one CbzSource's ordering; a non-String element throws ClassCastException.
 */
package fun.harshit.studybooks.ui;

import java.util.Comparator;

public final class CbzNameComparator implements Comparator {
    public final CbzSource source;
    public CbzNameComparator(CbzSource source) { this.source = source; }
    @Override
    public final int compare(Object a, Object b) {
        return CbzSource.compareNames(this.source, (String) a, (String) b);
    }
}
