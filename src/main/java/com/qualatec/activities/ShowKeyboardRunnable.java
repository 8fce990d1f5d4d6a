/*
 * Runnable that shows the soft keyboard for a view only if the activity's keyboardPending flag is
 * still set when it runs. HideKeyboardRunnable tests the same flag the opposite way.
 */
package com.qualatec.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class ShowKeyboardRunnable
    implements Runnable
{

    final QualatecActivity activity;
    final View view;

    ShowKeyboardRunnable(QualatecActivity qualatecActivity, View targetView)
    {
        activity = qualatecActivity;
        view = targetView;
    }

    @Override
    public final void run()
    {
        if(((QualatecActivity) (activity)).keyboardPending)
            ((InputMethodManager)activity.getSystemService("input_method")).showSoftInput(view, 0);
    }
}
