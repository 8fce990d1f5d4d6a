/*
 * Shows one preview cell per theme key. Ordinary cells come from the base adapter, whose bindView
 * posts a ThemePreviewImageRunnable to paint the theme background onto the preview image. The cell
 * whose key equals the selected theme is instead inflated from a separate selected-theme layout.
 * Its check mark is off-black or white, chosen by testing the brightness of the hex string of
 * UiUtils.getThemeOrder for that theme.
 */
package com.qualatec.fragments;

import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.adapters.LayoutListAdapter;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.List;

public final class ThemePreviewAdapter extends LayoutListAdapter {
    /**
     * Package-visible so ThemePreviewImageRunnable can reach the activity.
     */
    QualatecActivity activity;
    private String selectedTheme;

    public ThemePreviewAdapter(final QualatecActivity activity, final List themes) {
        super(activity, themes, R.layout.notebook_creator_theme_preview, false);
        this.activity = activity;
    }

    public final void setSelectedTheme(final String theme) {
        this.selectedTheme = theme;
    }

    @Override
    protected final void bindView(final int position, final Object data, final View view) {
        final String theme = (String)data;
        final View previewImage = view.findViewById(R.id.notebook_theme_preview_image);
        this.activity.runOnUiThread(new ThemePreviewImageRunnable(this, previewImage, theme));
    }

    @Override
    public final View getView(final int position, final View view, final ViewGroup parent) {
        final View view2;
        // The selected cell is inflated anew on every call. It never reuses the convert view and
        // never goes through bindView, so its preview image gets no background from this adapter.
        if (this.selectedTheme != null && this.items.get(position) != null && ((String)this.items.get(position)).equals(selectedTheme)) {
            final View rootView = this.activity.getLayoutInflater().inflate(R.layout.notebook_creator_selected_theme, parent, false);
            ((SpringTextView)rootView.findViewById(R.id.notebook_creator_item_check)).setTextColor(UiUtils.isBrightColor(Integer.toHexString(UiUtils.getThemeOrder(this.selectedTheme))) ? this.activity.getResources().getColor(R.color.off_black) : this.activity.getResources().getColor(R.color.white));
            view2 = rootView;
        } else {
            view2 = super.getView(position, view, parent);
        }
        return view2;
    }
}
