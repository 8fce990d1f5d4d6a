/*
 * Confirms the current public or private choice by reporting it to the fragment's listener with
 * proceed set to true.
 */
package com.qualatec.fragments;

import android.view.View;

final class PrivacySaveClickListener implements View.OnClickListener {
    final NotebookCreatorPrivacyFragment fragment;

    PrivacySaveClickListener(final NotebookCreatorPrivacyFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final View v) {
        fragment.listener.onPrivacyChanged(fragment.publicSelected, true);
    }
}
