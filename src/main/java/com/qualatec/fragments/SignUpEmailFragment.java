/*
 * Sign-up form with email, password and confirm-password fields. Each field gets a grey icon, the
 * sign-up button goes to SignUpSubmitListener with all three fields, and the terms button goes to
 * its own listener. The application bus is fetched in onCreate, and showError displays a message
 * chosen by resource id.
 */
package com.qualatec.fragments;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualatec.LayoutIds;
import com.qualatec.MiscResIds;
import com.qualatec.QualatecApplication;
import com.qualatec.ViewIds;
import com.qualatec.graphics.ImageUtils;

public class SignUpEmailFragment extends QualatecFragment {
    com.squareup.otto.Bus bus;

    /**
     * Lets other classes in the package reach the private showError.
     */
    static void access$2500(SignUpEmailFragment fragment, int messageResId) {
        fragment.showError(messageResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = QualatecApplication.getInstance().getBus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        return inflater.inflate(LayoutIds.sign_up_email_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView emailText = (TextView) view.findViewById(ViewIds.sign_up_email_text);
        // Each field icon is rendered from an icon string at size 18 in grey and drawn at the
        // start of the field.
        emailText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(getResources(), ImageUtils.renderIcon(getString(MiscResIds.ic_email), 18, 0xff828a8d)),
                null, null, null);

        TextView passwordText = (TextView) view.findViewById(ViewIds.sign_up_email_password_text);
        passwordText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(getResources(), ImageUtils.renderIcon(getString(MiscResIds.ic_key), 18, 0xff828a8d)),
                null, null, null);

        TextView confirmPasswordText = (TextView) view.findViewById(ViewIds.sign_up_email_confirm_password_text);
        confirmPasswordText.setCompoundDrawablesWithIntrinsicBounds(
                new BitmapDrawable(getResources(), ImageUtils.renderIcon(getString(MiscResIds.ic_key_refresh), 18, 0xff828a8d)),
                null, null, null);
        // The three fields are passed in so the listener reads their current text when the button
        // is clicked.
        view.findViewById(ViewIds.sign_up_email_sign_up_button).setOnClickListener(new SignUpSubmitListener(this,
                emailText, passwordText, confirmPasswordText));

        view.findViewById(ViewIds.sign_up_email_terms_button).setOnClickListener(new TermsClickListener(this));
    }

    /**
     * Shows a dialog with the given message, an "oops" title and an OK button with a null
     * listener, which only closes the dialog.
     */
    private void showError(int messageResId) {
        new AlertDialog.Builder(getActivity())
                .setTitle(MiscResIds.oops)
                .setMessage(messageResId)
                .setNeutralButton(MiscResIds.ok, null)
                .show();
    }
}
