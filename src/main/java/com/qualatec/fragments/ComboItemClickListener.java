/*
 * Copies the tapped row's text into the combo box's edit field. Nothing is saved here; the save
 * listener later reads whatever the field holds.
 */
package com.qualatec.fragments;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.EditText;

final class ComboItemClickListener implements
        AdapterView.OnItemClickListener {

    final ComboBoxFragment fragment;
    final EditText textField;

    ComboItemClickListener(ComboBoxFragment fragment, EditText textField) {
        this.fragment = fragment;
        this.textField = textField;
    }

    @Override
    public final void onItemClick(AdapterView<?> l, View view, int position, long id) {
        // The list rows must be CheckedTextView instances, or this cast throws ClassCastException.
        CheckedTextView textView = (CheckedTextView) view;
        final String value = textView.getText().toString();
        textField.setText(value);
    }
}
