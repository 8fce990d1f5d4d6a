/*
 * Runs a search over section descriptors taken from the sync registry, starting one background
 * task per descriptor and remembering the last descriptor so loadMore can ask for its next page.
 * Sections are BlockGalleryAdapter ranges in the composite list: appendResults grows a matched
 * range in place, and removeShown prunes items the caller has already shown or that are deleted.
 * The cursor field carries paging state between calls; an empty value means no page has been
 * fetched yet, and a sentinel value means paging is exhausted.
 */
package com.qualatec.adapters;

import android.text.TextUtils;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.StringPairListener;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.util.ViewAction;

import java.util.List;
import java.util.ListIterator;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search results grouped into sections, one IntentSearchTask2 per section descriptor, with cursor
 * paging on the last section.
 */
public final class IntentSearchAdapter extends CompositeSectionAdapter {

    /**
     * Empty after construction and reset; hasMore treats the literal "__done__" as the end of
     * paging.
     */
    public String cursor;
    StringPairListener fragment;
    private String query;
    private JSONArray resultIds;
    /**
     * Descriptor of the last section, reused together with query by loadMore.
     */
    JSONObject lastItem;
    int backgroundColor;
    public static String logTag = "Qualatec-IntentSearchAdapter";

    static ViewAction createFooterBinder(String query, String nextUrl, StringPairListener fragment) {
        return new SearchFooterBinder(nextUrl, fragment, query);
    }

    static ViewAction createHeaderBinder(String title, String subtitle, String moreUrl, StringPairListener fragment) {
        return new SearchHeaderBinder(subtitle, title, moreUrl, fragment);
    }

    // appends a further page of results to the matching section and widens its range
    static void appendResults(IntentSearchAdapter adapter, String title, JSONObject section, List results) {
        // The matched range's child must be a BlockGalleryAdapter; a range 0..9 receiving 5
        // results ends at 14, and nothing happens when no section matches.
        SectionRange range = adapter.findSection(title, section);
        if (range != null) {
            ((BlockGalleryAdapter) range.adapter).items.addAll(results);
            range.end += results.size();
        }
    }

    public IntentSearchAdapter(QualatecActivity activity, StringPairListener fragment) {
        super(activity);
        cursor = "";
        this.fragment = fragment;
    }

    final boolean hasMore() {
        return !"__done__".equals(cursor);
    }

    public final void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public final void search(String key) {
        // Clears earlier sections, paging state and the wrapped adapter before the new search
        // starts.
        reset();
        resultIds = QualatecApplication.getInstanceLegacy().getSyncRegistry().getWidgets(key);
        // No descriptors for this key: report completion and start no tasks.
        if (resultIds == null) {
            if(listener != null)
                listener.onFinish();
            return;
        }

        // onFinish is called, but the loop below then simply does nothing.
        if (resultIds.length() == 0)
            if(listener != null)
                listener.onFinish();

        for (int i = 0; i < resultIds.length(); i++) {
            JSONObject item = resultIds.optJSONObject(i);
            // Entries that are not JSON objects are skipped; if the final entry is skipped, query
            // and lastItem keep their reset values.
            if(item == null)
                continue;

            boolean isLast = i == resultIds.length() - 1;
            if(isLast) {
                query = key;
                lastItem = item;
            }
            (new IntentSearchTask2(this, key, item, false)).execute(new Void[0]);
        }
    }

    @Override
    public final int getViewTypeCount() {
        // Fixed at four, however many headers are added.
        return 4;
    }

    public final void loadMore() {
        // With cursor still empty after reset, hasMore is true but nothing is fetched, so the
        // listener gets onResult(null, false); once the cursor is the sentinel it gets true.
        if (!hasMore() || TextUtils.isEmpty(cursor)) {
            if(listener != null)
                listener.onResult(null, Boolean.valueOf(!hasMore()));
        } else {
            (new IntentSearchTask2(this, query, lastItem, true)).execute(new Void[0]);
        }
    }

    @Override
    public final LayoutListAdapter createWrappedAdapter() {
        return null;
    }

    @Override
    public final void reset() {
        super.reset();
        // super.reset swaps sources through CompositeSectionAdapter.reset, and the base reset
        // nulls wrappedAdapter, so a fresh BlockGalleryAdapter is assigned here.
        sources.clear();
        wrappedAdapter = new BlockGalleryAdapter(activity);
        query = "";
        cursor = "";
        lastItem = null;
        resultIds = null;
    }

    public final int removeShown(Set shown) {
        int retval = 0;
        for (java.util.Iterator iterator = sources.iterator(); iterator.hasNext();) {
            SectionRange range = (SectionRange) iterator.next();

            for (ListIterator iter = ((BlockGalleryAdapter) range.adapter).items.listIterator(); iter.hasNext();) {
                BlockInfo info = (BlockInfo) iter.next();
                // An item is dropped if its id is in shown, or if it is a deleted
                // BlockPreviewModel or Block; retval counts removals across all sections.
                if (!shown.contains(info.getId()) && (!(info instanceof BlockPreviewModel) || !((BlockPreviewModel) info).isDeleted()) &&
                        (!(info instanceof Block) || !((Block) info).isDeleted())) {
                    continue;
                }
                retval++;
                iter.remove();
            }

        }
        return retval;

    }

    /**
     * Matches on both the child's title and its json via equals and returns the first match or
     * null; every source must be a BlockGalleryAdapter or the cast fails.
     */
    final SectionRange findSection(String title, JSONObject jsonobject) {
        java.util.Iterator iterator = sources.iterator();
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            SectionRange r = (SectionRange) iterator.next();
            if (title.equals(((BlockGalleryAdapter) r.adapter).title)
                    && jsonobject.equals(((BlockGalleryAdapter) r.adapter).json)) {
                return r;
            }
        } while (true);
    }


}
