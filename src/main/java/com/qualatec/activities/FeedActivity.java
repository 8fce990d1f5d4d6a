/*
 * Hosts FeedFragment full screen on phones. The fragment is added once, on first creation, and a
 * restart relies on the restored fragment.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.fragments.FeedFragment;

/**
 * Notifications feed on phones (tablets show FeedFragment over the caller): the feed of the
 * notebook in the "workbookUuid" extra, or of all notebooks without it. FeedFragment reads the
 * extra from this activity's intent.
 */
public class FeedActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated activity gets its fragment back from the fragment manager.
        if (!isFinishing() && savedInstanceState == null) {
            // Uses add rather than replace, so without the savedInstanceState check a restart
            // would stack a second feed.
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FeedFragment()).commit();
        }
    }
}
