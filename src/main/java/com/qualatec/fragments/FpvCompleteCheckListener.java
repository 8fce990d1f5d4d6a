/*
 * When the complete checkbox on the full preview flips, hands the new state to a SetCompleteTask
 * run in the background, which writes it into the block.
 */
package com.qualatec.fragments;

import android.widget.CompoundButton;

final class FpvCompleteCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FPVFragment fragment;

    FpvCompleteCheckListener(FPVFragment fPVFragment) {
        this.fragment = fPVFragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        this.fragment.runInBackground(new SetCompleteTask(this, isChecked));
    }
}
