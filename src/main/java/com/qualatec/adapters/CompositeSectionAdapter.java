/*
 * Stitches several child list adapters into one sectioned list, each child owning an inclusive
 * block of item positions recorded as a SectionRange in the order it was added. SectionAdapter
 * resolves header rows and passes the remaining item position here, where it is matched against
 * the ranges and shifted to the child's local index. Counts are read live from the children, while
 * range bounds are fixed when a child is added.
 */
package com.qualatec.adapters;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.activities.QualatecActivity;

import java.util.LinkedList;

public abstract class CompositeSectionAdapter extends SectionAdapter {

    /**
     * Ranges are kept in ascending, contiguous order; addAdapter builds each new range from the
     * last one's end.
     */
    LinkedList sources;

    public CompositeSectionAdapter(QualatecActivity activity) {
        super(activity);
        sources = new LinkedList();
    }

    @Override
    public int getCount() {
        int r = sectionHeaders.size();
        for(java.util.Iterator iterator = sources.iterator(); iterator.hasNext();) {
            SectionRange range = (SectionRange)iterator.next();
            r += range.adapter.getCount();
        }
        return r;
    }

    public final void addAdapter(LayoutListAdapter adapter) {
        // Ranges are inclusive: children of 3 and 5 items get 0..2 and 3..7, and an empty child
        // gets 0..-1, which matches no position.
        if(sources.isEmpty()) {
            sources.add(new SectionRange(this, 0, adapter.getCount() - 1, adapter));
        } else {
            int idx = ((SectionRange)sources.get(sources.size() - 1)).end;
            sources.add(new SectionRange(this, idx + 1, idx + adapter.getCount(), adapter));
        }
    }

    @Override
    public final LayoutListAdapter getWrappedAdapter() {
        return !sources.isEmpty() ? ((SectionRange)sources.get(0)).adapter : null;
    }

    @Override
    public final View getWrappedView(int position, View view, ViewGroup viewgroup) {
        SectionRange range = null;
        for(java.util.Iterator iterator = sources.iterator(); iterator.hasNext();) {
            range = (SectionRange)iterator.next();
            // Position 5 against range 3..7 becomes local index 2 in that child; an unmatched
            // position is logged and yields null.
            if(position >= range.start && position <= range.end)
                return range.adapter.getView(position - range.start, view, viewgroup);
        }

        Log.e("SectionViewAdapterWrapper", (new StringBuilder()).append("Cannot find view for position: ").append(position).toString());
        return null;
    }

    @Override
    public void reset() {
        super.reset();
        sources = new LinkedList();
    }

}
