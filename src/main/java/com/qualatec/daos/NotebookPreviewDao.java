/*
 * Holds a growing list of notebook previews and a paging token, and starts one of three background
 * tasks to fill the list. Each task appends previews to this object and then notifies its
 * listeners. The search, fetch and widget tasks read state before requesting and replace it after
 * a successful response. The suggestions load neither reads nor replaces it. Previews are only
 * ever appended, so repeated loads accumulate.
 */
package com.qualatec.daos;

import com.qualatec.fragments.QualatecFragment;
import com.qualatec.models.NotebookPreviewModel;

import java.util.ArrayList;
import java.util.List;

public final class NotebookPreviewDao extends ListenerRegistry {
    public String notebookId;
    public List previews;
    /**
     * Starts as "" for the first page. hasMore treats the value "__done__" as the end of paging.
     */
    String state;
    QualatecFragment fragment;

    public NotebookPreviewDao(QualatecFragment fragment) {
        this(fragment, null);
    }

    public NotebookPreviewDao(QualatecFragment fragment, String widgetId) {
        state = "";
        previews = new ArrayList();
        this.fragment = fragment;
        notebookId = widgetId;
    }

    /**
     * Returns the new preview's index, for example 0 for the first preview added.
     */
    public final Integer addPreview(NotebookPreviewModel notebookpreviewmodel) {
        previews.add(notebookpreviewmodel);
        return previews.size() - 1;
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to getPreviewCount() - 1.
     */
    public final NotebookPreviewModel getPreview(Integer integer) {
        return (NotebookPreviewModel)previews.get(integer);
    }

    public final Integer getPreviewCount() {
        return previews.size();
    }

    public final boolean hasMore() {
        return !state.equals("__done__");
    }

    /**
     * Packs the arguments into the two-list array WidgetPreviewTask expects. The first list is
     * joined with "/", and the second holds only s, which the task reads as element 0.
     */
    public final void loadWidgetPreviews(List list, String s) {
        ArrayList arraylist = new ArrayList();
        arraylist.add(s);
        List alist[] = new List[2];
        alist[0] = list;
        alist[1] = arraylist;
        new WidgetPreviewTask(this, this).execute(alist);
    }

    /**
     * This object is passed as both owner and target, so results land in previews and this
     * object's listeners are notified.
     */
    public final void loadNotebookPreviews(String s) {
        new NotebookSearchTask(this, this).execute(new String[] {
            s
        });
    }

    /**
     * Loads suggestions, which are appended without touching the paging token.
     */
    public final void loadAllPreviews() {
        new NotebookPreviewLoadTask(this, this).execute(new Void[0]);
    }
}
