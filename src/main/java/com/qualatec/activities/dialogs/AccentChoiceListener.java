/*
 * Handles a tap in the accent list: the chosen key is written to the accent button's label and tag
 * and to the owner's accent field, then the swatch is refreshed and the list dialog is closed.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.util.StringUtils;

/**
 * Called when the user picks an accent
 */
final class AccentChoiceListener implements DialogInterface.OnClickListener
{
    private final NotebookEditDialog owner;

    AccentChoiceListener(NotebookEditDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // update the accent view
        RelativeLayout selectAccentContainer = (RelativeLayout) owner.view.findViewById(R.id.btn_select_accent);

        ((TextView) selectAccentContainer.findViewById(R.id.button_text)).setText(StringUtils.capitalize((String) owner.accents.get(which)));
        // The tag keeps the raw key, while the label above shows it capitalized.
        selectAccentContainer.setTag(owner.accents.get(which));

        owner.accent = (String) owner.accents.get(which);
        owner.updateAccentButton();

        owner.accentDialog.cancel();
    }
}
