/*
 * Privacy step of notebook creation: a public and a private button are styled from publicSelected,
 * and the background and accent strip come from NotebookCreatorActivity's theme and accent. Clicks
 * on either button go to listeners that are handed the root view, and updatePrivacyButtons
 * restyles both buttons from the current flag. The bottom button is labeled Done and goes to
 * PrivacySaveClickListener. The left and right listener setters override the base class and write
 * its inherited fields.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.R;
import com.qualatec.activities.NotebookCreatorActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.util.UiUtils;
import com.qualatec.views.SpringTextView;

public class NotebookCreatorPrivacyFragment extends QualatecTitlebarFragment {

    PrivacyChangeListener listener;
    /**
     * Read during view setup and by updatePrivacyButtons; false means the private button starts
     * highlighted.
     */
    boolean publicSelected;
    
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                                                    final Bundle savedInstanceState) {
        final View gallery = inflater.inflate(R.layout.notebook_creator_privacy_fragment, container, false);
        setupDialog(gallery);
        return gallery;
    }
    
    @Override
    protected final void setupDialog(final View gallery) {
        super.setupDialog(gallery);
        
        final View background = gallery.findViewById(R.id.notebook_creator_theme_bg);
        final View accentStrip = gallery.findViewById(R.id.notebook_creator_accent_strip);

        final SpringTextView buttonBottom = (SpringTextView) gallery.findViewById(R.id.navigation_button_bottom);
        buttonBottom.setText(getString(R.string.done));
        buttonBottom.setOnClickListener(new PrivacySaveClickListener(this));
        
        // Both click listeners are handed the root view, the same view that updatePrivacyButtons
        // looks its elements up in.
        gallery.findViewById(R.id.notebook_creator_public_button)
                    .setOnClickListener(new PrivacyPublicClickListener(this, gallery));
        gallery.findViewById(R.id.notebook_creator_private_button)
                    .setOnClickListener(new PrivacyPrivateClickListener(this, gallery));
        
        // Applies the initial flag before the view is shown.
        updatePrivacyButtons(gallery);
        
        UiUtils.applyBackground((QualatecActivity) getActivity(), background, 
                                ((NotebookCreatorActivity) getActivity()).theme);
        accentStrip.setBackgroundColor(UiUtils.getThemeAccentColor(
                                ((NotebookCreatorActivity) getActivity()).accent));
    }
    
    /**
     * Both buttons are restyled together, so exactly one of them has the bordered background.
     * Public selected: public texts white, unlock icon gold, private texts off-white, lock gray.
     * Private selected: private texts white, lock dark red, public texts off-white, unlock gray.
     * Each view is found by id on every call, so gallery must be the root passed to setupDialog.
     */
    final void updatePrivacyButtons(final View gallery) {
        final View pub = gallery.findViewById(R.id.notebook_creator_public_button);
        pub.setBackgroundResource(publicSelected ? R.drawable.bg_blue_border_dark
                                                                : R.color.translucent_screen);
        ((TextView) gallery.findViewById(R.id.public_text)).setTextColor(publicSelected
                ? getResources().getColor(R.color.white) : getResources().getColor(R.color.off_white));
        ((TextView) gallery.findViewById(R.id.public_subtext)).setTextColor(publicSelected
                ? getResources().getColor(R.color.white) : getResources().getColor(R.color.off_white));
        ((SpringTextView)gallery.findViewById(R.id.notebook_creator_privacy_unlock)).setTextColor(publicSelected
                ? getResources().getColor(R.color.gold) : getResources().getColor(R.color.gray));
        
        // The private background uses the inverted flag, while the private text colors keep the
        // publicSelected test with the two branches swapped.
        final View priv = gallery.findViewById(R.id.notebook_creator_private_button);
        priv.setBackgroundResource(!publicSelected ? R.drawable.bg_blue_border_dark
                                                               : R.color.translucent_screen);
        ((TextView) gallery.findViewById(R.id.private_text)).setTextColor(publicSelected
                ? getResources().getColor(R.color.off_white) : getResources().getColor(R.color.white));
        ((TextView) gallery.findViewById(R.id.private_subtext)).setTextColor(publicSelected
                ? getResources().getColor(R.color.off_white) : getResources().getColor(R.color.white));
        ((SpringTextView)gallery.findViewById(R.id.notebook_creator_privacy_lock)).setTextColor(publicSelected
                ? getResources().getColor(R.color.gray) : getResources().getColor(R.color.dark_red));
    }
    
    @Override
    public final void setLeftListener(final DismissListener leftListener) {
        this.leftListener = leftListener;
    }

    @Override
    public final void setRightListener(final CancelListener rightListener) {
        this.rightListener = rightListener;
    }
    
    public final void setListener(final PrivacyChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Read in setupDialog, so it must be set before the view is created to fix the initial
     * highlight.
     */
    public final void setPublicSelected(final boolean publicSelected) {
        this.publicSelected = publicSelected;
    }    
}
