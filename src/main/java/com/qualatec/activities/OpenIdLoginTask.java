/*
 * Turns a LoginTask outcome into the OpenID activity's result: each hook sets a result code and
 * then finishes the owner, so whichever activity started it for a result reads that code.
 */
package com.qualatec.activities;

import android.app.Activity;

import com.qualatec.util.login.LoginTask;

/**
 * Signs in with the OpenID user and oid (through fetchAuthToken), then ends the OpenID activity
 * with a result code matching the login outcome.
 */
final class OpenIdLoginTask extends LoginTask {
    final OpenIdActivity this$0;

    OpenIdLoginTask(OpenIdActivity owner, QualatecActivity qualatecActivity) {
        // The QualatecActivity goes to LoginTask, while the owner is kept apart as the activity
        // whose result is set.
        super(qualatecActivity);
        this.this$0 = owner;
    }

    @Override
    protected final void onSuccess() {
        // Success returns RegisterActivity.requestCode as the result code.
        this.this$0.setResult(RegisterActivity.requestCode);
        this.this$0.finish();
    }

    @Override
    protected final void onFailure() {
        // Cancel is the same code the caller would get from a back press.
        this.this$0.setResult(Activity.RESULT_CANCELED);
        this.this$0.finish();
    }
}
