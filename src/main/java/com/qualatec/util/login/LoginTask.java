/*
 * Background sign-in task for an activity. doInBackground passes the first two parameters to the
 * application's signUp and then calls reset, catching any exception. onPostExecute runs on the UI
 * thread, dismisses the activity's progress, and then either calls onSuccess or shows an error
 * toast and calls onFailure. Subclasses override those two empty hooks.
 */
package com.qualatec.util.login;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.rpc.AuthenticationException;

public class LoginTask extends AsyncTask {
    /**
     * Set in the background step and read in onPostExecute; null means the login call completed
     * without an exception.
     */
    private Exception lastException;
    private QualatecActivity activity;

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object[] params) {
        // Fewer than two strings make inputs[1] throw inside login's try block, so that case is
        // reported as a failure.
        return login((String[]) params);
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(Object result) {
        // Progress is dismissed before either outcome is handled.
        this.activity.dismissProgress();
        if (this.lastException == null) {
            onSuccess();
            return;
        }
        if (this.lastException instanceof AuthenticationException) {
            // Authentication failures get their own message; any other exception is logged and the
            // user is asked to retry.
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.authentication_error), Toast.LENGTH_SHORT).show();
        } else {
            Log.e("LoginFragment", "Error logging in", this.lastException);
            Toast.makeText(this.activity, this.activity.getResources().getString(R.string.error_logging_in_retry), Toast.LENGTH_SHORT).show();
        }
        onFailure();
    }

    public LoginTask(QualatecActivity activity) {
        this.activity = activity;
    }

    private Boolean login(String... inputs) {
        try {
            // reset runs only when signUp returns without throwing.
            this.activity.getQualatecApplication().signUp(inputs[0], inputs[1]);
            this.activity.getQualatecApplication().reset();
            // The returned Boolean is not read by onPostExecute, which decides the outcome from
            // lastException.
            return true;
        } catch (Exception e) {
            this.lastException = e;
            return false;
        }
    }

    protected void onSuccess() {
    }

    protected void onFailure() {
    }
}
