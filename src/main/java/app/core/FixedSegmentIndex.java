/*
 * Segment index over one fixed list: every time maps to that list, findIndex gives -1, durations
 * are 0 and the count is 1 whatever the list size.
 */
package app.core;

import java.util.List;

public final class FixedSegmentIndex implements SegmentIndex {

    private final List<Segment> segments;

    public FixedSegmentIndex(List<Segment> segments) {
        // Keeps the caller's list, not a copy.
        this.segments = segments;
    }

    @Override
    public List<Segment> getSegments(long timeUs) {
        return segments;
    }

    @Override
    public int findIndex(long timeUs) {
        return -1;
    }

    @Override
    public long getDurationUs(int index) {
        return 0;
    }

    @Override
    public int getSegmentCount() {
        return 1;
    }

}
