/*
 * Fills the share dialog after its first link lookup. It shows the url, lists every other app that
 * can receive the share intent in label order, and wires taps on the list to
 * ShareTargetClickListener. It then records a visit event that notes whether a link was present.
 * The list building matches CreateLinkCallback; this version differs only in the event it sends
 * and in showing no toast.
 */
package com.qualatec.activities.dialogs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.util.ViewAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

final class ShowShareCallback implements ViewAction {

    final ShowShareListener owner;

    ShowShareCallback(ShowShareListener listener) {
        super();
        this.owner = listener;
    }

    @Override
    public final void accept(Object obj) {
        Intent result = (Intent) obj;
        ShareDialog shareDialog = owner.owner;
        QualatecActivity activity = shareDialog.activity;

        String url = result.getStringExtra("qualatec.intent.extra.url");
        shareDialog.linkText.setText(url);
        PackageManager manager = activity.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the results to activities that accept the intent's default
        // category.
        List<ResolveInfo> info = manager.queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY);

        Collections.sort(info, new ShareTargetComparator(shareDialog, manager));

        List<ResolveInfo> apps = new LinkedList<ResolveInfo>();
        List<String> labels = new ArrayList<String>();
        HashMap<Integer, ActivityInfo> pkgs = new HashMap<Integer, ActivityInfo>();

        for (ResolveInfo candidate : info) {
            ActivityInfo ai = candidate.activityInfo;
            // Entries from the app's own package are dropped; the three collections stay
            // index-aligned, so row i is the same in each.
            if (!ai.packageName.equals("com.qualatec")) {
                apps.add(candidate);
                String label = candidate.loadLabel(manager).toString();
                candidate.loadIcon(manager);
                labels.add(label);
                pkgs.put(labels.size() - 1, ai);
            }
        }

        shareDialog.targetsList
                .setOnItemClickListener(new ShareTargetClickListener(shareDialog, labels, pkgs, result));

        NotebookAppListAdapter adapter =
                new NotebookAppListAdapter(shareDialog, shareDialog.activity, apps,
                        shareDialog.activity.getPackageManager());
        shareDialog.targetsList.setAdapter(adapter);

        MixpanelHelper.trackSharingVisit(shareDialog.activity, shareDialog.getShareKey(),
                shareDialog.getDisplayTitle(),
                shareDialog.getItemType().simpleName,
                shareDialog.canCreateLink(), shareDialog.isShared(),
                owner.owner.linkText.length() != 0);
    }
}
