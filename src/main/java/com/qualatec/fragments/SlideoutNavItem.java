package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.util.AppHistoryManager;
import com.qualatec.util.UiUtils;

/**
 * Base for slide-out navigation rows, with defaults for subclasses to override: a visible,
 * unhighlighted HEADING with empty name, description and lock label and no icon. bindView applies
 * the shared binding and a fixed content height, while createIntent builds a CLEAR_TOP intent for
 * getTargetClass.
 */
abstract class SlideoutNavItem {

    SlideoutNavItem() {}

    public void bindView(View view) {
        SlideoutNavFragment.bindNavItem(view, this);
        View contentView = view.findViewById(R.id.slideout_nav_item_content);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // 48dp is converted to pixels through the application's resources, so rows match in height
        // across screen densities.
        params.height = UiUtils.dpToPx(QualatecApplication.getInstanceLegacy().getResources(), 48.0f);
    }

    public boolean isVisible() {
        return true;
    }

    public boolean isHighlighted() {
        return false;
    }

    public Integer getIconRes() {
        return null;
    }

    public String getLockLabel() {
        return "";
    }

    public NavItemType getType() {
        return NavItemType.HEADING;
    }

    public String getName() {
        return "";
    }

    public String getDescription() {
        return "";
    }

    /**
     * Default selection forgets the last workbook; NotebookNavItem overrides this to record one
     * instead.
     */
    public boolean onSelected() {
        AppHistoryManager.clearLastWorkbook();
        return true;
    }

    public Intent createIntent(Activity activity) {
        // Subclasses that navigate must override getTargetClass, since the default returns null.
        Intent intent = new Intent(activity, getTargetClass());
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    public Class getTargetClass() {
        return null;
    }
}
