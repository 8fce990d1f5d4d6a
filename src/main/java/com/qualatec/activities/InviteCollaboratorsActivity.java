/*
 * Shows the invite form as an InviteCollaboratorsFragment in invite_collaborators_container, with
 * up navigation enabled, and adds the fragment only when there is no saved state to restore it
 * from.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.R;
import com.qualatec.fragments.InviteCollaboratorsFragment;

public class InviteCollaboratorsActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_collaborators_activity);
        enableUpNavigation();
        // The invite form fills the screen; a restored activity has it back already.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.invite_collaborators_container, new InviteCollaboratorsFragment()).commit();
        }
    }
}
