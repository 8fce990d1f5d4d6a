/*
 * Handles a tap on an app in the share target list. It records a share event, points the share
 * intent at that app's activity and starts it, then closes the share dialog.
 */
package com.qualatec.activities.dialogs;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;

import com.qualatec.analytics.MixpanelHelper;

import java.util.HashMap;
import java.util.List;

final class ShareTargetClickListener
        implements AdapterView.OnItemClickListener {

    final ShareDialog owner;
    /**
     * Holds the label list built alongside the adapter rows.
     */
    final List targets;
    final HashMap map;
    final Intent intent;

    ShareTargetClickListener(ShareDialog shareDialog, List list, HashMap hashmap, Intent intent1) {
        owner = shareDialog;
        targets = list;
        map = hashmap;
        intent = intent1;
    }

    /**
     * i indexes the label list and keys the map, which line up with the adapter rows because all
     * are filled in the same loop.
     */
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        ShareDialog shareDialog = owner;
        // The row's label, not a package name, is what is sent to analytics as the target.
        String targetPkg = (String) targets.get(i);

        ActivityInfo actInfo = (ActivityInfo) map.get(i);
        Intent intent1 = intent;
        // Notebook shares use a notebook event without an item type; item shares include the
        // type's simpleName.
        if (shareDialog.isNotebookShare()) {
            MixpanelHelper.trackShareNotebook(shareDialog.activity, shareDialog.getShareKey(), shareDialog.getDisplayTitle(), shareDialog.canCreateLink(), shareDialog.isShared(), targetPkg);
        } else {
            MixpanelHelper.trackShareBlock(shareDialog.activity, shareDialog.getShareKey(), shareDialog.getDisplayTitle(), shareDialog.getItemType().simpleName, shareDialog.canCreateLink(), shareDialog.isShared(), targetPkg);
        }

        ComponentName componentName = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);
        // setComponent changes the stored intent itself, so the explicit target skips the chooser
        // and a later tap overwrites it.
        intent1.setComponent(componentName);

        shareDialog.activity.startActivity(intent1);
        owner.shareDialog.dismiss();
    }
}
