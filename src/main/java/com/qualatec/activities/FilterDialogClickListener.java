/*
 * Applies the choice made in a filter dialog of MyStuffActivity. labels holds the item texts in
 * dialog order, so which indexes straight into it.
 */
package com.qualatec.activities;

import android.content.DialogInterface;

import com.qualatec.util.SidebarItemBuilder;

final class FilterDialogClickListener implements DialogInterface.OnClickListener {
    final MyStuffActivity activity;
    final CharSequence[] labels;

    FilterDialogClickListener(MyStuffActivity owner, CharSequence[] items) {
        activity = owner;
        labels = items;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
       // Labels are lower-cased before comparison, so "Board" becomes "board". Choosing board only
       // saves the board location. Choosing another mode while in board mode also saves the
       // current notebook's blocks path; for example, going from board to "Gallery" applies
       // "gallery" and stores base location plus blocksPath(notebookUuid).
       String s = labels[which].toString().toLowerCase();
        if (s.equals("Board".toLowerCase())) {
            activity.saveLocation(activity.getBaseLocation() + "/board");
        } else if (activity.getDisplayMode().equals("Board".toLowerCase())) {
            MyStuffActivity.applyDisplayMode(activity, s);
            activity.saveLocation(activity.getBaseLocation() + SidebarItemBuilder.blocksPath(activity.notebookUuid));
        } else {
            MyStuffActivity.applyDisplayMode(activity, s);
        }
        activity.refreshContent();
        di.cancel();
    }
}
