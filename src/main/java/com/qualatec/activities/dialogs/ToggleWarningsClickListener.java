/*
 * Shows or hides the tag list in MarkdownWarningDialog on each tap. The state lives in the
 * dialog's expanded flag, so it persists across taps, and the tapped text is relabelled to match.
 */
package com.qualatec.activities.dialogs;

import android.view.View;
import android.widget.TextView;

import com.qualatec.R;

final class ToggleWarningsClickListener implements View.OnClickListener {
    final View view;
    final TextView moreButton;
    final MarkdownWarningDialog owner;

    ToggleWarningsClickListener(MarkdownWarningDialog owner, View view, TextView moreButton) {
        this.owner = owner;
        this.view = view;
        this.moreButton = moreButton;
    }

    @Override
    public final void onClick(View v) {
        owner.expanded = !owner.expanded;
        // view is the inflated alert layout, searched for the scroller that holds the tag list.
        view.findViewById(R.id.warnings_scroller).setVisibility(owner.expanded ? View.VISIBLE : View.GONE);
        moreButton.setText(owner.expanded ? "Hide formatting" : "Show formatting");
    }

}
