/*
 * Handles a pick in the category list. The pick goes onto the category button's text and tag and
 * into the owner's category field, and then the category dialog closes. NotebookSaveListener later
 * reads the category from the button tag.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qualatec.R;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CategoryPickListener implements DialogInterface.OnClickListener {
	final NotebookEditDialog owner;
	final List labels;
	final JSONArray categoryJson;

	CategoryPickListener(NotebookEditDialog owner, List labels, JSONArray categoryJson)
    {
        this.owner = owner;
        this.labels = labels;
        this.categoryJson = categoryJson;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        RelativeLayout layout = (RelativeLayout)owner.view.findViewById(R.id.btn_select_category);
        // Picking the default label sets the category to null and tags the button with the default
        // label, which NotebookSaveListener saves as an empty category.
        if (((String)labels.get(which)).equals(NotebookEditDialog.defaultCategory))
        {
            owner.category = null;
            ((TextView)layout.findViewById(R.id.button_text)).setText(NotebookEditDialog.defaultCategory);
            layout.setTag(NotebookEditDialog.defaultCategory);
        } else
        {
            // Labels are offset by one from the JSON array, so position 0 is the default entry.
            // For example, tapping the third label (which = 2) reads categoryJson index 1.
            JSONObject category = categoryJson.optJSONObject(which - 1);
            ((TextView)layout.findViewById(R.id.button_text)).setText(category.optString("title"));
            layout.setTag(category.optString("key"));
            owner.category = category.optString("key");
        }
        owner.categoryDialog.cancel();
    }
}
