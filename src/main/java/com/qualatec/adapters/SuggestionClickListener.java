/*
 * Creates a notebook from a tapped template preview and, if that succeeds, marks the row as added.
 */
package com.qualatec.adapters;

import android.app.Activity;
import android.view.View;

import com.qualatec.R;
import com.qualatec.models.NotebookPreviewModel;

final class SuggestionClickListener
    implements View.OnClickListener
{
    final NotebookSuggestionsAdapter adapter;

    final NotebookPreviewModel model;

    final View view;

    SuggestionClickListener(NotebookSuggestionsAdapter paramNotebookSuggestionsAdapter, NotebookPreviewModel paramNotebookPreviewModel, View paramView)
    {
        this.adapter = paramNotebookSuggestionsAdapter;
        this.model = paramNotebookPreviewModel;
        this.view = paramView;
    }

    @Override
    public final void onClick(View paramView)
    {
        Activity localActivity = this.adapter.activity;
        // This runs in the click handler, so the block writes and flush finish before the tap
        // returns. A failure changes nothing and leaves the row clickable for another try.
        boolean bool = NotebookApproachesOnboardingLoader.createFromTemplate(this.model);
        if (bool )
        {
            // Recording the name keeps the added look on later binds; the view changes below
            // update this row right away.
            this.adapter.addedTitles.add(this.model.getName());
            this.view.findViewById(R.id.gallery_item_overlay).setVisibility(View.VISIBLE);
            this.view.findViewById(R.id.gallery_item_check).setVisibility(View.VISIBLE);
            this.view.findViewById(R.id.notebook_suggestion_plus_button).setVisibility(View.GONE);
            paramView.setOnClickListener(null);
        }
    }
}
