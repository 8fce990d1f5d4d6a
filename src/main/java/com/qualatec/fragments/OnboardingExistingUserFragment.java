/*
 * Onboarding screen for an existing user with two buttons: the first goes to
 * ExistingUserContinueListener and the second to ExistingUserSkipListener, each handed the
 * fragment. onCreate takes the Otto event bus from the inherited app field, so the bus is set
 * before the view and its listeners are created.
 */
package com.qualatec.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualatec.R;

public class OnboardingExistingUserFragment extends QualatecFragment {

    /**
     * Otto event bus from the application, set in onCreate.
     */
    com.squareup.otto.Bus bus;

    /**
     * Stores no arguments.
     */
    public static OnboardingExistingUserFragment newInstance() {
        final OnboardingExistingUserFragment onboardingExistingUserFragment = new OnboardingExistingUserFragment();
        return onboardingExistingUserFragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bus = app.getBus();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {

        final View existinguserFragment = inflater.inflate(
                R.layout.onboarding_existing_user_fragment, container, false);

        final View browse1 = existinguserFragment.findViewById(R.id.onboarding_existing_user_button_1);

        final View signin = existinguserFragment.findViewById(R.id.onboarding_existing_user_button_2);

        browse1.setOnClickListener(new ExistingUserContinueListener(this));

        signin.setOnClickListener(new ExistingUserSkipListener(this));

        return existinguserFragment;
    }
}
