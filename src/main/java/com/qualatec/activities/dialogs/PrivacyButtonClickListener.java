/*
 * Redraws the edit dialog's privacy button from its current label. It passes the negation of
 * whether the label equals "Public", so a "Public" label leads to the private look and any other
 * label to the public look.
 */
package com.qualatec.activities.dialogs;

import android.view.View;
import android.widget.TextView;

import com.qualatec.R;

/**
 * Flips the privacy button between public and private
 */
final class PrivacyButtonClickListener implements View.OnClickListener
{
    private final NotebookEditDialog owner;

    PrivacyButtonClickListener(NotebookEditDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        TextView text = ((TextView)owner.view.findViewById(R.id.btn_select_privacy).findViewById(R.id.button_text));
        owner.updatePrivacyButton(!text.getText().equals("Public"));
    }
}
