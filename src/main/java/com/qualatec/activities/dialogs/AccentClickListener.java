/*
 * Opens a single-choice list of accent keys for the notebook editor. The key list is stored on the
 * owner so AccentChoiceListener can map the tapped index back to the same key. The built dialog is
 * also stored on the owner so that listener can close it.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

/**
 * Called when we click the accent
 */
final class AccentClickListener implements View.OnClickListener
{
    private final NotebookEditDialog owner;

    AccentClickListener(NotebookEditDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.select_accent);

        // build a list of all the accents
        owner.accents = QualatecApplication.getInstanceLegacy().getAccentKeys();

        // figure out which one is selected
        int selectedIndex = 0;
        if (owner.accent != null)
        {
            // indexOf gives -1 when the current accent is not among the keys, which leaves no row
            // checked.
            selectedIndex = owner.accents.indexOf(owner.accent);
        }

        // show the dialog
        ListAdapter adapter = new ArrayAdapter(owner.activity, android.R.layout.simple_list_item_single_choice, owner.accents);
        builder.setSingleChoiceItems(adapter, selectedIndex, new AccentChoiceListener(owner));

        owner.accentDialog = builder.create();
        owner.activity.showDialog(owner.accentDialog);
    }
}
