/*
 * Click handler that passes every click on its view to AnnouncementFragment.notifyClose for the
 * fragment it was built with.
 */
package com.qualatec.fragments;

import android.view.View;

final class AnnouncementClickListener implements View.OnClickListener {
    final AnnouncementFragment fragment;

    AnnouncementClickListener(AnnouncementFragment f) {
        fragment = f;
    }

    @Override
    public final void onClick(View v) {
        AnnouncementFragment.notifyClose(fragment);
    }
}
