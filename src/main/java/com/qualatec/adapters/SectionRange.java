/*
 * Inclusive block start..end of item positions, headers excluded, owned by one child adapter;
 * appendResults widens end, and an end below start means the block is empty.
 */
package com.qualatec.adapters;

public final class SectionRange {

    final CompositeSectionAdapter owner;
    public int start;
    public int end;
    final LayoutListAdapter adapter;

    public SectionRange(CompositeSectionAdapter compositeSectionAdapter, int rangeStart, int rangeEnd, LayoutListAdapter layoutListAdapter) {
        owner = compositeSectionAdapter;
        start = rangeStart;
        end = rangeEnd;
        adapter = layoutListAdapter;
    }
}
