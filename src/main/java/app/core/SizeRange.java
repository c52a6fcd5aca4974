/*
 * Pairs a numeric range with a list of ProcessEntry items and reports one integer value derived
 * from the range.
 */
package app.core;

import java.util.List;

public class SizeRange {
    public SizeRange(double start, double end, boolean isChars, List<ProcessEntry> ts) {
        this.start = start;
        this.end = end;
        this.items = ts;
        this.isChars = isChars;
    }

    private double start;
    private double end;
    private List<ProcessEntry> items;
    private boolean isChars = false;
    /**
     * Returns start alone when isChars is set, else start plus end, truncated toward zero: start
     * 2.7 and end 3.6 give 6.
     */
    public int getValue() {
        return  (int) (isChars ? start : (start + end));
    }

    public List<ProcessEntry> getItems() {
        return items;
    }
}
