/*
 * Hosts ExploreUserFragment full screen on phones for one user profile, and replaces the fragment
 * on every creation.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.fragments.ExploreUserFragment;

/**
 * Phone host of a user's profile, the "userName" extra.
 */
public class ExploreUserActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user has been sent to the splash screen.
        if (isFinishing()) {
            return;
        }
        ExploreUserFragment fragment = new ExploreUserFragment();
        // The name is set before the commit, so the fragment has it when it is attached.
        fragment.setUserName(getIntent().getStringExtra("userName"));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
