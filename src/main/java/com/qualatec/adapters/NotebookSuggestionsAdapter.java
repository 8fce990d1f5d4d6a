/*
 * Binds notebook template previews into suggestion rows and tracks by name which ones have already
 * been turned into notebooks. A row whose name is in addedTitles shows the check overlay and has
 * no click handler. Any other row runs SuggestionClickListener on tap, which creates the notebook
 * and records the name.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.List;

public final class NotebookSuggestionsAdapter extends LayoutListAdapter
{
    /**
     * Names, not models, mark added items, so two templates with the same name share the added
     * state.
     */
    List addedTitles;

    public NotebookSuggestionsAdapter(QualatecActivity activity)
    {
        super(activity,new ArrayList(), R.layout.notebook_suggestion_item);
        this.addedTitles = new ArrayList();
    }

    @Override
    protected final void bindView(int position, Object data, View row)
    {
        NotebookPreviewModel model = (NotebookPreviewModel)data;
        View localView = row.findViewById(R.id.notebook_suggestion_accent);
        localView.setBackgroundColor(model.getAccentColor());
        View accent = row.findViewById(R.id.notebook_suggestion_theme);
        UiUtils.applyBackground((QualatecActivity)this.activity, accent, model.getTheme());
        TextView title = (TextView)row.findViewById(R.id.preview_list_item_title);
        title.setText(model.getName());
        TextView subtitle = (TextView)row.findViewById(R.id.preview_list_item_subtitle);
        // Tags, joined with a comma and a space, come first; with no tags the category title is
        // shown. Example: tags a and b give "a, b".
        String st = model.getTags().size() == 0 ? model.getCategoryTitle() : TextUtils.join(", ", model.getTags());
        subtitle.setText(st);
        ((SpringTextView)row.findViewById(R.id.notebook_suggestion_private)).setVisibility(model.isPublished() ? View.INVISIBLE : View.VISIBLE);
        row.findViewById(R.id.preview_list_item_select_button).setVisibility(View.GONE);
        // These added-state settings are applied on every bind, so a recycled row never keeps
        // another item's state.
        row.findViewById(R.id.notebook_suggestion_plus_button).setVisibility(this.addedTitles.contains(model.getName()) ? View.GONE : View.VISIBLE);
        row.findViewById(R.id.gallery_item_overlay).setVisibility(this.addedTitles.contains(model.getName()) ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.gallery_item_check).setVisibility(this.addedTitles.contains(model.getName()) ? View.VISIBLE : View.GONE);
        row.setOnClickListener(this.addedTitles.contains(model.getName()) ? null : new SuggestionClickListener(this, model, row));
    }
}
