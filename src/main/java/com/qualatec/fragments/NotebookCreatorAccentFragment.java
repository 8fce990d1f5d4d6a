/*
 * Lets the user pick an accent color for a new notebook. A single-column grid lists the
 * application's accent keys plus one placeholder and marks accentColor as selected. The strip is
 * painted in that accent, over the background of the theme held by NotebookCreatorActivity. Grid
 * taps go to AccentGridItemClickListener, which is handed the keys, the adapter, the grid and the
 * strip; the Next button goes to AccentSaveClickListener.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.NotebookCreatorActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

import java.util.List;

public class NotebookCreatorAccentFragment extends QualatecTitlebarFragment {

    /**
     * Listener slot of type AccentSelectListener, set through setThemeListener.
     */
    AccentSelectListener themeListener;
    /**
     * Read while the view is set up, so it must be set before the view is created.
     */
    String accentColor;
    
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
        final View accentStrip = gallery.findViewById(R.id.notebook_creator_accent_strip);

        final SpringTextView buttonBottom = (SpringTextView) gallery.findViewById(R.id.navigation_button_bottom);
        buttonBottom.setText(getString(R.string.next));
        buttonBottom.setOnClickListener(new AccentSaveClickListener(this));

        final QualatecApplication app = QualatecApplication.getInstanceLegacy();
        final List accentKeys = app.getAccentKeys();
        final AccentPreviewAdapter galleryAdapter = 
                new AccentPreviewAdapter((QualatecActivity) getActivity(), accentKeys);

        galleryAdapter.setSelectedAccent(accentColor);
        galleryAdapter.addPlaceholders(1);

        final GridView galleryGrid = (GridView) gallery.findViewById(R.id.notebook_creator_themes);
        galleryGrid.setNumColumns(1);
        // Left, top and right padding are raw pixel values; the layout's bottom padding is kept.
        galleryGrid.setPadding(35, 20, 35, galleryGrid.getPaddingBottom());
        galleryGrid.setAdapter(galleryAdapter);
        galleryGrid.setOnItemClickListener(new AccentGridItemClickListener(this, accentKeys, galleryAdapter, galleryGrid, accentStrip));
        
        // The background comes from the hosting NotebookCreatorActivity's theme; any other host
        // activity fails with a ClassCastException at this cast.
        UiUtils.applyBackground((QualatecActivity) getActivity(), background, 
                                ((NotebookCreatorActivity) getActivity()).theme);
        accentStrip.setBackgroundColor(UiUtils.getThemeAccentColor(accentColor));
    }
    
    public final void setThemeListener(final AccentSelectListener themeListener) {
        this.themeListener = themeListener;
    }

    public final void setAccentColor(final String accentColor) {
        this.accentColor = accentColor;
    }    
}
