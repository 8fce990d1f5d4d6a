/*
 * Shows the add-note layout as this activity's screen and adds no other behaviour.
 */
package com.qualatec.activities;

import android.os.Bundle;

import com.qualatec.R;

public class AddNoteActivity extends QualatecActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_note);

	}
}
