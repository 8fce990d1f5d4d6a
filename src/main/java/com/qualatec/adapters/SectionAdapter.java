/*
 * Merges header rows into a list backed by a wrapped adapter. Each SectionHeader stores its
 * absolute position in the merged list, so getView first looks for a header at that position and
 * otherwise subtracts the headers at or before it to get the wrapped index. Inserting or removing
 * a header shifts the positions of the headers after it. View type 0 is for wrapped rows, and each
 * distinct header layout gets its own type from 1 up, numbered in the order getItemViewType meets
 * them.
 */
package com.qualatec.adapters;

import android.view.View;
import android.view.ViewGroup;

import com.qualatec.activities.QualatecActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public abstract class SectionAdapter extends ListenableAdapter {

    protected QualatecActivity activity;
    /**
     * A hash set, so iteration order is unspecified; lookups rely on each position holding at most
     * one header.
     */
    protected Set sectionHeaders;
    protected LayoutListAdapter wrappedAdapter;
    /**
     * Header layout ids in first-seen order; index plus one is the view type.
     */
    protected List viewTypes;
    /**
     * Cached type count; zero means not yet computed.
     */
    protected int viewTypeCount;

    public SectionAdapter(QualatecActivity activity) {
        sectionHeaders = new HashSet();
        viewTypes = new ArrayList();
        this.activity = activity;
        // createWrappedAdapter is overridable and runs here, before any subclass fields are
        // initialised.
        wrappedAdapter = createWrappedAdapter();
    }

    public SectionAdapter(QualatecActivity activity, LayoutListAdapter layoutlistadapter) {
        sectionHeaders = new HashSet();
        viewTypes = new ArrayList();
        this.activity = activity;
        wrappedAdapter = layoutlistadapter;
    }

    @Override
    public int getCount() {
        return wrappedAdapter.getCount() + sectionHeaders.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    public LayoutListAdapter getWrappedAdapter() {
        return wrappedAdapter;
    }

    public void reset() {
        sectionHeaders = new HashSet();
        viewTypes = new ArrayList();
        // The base getCount and getWrappedView use wrappedAdapter, so a subclass must assign a new
        // one before they run.
        wrappedAdapter = null;
        viewTypeCount = 0;
    }

    public final void addSection(SectionHeader sectionheader) {
        // A position equal to getCount appends and anything beyond throws; headers at or after the
        // new position move down one, so with headers at 0 and 4, adding at 4 moves the old one to
        // 5.
        if (sectionheader.position > getCount())
            throw new IllegalArgumentException((new StringBuilder()).append("Cannot add a section header at an index ").append(sectionheader.position).append(" for count ").append(getCount()).toString());
        java.util.Iterator iterator = sectionHeaders.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SectionHeader header = (SectionHeader) iterator.next();
            if (header.position >= sectionheader.position)
                header.position++;
        } while (true);
        sectionHeaders.add(sectionheader);
        // Once cached, the type count grows by one for each added header, whatever its layout.
        if (viewTypeCount > 0)
            viewTypeCount++;
    }

    public final void removeSection(String title) {
        SectionHeader header;
        for (java.util.Iterator it = sectionHeaders.iterator(); it.hasNext();) {
            header = (SectionHeader) it.next();
            if (title.equals(header.title)) {
                // The inner loop finishes before it.remove(), and only the outer iterator changes
                // the set, so iteration stays valid; every header with this title is removed, each
                // shifting later headers up one.
                for (java.util.Iterator iterator = sectionHeaders.iterator(); iterator.hasNext();) {
                    SectionHeader h = (SectionHeader) iterator.next();
                    if (h.position > header.position)
                        h.position--;
                }

                it.remove();
            }
        }

    }

    public final boolean hasSection(String title) {
        java.util.Iterator iterator = sectionHeaders.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SectionHeader sectionheader = (SectionHeader) iterator.next();
            if (sectionheader.title.equals(title))
                return true;
        } while (true);
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewgroup) {
        java.util.Iterator iterator = sectionHeaders.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SectionHeader s = (SectionHeader) iterator.next();
            if (s.position == position) {
                // A recycled view is reused as it is, relying on getItemViewType to give each
                // header layout its own type.
                if (view == null)
                    view = activity.getLayoutInflater().inflate(s.layoutRes, viewgroup, false);
                if (s.binder != null)
                    s.binder.accept(view);
                return view;
            }
        } while (true);
        // With headers at 0 and 4, position 6 has two headers at or before it and maps to wrapped
        // index 4.
        return getWrappedView(position - countSectionsUpTo(position), view, viewgroup);
    }

    public View getWrappedView(int position, View view, ViewGroup viewgroup) {
        return getWrappedAdapter().getView(position, view, viewgroup);
    }

    @Override
    public int getItemViewType(int position) {
        java.util.Iterator iterator = sectionHeaders.iterator();
        do {
            if (!iterator.hasNext())
                break;
            SectionHeader header = (SectionHeader) iterator.next();
            // Layouts are registered lazily during the scan, so type numbers depend on which
            // headers were met first.
            if (!viewTypes.contains(Integer.valueOf(header.layoutRes)))
                viewTypes.add(Integer.valueOf(header.layoutRes));
            if (header.position == position)
                return viewTypes.indexOf(Integer.valueOf(header.layoutRes)) + 1;
        } while (true);
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        if (viewTypeCount > 0)
            return viewTypeCount;
        HashSet hashset = new HashSet();
        for (java.util.Iterator iterator = sectionHeaders.iterator(); iterator.hasNext(); hashset.add(Integer.valueOf(((SectionHeader) iterator.next()).layoutRes)));
        // One type per distinct header layout plus one for wrapped rows: two headers sharing a
        // layout plus a footer layout give 3.
        viewTypeCount = hashset.size() + 1;
        return viewTypeCount;
    }

    public int countSectionsUpTo(int position) {
        int retval = 0;
        SectionHeader h;
        for (java.util.Iterator iterator = sectionHeaders.iterator(); iterator.hasNext(); ) {
            h = (SectionHeader) iterator.next();
            if (h.position <= position)
                retval++;
        }

        return retval;
    }

    public abstract LayoutListAdapter createWrappedAdapter();
}
