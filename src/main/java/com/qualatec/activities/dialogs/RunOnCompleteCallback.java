/*
 * Adapts a Runnable to the Callback interface used for dialog dismissal, and does nothing when the
 * runnable is null.
 */
package com.qualatec.activities.dialogs;

import com.qualatec.util.Callback;

final class RunOnCompleteCallback
        implements Callback {

    final Runnable onDone;

    RunOnCompleteCallback(Runnable run) {
        super();
        onDone = run;
    }

    public final void onDone() {
        if (onDone != null) {
            onDone.run();
        }
    }
}
