/*
 * Click handler that opens a ShareDialog for the DestinationFragment's database, with null as the
 * third argument, through show2.
 */
package com.qualatec.fragments;

import android.view.View;

import com.qualatec.activities.dialogs.ShareDialog;

final class DestinationOpenClickListener implements View.OnClickListener {
    final DestinationFragment fragment;

    DestinationOpenClickListener(DestinationFragment destinationfragment) {
        fragment = destinationfragment;
    }

    @Override
    public final void onClick(View view) {
        (new ShareDialog(fragment.getQualatecActivity(), fragment.getDatabase(), null)).show2();
    }
}
