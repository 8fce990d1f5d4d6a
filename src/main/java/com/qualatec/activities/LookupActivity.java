/*
 * Takes a search term and hands it, with the base data type uuid, to the SEARCH_OR_CREATE
 * activity, then returns that activity's result to its own caller.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.qualatec.R;
import com.qualatec.model.Type;

public class LookupActivity extends QualatecActivity
{
    private EditText lookupTerm;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lookup);

        lookupTerm = (EditText) findViewById(R.id.lookup_text);

        Button lookupBtn = (Button) findViewById(R.id.lookup_button);
        lookupBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The keyboard is hidden before leaving; on creation, focus and the keyboard go
                // straight to the term field.
                hideKeyboard(lookupTerm);

                Intent intent = new Intent("com.springpartners.qualatec.SEARCH_OR_CREATE");
                intent.putExtra("type", Type.BaseDataType.uuid);
                intent.putExtra("text", lookupTerm.getText().toString());
                startActivityForResult(intent, 7);
            }
        });

        lookupTerm.requestFocus();
        showKeyboard(lookupTerm);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is forwarded, together with the returned data; any other result leaves
        // the lookup screen open so the term can be changed.
        if (resultCode == RESULT_OK) {
            setResult(resultCode, data);
            finish();
        }
    }
}
