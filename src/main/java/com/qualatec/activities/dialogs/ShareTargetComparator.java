/*
 * Orders share targets by their visible label, and uses the package name when an app's label is
 * empty.
 */
package com.qualatec.activities.dialogs;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import java.util.Comparator;

final class ShareTargetComparator implements Comparator {

    final ShareDialog owner;
    final PackageManager packageManager;

    ShareTargetComparator(ShareDialog shareDialog, PackageManager packageManager) {
        super();
        this.owner = shareDialog;
        this.packageManager = packageManager;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        ResolveInfo lhs = (ResolveInfo) obj;
        ResolveInfo rhs = (ResolveInfo) obj1;
        // The labels are loaded again on every comparison.
        String lhsStr = lhs.loadLabel(packageManager).toString();
        if (TextUtils.isEmpty(lhsStr)) {
            lhsStr = lhs.activityInfo.packageName;
        }

        String rhsStr = rhs.loadLabel(packageManager).toString();
        if (TextUtils.isEmpty(rhsStr)) {
            rhsStr = rhs.activityInfo.packageName;
        }

        // String.compareTo is case-sensitive, so for example "Zeta" sorts before "alpha" because
        // uppercase letters have lower char values.
        return lhsStr.compareTo(rhsStr);
    }
}
