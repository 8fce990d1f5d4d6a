/*
 * Finishes MyStuffActivity when whatever holds this callback calls onComplete.
 */
package com.qualatec.activities;

import com.qualatec.activities.dialogs.CompletionCallback;

final class FinishCallback implements CompletionCallback {
    final MyStuffActivity activity;

    FinishCallback(MyStuffActivity owner) {
        activity = owner;
    }

    @Override
    public final void onComplete() {
        activity.finish();
    }
}
