/*
 * Slide-out navigation row for one notebook, or for the all-my-stuff entry when the notebook is
 * null. It extends SlideoutNavItem's binding with a published-dependent icon colour, an oval
 * accent dot and a lock glyph. When selected it records the chosen workbook in AppHistoryManager,
 * and it opens MyStuffActivity with the notebook's id.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.MyStuffActivity;
import com.qualatec.models.block.Block;
import com.qualatec.util.AppHistoryManager;
import com.qualatec.util.BlockUtils;
import com.qualatec.util.UiUtils;

final class NotebookNavItem extends SlideoutNavItem {
    final SlideoutNavFragment fragment;
    /**
     * May be null, meaning the all-content entry; each method that reads it checks for that first.
     */
    final Block notebook;

    NotebookNavItem(SlideoutNavFragment fragment, Block notebook) {
        this.fragment = fragment;
        this.notebook = notebook;
    }

    @Override
    public final String getName() {
        return this.notebook != null ? this.notebook.name : "";
    }

    @Override
    public final void bindView(View view) {
        // Base binding runs first, so the colour, accent and visibility set below override
        // whatever it applied.
        super.bindView(view);
        ((TextView) view.findViewById(R.id.slideout_nav_item_icon)).setTextColor(BlockUtils.isPublished(this.notebook) ? this.fragment.getResources().getColor(R.color.slideout_nav_fg) : this.fragment.getResources().getColor(R.color.light_gray_translucent));
        ImageView accentView = (ImageView) view.findViewById(R.id.slideout_nav_item_accent);
        // A fresh oval drawable is made on every bind, so each recycled row gets its own accent
        // colour.
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(UiUtils.getThemeAccentColor(this.notebook != null ? this.notebook.getAccent() : null));
        accentView.setBackgroundDrawable(drawable);
        // 0 is View.VISIBLE and 4 is View.INVISIBLE, so on the all-content row the dot is hidden
        // but still takes its space, keeping the text aligned with notebook rows.
        accentView.setVisibility(this.notebook != null ? 0 : 4);
    }

    @Override
    public final NavItemType getType() {
        return NavItemType.NOTEBOOK_NAME;
    }

    @Override
    public final String getLockLabel() {
        // The lock glyph shows only for a real notebook that is not published, and the icon colour
        // above uses the same test.
        return this.notebook == null || BlockUtils.isPublished(this.notebook) ? "" : this.fragment.getString(R.string.ic_lock);
    }

    @Override
    public final boolean onSelected() {
        String workbookUuid;
        // Unlike the base class, which clears the last workbook, this records one: the notebook's
        // id, or the literal "allmystuff" when there is no notebook.
        if (this.notebook != null) {
            workbookUuid = this.notebook.getId();
        } else {
            workbookUuid = "allmystuff";
        }
        AppHistoryManager.setLastWorkbook(workbookUuid);
        return true;
    }

    @Override
    public final Intent createIntent(Activity activity) {
        // The base intent already targets getTargetClass() with CLEAR_TOP; the extras mark the
        // source as "home" and, for a real notebook, name it.
        Intent intent = super.createIntent(activity);
        intent.putExtra("source", "home");
        // The all-content row adds no notebookUuid extra.
        if (this.notebook != null) {
            intent.putExtra("notebookUuid", this.notebook.getId());
        }
        return intent;
    }

    @Override
    public final Class getTargetClass() {
        return MyStuffActivity.class;
    }
}
