/*
 * Hosts CollaboratorsFragment full screen on phones. Each onCreate puts a fresh fragment into
 * android.R.id.content and gives it a listener, so a request to invite opens the invite screen.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.fragments.CollaboratorsFragment;

/**
 * Phone host of the collaborators screen. The fragment reads the notebook from the "blockUuid"
 * extra of this activity's intent; asking to invite opens the invite screen.
 */
public class CollaboratorsActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        enableUpNavigation();

        // Replaced also after a restart, so the shown fragment always has its listener.
        CollaboratorsFragment fragment = new CollaboratorsFragment();
        // The listener is set before the commit, so the fragment already has it when it is
        // attached.
        fragment.setListener(new InviteCollaboratorsListener(this));
        getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commit();
    }
}
