/*
 * Handles the share intent returned after a new link is requested. It shows the link, fills the
 * target list with apps that can receive the intent, and wires taps on that list so they launch
 * the chosen app. It then confirms with a toast and records a "Regenerate" analytics event. It
 * relies on the ShareDialog views that show2 has already set up.
 */
package com.qualatec.activities.dialogs;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.util.ViewAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

final class CreateLinkCallback implements ViewAction {

    final CreateLinkClickListener parent;

    CreateLinkCallback(CreateLinkClickListener listener) {
        super();
        this.parent = listener;
    }

    @Override
    public final void accept(Object obj) {
        Intent result = (Intent) obj;
        ShareDialog shareDialog = parent.owner;
        QualatecActivity activity = shareDialog.activity;

        // Reads the url that ShareIntentCallback put in the intent; if it is null, setText leaves
        // the field empty.
        String url = result.getStringExtra("qualatec.intent.extra.url");
        shareDialog.linkText.setText(url);
        PackageManager manager = activity.getPackageManager();
        // Only activities that resolve the intent with MATCH_DEFAULT_ONLY are offered.
        List<ResolveInfo> info = manager.queryIntentActivities(result, PackageManager.MATCH_DEFAULT_ONLY);

        // The list is sorted by label before filtering, so the rows appear in alphabetical order.
        Collections.sort(info, new ShareTargetComparator(shareDialog, manager));

        List<ResolveInfo> apps = new LinkedList<ResolveInfo>();
        List<String> labels = new ArrayList<String>();
        HashMap<Integer, ActivityInfo> pkgs = new HashMap<Integer, ActivityInfo>();

        for (ResolveInfo candidate : info) {
            ActivityInfo ai = candidate.activityInfo;
            // The app's own package is left out; apps, labels and pkgs grow together, so index i
            // in each names the same row.
            if (!ai.packageName.equals("com.qualatec")) {
                apps.add(candidate);
                String label = candidate.loadLabel(manager).toString();
                candidate.loadIcon(manager);
                labels.add(label);
                // Keyed by row, so two apps with the same label keep their own entries.
                pkgs.put(labels.size() - 1, ai);
            }
        }

        shareDialog.targetsList
                .setOnItemClickListener(new ShareTargetClickListener(shareDialog, labels, pkgs, result));

        NotebookAppListAdapter adapter =
                new NotebookAppListAdapter(shareDialog, shareDialog.activity,
                        apps,
                        shareDialog.activity.getPackageManager());
        shareDialog.targetsList.setAdapter(adapter);

        Toast.makeText(parent.owner.activity, R.string.new_link_created, Toast.LENGTH_SHORT).show();
        MixpanelHelper.trackSharingLink(shareDialog.activity, shareDialog.getShareKey(),
                shareDialog.getDisplayTitle(),
                shareDialog.getItemType().simpleName,
                shareDialog.canCreateLink(), shareDialog.isShared(),
                "Regenerate");
    }
}
