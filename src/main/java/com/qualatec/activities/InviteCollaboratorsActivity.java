package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.R;

public class InviteCollaboratorsActivity extends QualatecActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invite_collaborators_activity);
        enableUpNavigation();
    }
}
