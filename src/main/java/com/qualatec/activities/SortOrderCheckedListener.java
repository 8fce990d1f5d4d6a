/*
 * Applies a choice from the sort dialog of MyStuffActivity. The checked radio id maps to a
 * SortOrder key, which is stored on the activity. The key is then saved on the current notebook
 * through a transaction, or in shared preferences when there is no notebook. In every case the
 * content is refreshed and the dialog closed.
 */
package com.qualatec.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.widget.RadioGroup;

import com.qualatec.R;
import com.qualatec.daos.Transaction;
import com.qualatec.fragments.sort.SortOrder;

final class SortOrderCheckedListener implements RadioGroup.OnCheckedChangeListener  {
    final MyStuffActivity activity;
    final Dialog dialog;

    SortOrderCheckedListener(MyStuffActivity owner, Dialog popup) {
        activity = owner;
        dialog = popup;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        if (checkedId == R.id.sort_by_custom) {
            activity.sortOrder = SortOrder.CUSTOM.key;
        } else if (checkedId == R.id.sort_by_created) {
            activity.sortOrder = SortOrder.CREATED.key;
        } else if (checkedId == R.id.sort_by_modified) {
            activity.sortOrder = SortOrder.MODIFIED.key;
        } else if (checkedId == R.id.sort_by_popular) {
            activity.sortOrder = SortOrder.POPULAR.key;
        } else if (checkedId == R.id.sort_by_name) {
            activity.sortOrder = SortOrder.NAME.key;
        } else if (checkedId == R.id.sort_by_due_date) {
            activity.sortOrder = SortOrder.DATE.key;
        } else if (checkedId == R.id.sort_by_block_type) {
            activity.sortOrder = SortOrder.TYPE.key;
        } else if (checkedId == R.id.sort_by_tag) {
            activity.sortOrder = SortOrder.TAG.key;
        } else {
            // An unknown id clears the sort order. Nothing is then saved, but the content is still
            // refreshed with the null order.
            activity.sortOrder = null;
        }

        if (activity.sortOrder != null) {
            if (activity.getNotebook() != null) {
                // The same transaction object goes to setSortOrder and is then flushed, so the two
                // calls must stay in this order.
                Transaction transaction = MyStuffActivity.getDataAccess();
                activity.getNotebook().setSortOrder(transaction, activity.sortOrder);
                transaction.flushChanges();
            } else {
                SharedPreferences.Editor editor = activity.getSharedPreferences("sort", Activity.MODE_PRIVATE).edit();
                // With no notebook, the key is stored under "allmystuff" in the "sort" preferences
                // file; commit writes synchronously, before the refresh.
                editor.putString("allmystuff", activity.sortOrder);
                editor.commit();
            }
        }
        
        activity.refreshContent();
        dialog.cancel();
    }
}
