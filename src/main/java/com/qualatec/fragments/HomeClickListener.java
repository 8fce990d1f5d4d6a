/*
 * On click, dismisses the SpringItFragment and starts HomeActivity from its hosting activity.
 */
package com.qualatec.fragments;

import android.content.Intent;
import android.view.View;

import com.qualatec.activities.HomeActivity;

final class HomeClickListener implements View.OnClickListener {
    final SpringItFragment fragment;

    HomeClickListener(SpringItFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        this.fragment.dismiss();
        // The host activity serves as the intent's context, so it must still be reachable right
        // after dismiss.
        this.fragment.startActivity(new Intent(this.fragment.getQualatecActivity(), HomeActivity.class));
    }
}
