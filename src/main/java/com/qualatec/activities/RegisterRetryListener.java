/*
 * Returns RegisterActivity to the login fragment when the callback it is given reports it is done.
 */
package com.qualatec.activities;

import com.qualatec.util.Callback;

final class RegisterRetryListener implements Callback {
    final RegisterActivity activity;

    RegisterRetryListener(RegisterActivity owner) {
        activity = owner;
    }

    @Override
    public final void onDone() {
        activity.showLoginFragment();
    }
}
