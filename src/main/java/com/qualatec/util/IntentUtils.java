/*
 * Helpers for launching screens: checking whether any activity answers an action, and starting the
 * right creation flow for a block type.
 */
package com.qualatec.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qualatec.SpringEnvironment;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.WidgetActionActivity;
import com.qualatec.dao.Transaction;
import com.qualatec.fragments.SearchOrCreateFragment;
import com.qualatec.model.Block;
import com.qualatec.model.Type;

import java.util.List;

public class IntentUtils
{

    /**
     * True when at least one activity matching by default handles the action; an unhandled action
     * yields an empty list and false.
     */
    public static boolean isIntentAvailable(Context context, String action)
    {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(action);
        @SuppressWarnings("deprecation")
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;    	
    }

    /**
     * Note types open the add-note screen for a result; other productivity types are created and
     * committed at once, then shown in title edit mode; every other type goes to search-or-create,
     * as a popup dialog on Honeycomb-or-later tablets unless the caller is a WidgetActionActivity,
     * or otherwise as an activity started for a result.
     */
    public static void launchIntentForTypeCreate(QualatecActivity context, Type type)
    {
        if (type.isInstanceOf(Type.ProductivityType))
        {
            if (type.equals(Type.Note))
            {
                context.startActivityForResult(new Intent("com.springpartners.qualatec.ADD_NOTE"), 6);
            }
            else
            {
                Transaction transation = context.startTransaction();
                Block newBlock = transation.create(type);
                transation.commit();
                FPVActivity.showInTitleEditMode(context, newBlock.uuid);                
            }
        }
        else
        {
            Intent intent = new Intent("com.springpartners.qualatec.SEARCH_OR_CREATE");
            // Only the type's uuid is passed, under the type extra.
            intent.putExtra("type", type.uuid);
            if (SpringEnvironment.isHoneycombTabletOrBetter() && !(context instanceof WidgetActionActivity))
            {
                SearchOrCreateFragment searchOrCreateFragment = new SearchOrCreateFragment();
                searchOrCreateFragment.setIntent(intent);
                searchOrCreateFragment.setShowAsPopup(true);
                searchOrCreateFragment.show(context.getSupportFragmentManager(), "searchOrCreateFragmentDialog");                
            }
            else
            {
                context.startActivityForResult(intent, 7);
            }
        }
    }	
}
