/*
 * Runs a login off the UI thread and reports back on the activity. doInBackground expects the
 * username in params[0] and the password in params[1], requests a token and keeps any exception
 * rather than throwing it. onPostExecute then stops the spinner and branches on that kept
 * exception; subclasses may override onSuccess and onFailure.
 */
package com.qualatec.util.tasks;

import android.os.AsyncTask;
import android.util.Log;

import com.qualatec.R;
import com.qualatec.activities.LoginOrRegisterActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.rpc.AuthenticationException;
import com.qualatec.util.widgets.SpringDialog;

public class LoginTask extends AsyncTask<String, Integer, Boolean> {

    private QualatecActivity context;
    private Exception loginException;

    public LoginTask(QualatecActivity context) {
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        try {
            // Requests a token for the given username and password.
            context.getQualatecApplication().getToken(params[0], params[1]);
            return true;
        } catch (Exception e) {
            this.loginException = e;
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        context.stopProgressSpinner();
        // The Boolean result is ignored; success is decided by whether an exception was kept.
        if (loginException == null) {
            onSuccess();
        } else {
            showErrorDialog(loginException);
            onFailure();
        }
    }

    protected void onSuccess() {
        context.setResult(LoginOrRegisterActivity.RESULT_LOGGED_IN);
        context.finish();
    }

    protected void onFailure() {
    }

    private void showErrorDialog(Exception loginException) {
        // An AuthenticationException shows the authentication message without logging; any other
        // error is logged and offers a retry.
        if (loginException instanceof AuthenticationException) {
            SpringDialog.showOk(context, context.getResources().getString(R.string.authentication_error));
        } else {
            Log.e("LoginActivity", "Error logging in", loginException);
            SpringDialog.showOk(context, context.getResources().getString(R.string.error_logging_in_retry));
        }
    }
}
