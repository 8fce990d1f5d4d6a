/*
 * Runs an account login off the UI thread for RegisterActivity, then on the UI thread either moves
 * to the next screen or shows the error. The background step stores any exception in a field, and
 * onPostExecute decides by that field, not by the returned Boolean.
 */
package com.qualatec.activities;

import android.os.AsyncTask;

final class AccountCreateTask extends AsyncTask<String, Void, Boolean> {
    final RegisterActivity activity;
    /**
     * Stays null on success; set only by login's catch, and read by onPostExecute after
     * doInBackground finishes.
     */
    private Exception e;

    AccountCreateTask(RegisterActivity owner) {
        activity = owner;
    }

    /**
     * The byte argument is ignored and only makes this constructor different from the one-argument one.
     */
    AccountCreateTask(RegisterActivity activity, byte b) {
        this(activity);
    }

    @Override
    protected final Boolean doInBackground(String[] params) {
        return login(params);
    }

    @Override
    protected final void onPostExecute(Boolean success) {
        activity.dismissProgress();
        if (e == null) {
            activity.goToNextScreen();
        } else {
            RegisterActivity.showRegisterError(activity, e);
        }
    }

    private Boolean login(String... params) {
        try {
            // params needs at least two strings; with fewer, the array access throws, and the
            // catch stores that exception like any login failure. reset runs only if login returns
            // without throwing.
            activity.application.login(params[0], params[1]);
            activity.application.reset();
            return true;
        } catch (Exception exception) {
            e = exception;
            return false;
        }
    }
}
