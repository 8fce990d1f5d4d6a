/*
 * Opens a single-choice list of categories for the notebook editor. The list is a leading default
 * entry plus the title of each category in the sync registry, and both this list and the raw
 * registry array go to CategoryPickListener to act on the pick.
 */
package com.qualatec.activities.dialogs;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;

import com.qualatec.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Called when we click the category
 */
final class CategoryClickListener implements View.OnClickListener
{
    private final NotebookEditDialog owner;

    CategoryClickListener(NotebookEditDialog owner)
    {
        this.owner=owner;
    }

    @Override
    public final void onClick(View v)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        builder.setTitle(R.string.select_category);

        // build a list of all the categories
        List<String> categories = new ArrayList<String>();
        // The default entry sits at index 0, so registry item i appears at list index i + 1; with
        // two registry categories the list holds three rows, and row 2 is registry item 1.
        categories.add(NotebookEditDialog.defaultCategory);

        JSONArray categoryArray = owner.activity.getQualatecApplication().getSyncRegistry().getCategories();
        for (int i = 0; i < categoryArray.length(); i++)
        {
            JSONObject category = categoryArray.optJSONObject(i);
            categories.add(category.optString("title"));
        }

        // figure out which one is selected
        int selectedIndex = 0;
        if (owner.category != null)
        {
            // Stays -1, checking no row, when the owner's category is not one of the titles.
            selectedIndex = categories.indexOf(owner.category);
        }

        // show the dialog
        ListAdapter adapter = new ArrayAdapter(owner.activity, android.R.layout.simple_list_item_single_choice, categories);
        ((AlertDialog.Builder) builder).setSingleChoiceItems(adapter, selectedIndex, new CategoryPickListener(owner, categories, categoryArray));

        owner.categoryDialog = builder.create();
        owner.activity.showDialog(owner.categoryDialog);
    }
}
