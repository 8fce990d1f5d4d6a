/*
 * Runnable that hides the soft keyboard for a view's window, unless the activity's keyboardPending
 * flag is set when it runs. ShowKeyboardRunnable tests the same flag the opposite way, so the
 * later-running one wins.
 */
package com.qualatec.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardRunnable
    implements Runnable
{

    final QualatecActivity activity;
    final View view;

    HideKeyboardRunnable(QualatecActivity qualatecActivity, View targetView)
    {
        activity = qualatecActivity;
        view = targetView;
    }

    @Override
    public final void run()
    {
        if(!((QualatecActivity) (activity)).keyboardPending)
            ((InputMethodManager)activity.getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
