/*
 * Opens a single-choice list of themes for the notebook editor. The list shows titles while the
 * keys are kept on the owner, and the built dialog is stored on the owner as themeDialog.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.qualatec.R;
import com.qualatec.QualatecApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Called when we click the theme
 */
final class ThemeClickListener implements View.OnClickListener
{
    private final NotebookEditDialog owner;

    ThemeClickListener(NotebookEditDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.select_theme);


        // build a list of all the themes
        owner.themes = QualatecApplication.getInstanceLegacy().getThemeKeys();
        // themeNames is built in the same order as owner.themes, so row i shows the title of key
        // owner.themes.get(i); row 2, for example, is the title of the third key.
        List<String> themeNames = new ArrayList<String>(owner.themes.size());
        for (String theme : (List<String>) owner.themes)
        {
            themeNames.add(QualatecApplication.getInstanceLegacy().getThemeTitle(theme));
        }

        // figure out which one is selected
        int selectedIndex = 0;
        if (owner.theme != null)
        {
            // Gives -1 when the current theme key is not in the list, which checks no row.
            selectedIndex = owner.themes.indexOf(owner.theme);
        }

        // show the dialog
        ListAdapter adapter = new ArrayAdapter(owner.activity, android.R.layout.simple_list_item_single_choice, themeNames);
        builder.setSingleChoiceItems(adapter, selectedIndex, new ThemePickListener(owner));

        owner.themeDialog = builder.create();
        owner.activity.showDialog(owner.themeDialog);
    }
}
