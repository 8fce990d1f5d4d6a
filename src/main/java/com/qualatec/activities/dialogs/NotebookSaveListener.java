/*
 * Saves the notebook edit dialog. It creates a new sync item when the dialog has no notebook, or
 * updates the existing one otherwise. Name, theme, accent, published state, tags and category are
 * written through one transaction and then flushed. A blank name makes the click do nothing, and
 * on failure the changes are discarded. On success the dialog is cancelled, and the notebook is
 * opened when the dialog's isNew flag is set.
 */
package com.qualatec.activities.dialogs;

import android.content.DialogInterface;
import android.util.Log;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

final class NotebookSaveListener implements DialogInterface.OnClickListener {
	final NotebookEditDialog owner;
	final EditText tagsInput;
	final RelativeLayout categoryLayout;

	NotebookSaveListener(NotebookEditDialog owner, EditText tagsInput, RelativeLayout categoryLayout) {
		this.owner = owner;
		this.tagsInput = tagsInput;
		this.categoryLayout = categoryLayout;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which)
    {
        String name = ((EditText)owner.view.findViewById(R.id.edit_notebook_name)).getText().toString();
        if (StringUtils.isBlank(name))
        {
            return;
        }

        QualatecActivity activity = owner.activity;
        Transaction transaction = activity.getDataAccess();
        // isNew is captured before owner.notebook is replaced, so the catch block resets the
        // notebook to null only when this save created it.
        boolean isNew = owner.notebook == null;
        try
        {
            owner.notebook = isNew ? transaction.createItem(ContentType.SYNC) : owner.notebook;
            transaction.setProperty(owner.notebook, "name", name);
            transaction.setProperty(owner.notebook, "theme", owner.theme);
            transaction.setProperty(owner.notebook, "accent", owner.accent);

            transaction.setPublished(owner.notebook, owner.isPublicSelected());

            String tags = tagsInput.getText().toString();
            // Tags are split on commas along with any whitespace around them. Whitespace, '|' and
            // '#' are then stripped from each part, and blank results are dropped. For example, "
            // work, #home ,, a b" yields "work", "home" and "ab".
            String[] tagArray = tags.split("\\s*,\\s*");
            // The capacity is the text length, which is only a sizing hint.
            List tagList = new ArrayList(tags.length());
            int i = 0;
            do
            {
                if (i >= tagArray.length)
                {
                    break;
                }
                String tag = tagArray[i].replaceAll("[\\s|#]", "");
                if (!StringUtils.isBlank(tag = tag.trim()))
                {
                    tagList.add(tag);
                }
                i++;
            } while (true);
            // Tags are synced as a difference. Only tags not already present are added, and only
            // old tags missing from the new list are removed, so unchanged tags cause no writes.
            List oldTags = new ArrayList();
            if (owner.notebook.getProperty("tags") != null)
            {
                oldTags.addAll((List)owner.notebook.getProperty("tags"));
            }
            for (String tag : (List<String>) tagList)
            {
                if (!oldTags.contains(tag))
                {
                    transaction.addProperty(owner.notebook, "tags", tag);
                }
            }

            for (String oldTag : (List<String>) oldTags)
            {
                if (!tagList.contains(oldTag))
                {
                    transaction.removeProperty(owner.notebook, "tags", oldTag);
                }
            }

            String category = (String)categoryLayout.getTag();
            // A tag equal to the default label is saved as an empty category; any other tag value
            // is saved as the category key.
            category = NotebookEditDialog.defaultCategory.equals(category)?"":category;
            transaction.setProperty(owner.notebook, "/workbook/category", category);

            // Only a newly created notebook is put at the front of the user block's "workbooks"
            // list; an existing notebook keeps its place.
            if (isNew)
            {
            	QualatecApplication app = QualatecApplication.getInstanceLegacy();
                transaction.moveToFront(app.getUserBlock(), "workbooks", owner.notebook.uuid);
            }

            transaction.flushChanges();
            MixpanelHelper.trackCreateNotebook(owner.activity, owner.notebook);
        }
        catch (Exception ex)
        {
            // Any failure rolls back every change in this save; the dialog still closes, and nothing is opened.
            Log.e("NotebookSaveListener", "Saving the notebook failed", ex);
            transaction.discardChanges();
            if (isNew)
            {
                owner.notebook = null;
            }
            return;
        }
        // This is reached only after a successful flush. The notebook is opened when the dialog's
        // isNew field is set, with its uuid as the notebook id and null as the block id.
        dialog.cancel();
        if (owner.isNew)
        {
        	owner.activity.openNotebookBlock(owner.notebook.uuid, null);
        }
    }
}
