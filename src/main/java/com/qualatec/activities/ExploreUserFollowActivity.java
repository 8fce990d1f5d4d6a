/*
 * Hosts ExploreUserFollowFragment full screen on phones. A new fragment replaces the content on
 * every creation.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.fragments.ExploreUserFollowFragment;

/**
 * Phone host of the followers or followed users of the "userName" extra; "listType" is
 * "followers" or "following".
 */
public class ExploreUserFollowActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A logged-out user has been sent to the splash screen.
        if (isFinishing()) {
            return;
        }
        ExploreUserFollowFragment fragment = new ExploreUserFollowFragment();
        // Both extras are passed as they are, and the fragment is given the user and the list type
        // before it is attached.
        fragment.setUserList(getIntent().getStringExtra("userName"), getIntent().getStringExtra("listType"));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
