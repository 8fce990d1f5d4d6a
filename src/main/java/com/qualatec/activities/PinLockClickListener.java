/*
 * Builds and shows the PIN lock dialog when its preference is clicked. The dialog has an inflated
 * text field, a Set button handled by PinSaveClickListener and a Clear button handled by
 * PinClearClickListener. Those helpers reach the settings activity through this listener's
 * activity field.
 */
package com.qualatec.activities;

import android.app.AlertDialog;
import android.preference.Preference;
import android.widget.EditText;

import com.qualatec.R;

final class PinLockClickListener implements Preference.OnPreferenceClickListener
{
    final SettingsPreferenceActivity activity;

    PinLockClickListener(SettingsPreferenceActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference)
    {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity);
        builder.setTitle("PIN Lock");
        // The layout's root view must itself be an EditText, or this cast throws.
        EditText editText = (EditText)activity.getLayoutInflater().inflate(R.layout.dialog_pin_prompt, null);
        builder.setView(editText);
        builder.setPositiveButton("Set", new PinSaveClickListener(this, editText));
        builder.setNeutralButton("Clear", new PinClearClickListener(this));
        AlertDialog dialog = builder.create();
        dialog.setOwnerActivity(activity);
        // The focus listener needs the created dialog, so it can only be attached after create().
        editText.setOnFocusChangeListener(new PinFocusListener(this, dialog));
        dialog.show();
        return true;
    }
}
