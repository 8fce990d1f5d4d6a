/*
 * Binds each accent key in the list to a preview cell. The swatch is filled with the theme accent
 * color for that key, and a check mark appears only on the cell whose key equals the selected
 * accent. setSelectedAccent only stores the key, so it takes effect the next time cells are bound;
 * callers must trigger a rebind, for example with notifyDataSetChanged.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.List;

public final class AccentPreviewAdapter extends LayoutListAdapter {
    private QualatecActivity activity;
    /**
     * Null until setSelectedAccent is called; while it is null no cell shows the check mark.
     */
    private String selectedAccent;

    public AccentPreviewAdapter(final QualatecActivity activity, final List accents) {
        super(activity, accents, R.layout.notebook_creator_accent_preview, false);
        this.activity = activity;
    }

    public final void setSelectedAccent(final String accent) {
        this.selectedAccent = accent;
    }

    @Override
    protected final void bindView(final int position, final Object data, final View view) {
        final String accent = (String)data;
        final View accentView = view.findViewById(R.id.notebook_creator_accent_view);
        final int themeAccentColor = UiUtils.getThemeAccentColor(accent);
        accentView.setBackgroundColor(themeAccentColor);
        final SpringTextView checkView = (SpringTextView)view.findViewById(R.id.notebook_creator_item_check);
        // Matching uses String equality on the key, so two list entries with the same key would
        // both show the check.
        checkView.setVisibility((this.selectedAccent != null && this.selectedAccent.equals(accent)) ? View.VISIBLE : View.GONE);
        // The check turns off-black when the swatch is bright and white otherwise, tested on the
        // color's hex string.
        checkView.setTextColor(UiUtils.isBrightColor(Integer.toHexString(themeAccentColor)) ? this.activity.getResources().getColor(R.color.off_black) : this.activity.getResources().getColor(R.color.white));
    }
}
