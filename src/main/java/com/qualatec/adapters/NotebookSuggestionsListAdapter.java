/*
 * Lists notebook previews held by a NotebookPreviewDao that the constructor creates and starts
 * loading. Count and items are read straight from the DAO, not from the base list.
 * PreviewFetchCallback refreshes the list after each load. Tapping a row's preview area passes the
 * model to the selection listener through PreviewClickListener.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.fragments.NotebookPreviewCallback;
import com.qualatec.fragments.QualatecFragment;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.HashSet;
import java.util.Set;

public final class NotebookSuggestionsListAdapter extends LayoutListAdapter
    implements Refreshable
{
    QualatecFragment fragment;

    private final String logTag = "NotebookSuggestionsListAdapter";

    private NotebookPreviewDao previews;

    boolean loading = false;

    NotebookPreviewCallback selectionListener;

    private Set addedTitles = new HashSet();

    public NotebookSuggestionsListAdapter(Activity activity, QualatecFragment fragment)
    {
        // The base gets a null list; item data comes from the DAO through the overrides below.
        super(activity,null,R.layout.notebook_suggestion_item,false);
        this.fragment = fragment;
        this.previews = new NotebookPreviewDao(fragment);
        this.previews.addListener(new PreviewFetchCallback(this));
        this.previews.loadAllPreviews();

    }

    @Override
    protected final void bindView(int position, Object data, View row)
    {
        // The item is fetched by position through getItem instead of using the data argument.
        NotebookPreviewModel localNotebookPreviewModel = (NotebookPreviewModel)getItem(position);
        View localView1 = row.findViewById(R.id.notebook_suggestion_accent);
        localView1.setBackgroundColor(localNotebookPreviewModel.getAccentColor());
        View localView2 = row.findViewById(R.id.notebook_suggestion_theme);
        UiUtils.applyBackground(this.fragment.getQualatecActivity(), localView2, localNotebookPreviewModel.getTheme());
        ((TextView)row.findViewById(R.id.preview_list_item_title)).setText(localNotebookPreviewModel.getName());
        TextView localTextView = (TextView)row.findViewById(R.id.preview_list_item_subtitle);
        String str = localNotebookPreviewModel.getTags().size() == 0 ? localNotebookPreviewModel.getCategoryTitle() : TextUtils.join(", ", localNotebookPreviewModel.getTags());
        // Next, the private marker's visibility uses 4 and 0, the values of View.INVISIBLE and
        // View.VISIBLE, so published previews hide it.
        localTextView.setText(str);
        ((SpringTextView)row.findViewById(R.id.notebook_suggestion_private)).setVisibility(localNotebookPreviewModel.isPublished() ? 4 : 0);
        // Clicks are handled by the preview_list_item child, because every row reports itself
        // disabled.
        row.findViewById(R.id.preview_list_item).setOnClickListener(new PreviewClickListener(this, localNotebookPreviewModel));
    }

    @Override
    public final void loadMore() {
        // The loading flag blocks overlapping requests. Only the fetch callback's onLoadFailed clears
        // it.
        if ((!this.loading) && (this.previews != null) && (this.previews.hasMore()))
        {
            this.loading = true;
            this.previews.loadAllPreviews();
        }
    }

    @Override
    public final Object getItem(int position) {
        // A missing DAO or a position at or past its count gives null. Placeholder positions also
        // give null.
        return ((this.previews != null) && (position < this.previews.getPreviewCount().intValue())) ? this.previews.getPreview(Integer.valueOf(position)) : null;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Every row reports disabled, so the list's own item clicks don't fire.
        return false;
    }

    @Override
    public final long getItemId(int paramInt) {
        // Positions serve as ids, so ids follow position rather than the preview.
        return paramInt;
    }

    @Override
    public final int getCount()
    {
        int i;
        // The count is the DAO's preview count, which includes any null placeholders added by
        // addPlaceholders.
        if ((this.previews != null) && (this.previews.getPreviewCount().intValue() > 0))
            i = this.previews.getPreviewCount().intValue();
        else
            i = 0;
        return i;
    }

    @Override
    public final int getItemViewType(int paramInt) {
        return 0;
    }

    @Override
    public final int getViewTypeCount() {
        return 1;
    }

    public final void setSelectionListener(NotebookPreviewCallback paramNotebookPreviewCallback) {
        // Only one listener is kept. PreviewClickListener reads it at tap time, so while it is
        // null a tap only hides the keyboard.
        this.selectionListener = paramNotebookPreviewCallback;
    }

    @Override
    public final void addPlaceholders(int paramInt) {
        int i;
        // Appends paramInt null entries to the DAO's list, but only when it already holds at least
        // one preview. Example: two previews and paramInt 1 give a count of three, with getItem(2)
        // null.
        if ((this.previews != null) && (this.previews.previews != null) && (!this.previews.previews.isEmpty()))
            for (i = 0; i < paramInt; i++)
                this.previews.previews.add(null);
    }
}
