/*
 * Offers the sign-up choices: email, Google and Facebook, plus a log-in button. Each choice button
 * gets a white icon drawn from an icon string and its own click listener built with this fragment.
 * The application bus is fetched in onCreate for use by other code.
 */
package com.qualatec.fragments;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.graphics.ImageUtils;

public class SignUpSelectorFragment extends QualatecFragment {
    com.squareup.otto.Bus bus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = QualatecApplication.getInstance().getBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(LayoutIds.sign_up_selector_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Button emailButton = (Button) view.findViewById(ViewIds.sign_up_selector_email_button);
        // The Qualatec icon is drawn at 20 and the Google and Facebook icons at 24.
        emailButton.setCompoundDrawablesWithIntrinsicBounds(
                createIcon(MiscResIds.ic_qualatec, 20),
                null, null, null);
        emailButton.setOnClickListener(new EmailClickListener(this));

        Button googleButton = (Button) view.findViewById(ViewIds.sign_up_selector_google_button);
        googleButton.setCompoundDrawablesWithIntrinsicBounds(
                createIcon(MiscResIds.ic_google, 24),
                null, null, null);
        googleButton.setOnClickListener(new GoogleClickListener(this));

        Button facebookButton = (Button) view.findViewById(ViewIds.sign_up_selector_facebook_button);
        facebookButton.setCompoundDrawablesWithIntrinsicBounds(
                createIcon(MiscResIds.ic_facebook, 24),
                null, null, null);
        facebookButton.setOnClickListener(new FacebookClickListener(this));

        view.findViewById(ViewIds.sign_up_selector_log_in_button).setOnClickListener(new LogInClickListener(this));
    }

    /**
     * Renders the string resource white at the given size into a bitmap, wrapped as a drawable for
     * this fragment's resources.
     */
    private BitmapDrawable createIcon(int textResId, int textSizeDips) {
        Bitmap icon = ImageUtils.renderIcon(getString(textResId), textSizeDips, 0xffffffff);
        return new BitmapDrawable(getResources(), icon);
    }
}
