/*
 * Handles the combo box's save button by wrapping the edit field's current text in an Intent under
 * the "value" extra. The result is delivered straight to the target fragment's onActivityResult
 * when one is set, or else set as the hosting activity's result before the fragment closes.
 */
package com.qualatec.fragments;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

final class ComboSaveClickListener implements View.OnClickListener {
    final ComboBoxFragment fragment;
    final EditText textField;

    ComboSaveClickListener(ComboBoxFragment fragment, EditText textField) {
        this.fragment = fragment;
        this.textField = textField;
    }

    @Override
    public final void onClick(View v) {
        String value = textField.getText().toString();
        Intent intent = new Intent();
        intent.putExtra("value", value);
        // The target's onActivityResult is called directly with the target request code, because
        // no activity stands between a dialog fragment and its target.
        if (fragment.getTargetFragment() != null) {
            if (fragment.getTargetFragment() instanceof FPVFragment) {
                fragment.getTargetFragment().onActivityResult(
                        fragment.getTargetRequestCode(),
                        Activity.RESULT_OK, intent);
            } else {
                Log.e(ComboBoxFragment.TAG, "Could not find fpv to save to.");
            }
            // Dismissed even when the target is not an FPVFragment, in which case the value is
            // dropped after logging.
            fragment.dismiss();
        } else {
            fragment.getActivity().setResult(Activity.RESULT_OK, intent);
            fragment.closeFragment();
        }
    }
}
