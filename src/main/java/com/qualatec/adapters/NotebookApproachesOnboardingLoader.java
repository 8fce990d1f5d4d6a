/*
 * An onboarding section built on OnboardingSectionAdapter with the key
 * onboarding/notebook_approaches. It parses RPC data, a JSON array, into notebook preview models
 * and shows them through a NotebookSuggestionsAdapter. The static createFromTemplate turns one
 * chosen preview into a new notebook block. It copies the name, theme, accent, tags, category and
 * published flag, then puts the block at the front of the user's workbooks.
 */
package com.qualatec.adapters;

import android.text.TextUtils;
import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.rpc.RpcResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public final class NotebookApproachesOnboardingLoader extends OnboardingSectionAdapter
{
    public NotebookApproachesOnboardingLoader(QualatecActivity activity)
    {
        super(activity, "onboarding/notebook_approaches");
    }

    /**
     * Returns true once all writes are flushed and false if any step throws; a failure is logged
     * and not rethrown. SuggestionClickListener calls it from its click handler.
     */
    static boolean createFromTemplate(NotebookPreviewModel model)
    {
        boolean bool = true;
        try
         {
            Transaction transaction = QualatecActivity.getDataAccess();
            Block localBlock1 = transaction.createItem(ContentType.SYNC);
            transaction.setProperty(localBlock1, "name", model.getName());
            transaction.setProperty(localBlock1, "theme", model.getTheme());
            transaction.setProperty(localBlock1, "accent", model.getAccent());
            List tags = model.getTags();
            // Each tag is added as a separate value of the tags property; a null or empty list
            // adds none.
            if ((tags != null) && (!tags.isEmpty()))
            {
                Iterator locaIterator = tags.iterator();
                while (locaIterator.hasNext())
                {
                    String tag = (String)locaIterator.next();
                    transaction.addProperty(localBlock1, "tags", tag);
                }
            }
            String category = model.getCategoryTitle();
            // A present category is added as a value; a null or empty one is written as an empty
            // string instead.
            if (!TextUtils.isEmpty(category))
                transaction.addProperty(localBlock1, "/workbook/category", category);
            else
                transaction.setProperty(localBlock1, "/workbook/category", "");
            transaction.setPublished(localBlock1, model.isPublished());
            // The new block's uuid goes to the front of the user block's workbooks list.
            transaction.moveToFront(QualatecApplication.getInstanceLegacy().getUserBlock(), "workbooks", localBlock1.uuid);
            // An exception in any earlier step jumps to the catch, so this flush is skipped.
            transaction.flushChanges();
            return bool;
         }
        catch (Exception e)
         {
            Log.e("SectionViewAdapterWrapper", "Error creating onboarding from template during onboarding", e);
            bool = false;
         }
        return bool;
    }

    @Override
    public final LayoutListAdapter createWrappedAdapter()
    {
        return new NotebookSuggestionsAdapter(this.activity);
    }

    @Override
    protected final int getRequestLimit()
    {
        return 0;
    }

    @Override
    protected final List parseResults(RpcResult result) {
        List notebooks;
        // A null result, empty data or malformed JSON all yield an empty, immutable list. Example:
        // an array of two objects gives two models in array order.
        if ((result != null) && (!TextUtils.isEmpty(result.getData())))
        {
            try
            {
                JSONArray json = new JSONArray(result.getData());
                notebooks = new ArrayList(json.length());
                int i = 0;
                // One model is built per array element. A non-object element throws JSONException,
                // which discards the partial list.
                while (i < json.length())
                {
                    notebooks.add(new NotebookPreviewModel(json.getJSONObject(i)));
                    i +=1;
                }
            }
            catch (JSONException e)
            {
                Log.e("SectionViewAdapterWrapper", "Error decoding json", e);
                notebooks = Collections.emptyList();
            }
        }
        else
        {
            Log.w("SectionViewAdapterWrapper", "Returning empty result set for call when parsing rpc result");
            notebooks = Collections.emptyList();
        }
        return notebooks;
    }
}
