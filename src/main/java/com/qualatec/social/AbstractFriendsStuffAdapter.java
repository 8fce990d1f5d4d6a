/*
 * Base for the friends list adapters: it starts with an empty list bound to one item layout, holds
 * the current SearchSelection, and leaves search() to subclasses, with reset() simply running it
 * again.
 */
package com.qualatec.social;

import com.qualatec.R;
import com.qualatec.activities.SpringListViewAdapter;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.fragments.SearchSelection;
import com.qualatec.util.BaseListAdapter;

import java.util.ArrayList;

public abstract class AbstractFriendsStuffAdapter<T> extends BaseListAdapter<T> implements SpringListViewAdapter
{
    private QualatecActivity activity;
    private SearchSelection searchSelection;

    public AbstractFriendsStuffAdapter(QualatecActivity activity)
    {
        super(activity, new ArrayList<T>(), R.layout.mystuff_friend_list_view_item);
        this.activity = activity;
    }

    public QualatecActivity getActivity()
    {
        return activity;
    }

    /**
     * Returns true and stores selection.copy() only when selection is not equal to the stored one,
     * so callers can skip a reset for an unchanged selection; selection must be non-null.
     */
    public boolean updateSelection(SearchSelection selection)
    {
        final boolean different = !selection.equals(searchSelection);
        if (different)
        {
            searchSelection = selection.copy();
        }
        return different;
    }

    public SearchSelection getSearchSelection()
    {
        return searchSelection;
    }

    public void reset()
    {
        search();
    }

    public abstract void search();

    /**
     * Empty hook; SocialListAdapter overrides it to stop its worker thread and location updates.
     */
    public void destroy()
    {

    }
}
