/*
 * When search setup completes and the fragment is still added, reloads the adapter and then
 * attaches the fragment's adapter field to the list view. The attach must follow the reload so the
 * list gets the adapter as it stands afterwards.
 */
package com.qualatec.fragments;

import com.qualatec.activities.SimpleCallback;

final class IntentSearchReadyListener implements SimpleCallback {
    final IntentSearchFragment fragment;

    IntentSearchReadyListener(final IntentSearchFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void onComplete() {
        if (fragment.isAdded()) {
            fragment.reloadAdapter(true);
            fragment.listView.setAdapter(fragment.adapter);
        }
    }
}
