/*
 * Theme step of notebook creation: a grid shows the application's theme keys plus two
 * placeholders, with themeKey marked as selected and used to paint the background. Grid taps go to
 * ThemeGridItemClickListener, which is handed the key list, the adapter, the grid and the
 * background view; the Next button goes to ThemeSaveClickListener.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.ArrayList;
import java.util.List;

public class NotebookCreatorThemeFragment extends QualatecTitlebarFragment {

    /**
     * Listener slot of type ThemeSelectListener, set through setThemeListener.
     */
    ThemeSelectListener themeListener;
    /**
     * Read while the view is set up, so it must be set before the view is created.
     */
    String themeKey;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                                    final Bundle savedInstanceState) {
        final View gallery = inflater.inflate(R.layout.notebook_creator_theme_fragment, container, false);
        setupDialog(gallery);
        return gallery;
    }
    
    @Override
    protected final void setupDialog(final View gallery) {
        super.setupDialog(gallery);
        
        final View background = gallery.findViewById(R.id.notebook_creator_theme_bg);

        final SpringTextView buttonBottom = (SpringTextView) gallery.findViewById(R.id.navigation_button_bottom);
        buttonBottom.setText(getString(R.string.next));
        buttonBottom.setOnClickListener(new ThemeSaveClickListener(this));

        final QualatecApplication app = getApp();
        final List keys = new ArrayList(app.getThemeKeys());
        final ThemePreviewAdapter galleryAdapter = 
                new ThemePreviewAdapter((QualatecActivity) getActivity(), keys);

        // The theme key marks the selected theme and paints the background.
        galleryAdapter.setSelectedTheme(themeKey);
        // Two placeholder entries are added after the theme keys, in this step's own copy of them.
        galleryAdapter.addPlaceholders(2);

        final GridView galleryGrid = (GridView) gallery.findViewById(R.id.notebook_creator_themes);
        // The click listener is handed the same list object the adapter was built with, along with
        // the background it repaints.
        galleryGrid.setAdapter(galleryAdapter);
        galleryGrid.setOnItemClickListener(
                new ThemeGridItemClickListener(this, keys, galleryAdapter, galleryGrid, background));
        
        // The background first shows the theme given before creation.
        UiUtils.applyBackground((QualatecActivity) getActivity(), background, themeKey);
    }
    
    public final void setThemeListener(final ThemeSelectListener themeListener) {
        this.themeListener = themeListener;
    }

    /**
     * Both overrides store into fields inherited from the base fragment.
     */
    @Override
    public final void setLeftListener(final DismissListener leftListener) {
        this.leftListener = leftListener;
    }

    @Override
    public final void setRightListener(final CancelListener rightListener) {
        this.rightListener = rightListener;
    }

    public final void setThemeKey(final String themeKey) {
        this.themeKey = themeKey;
    }    
}
