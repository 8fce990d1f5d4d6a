/*
 * Receives the result of a reply sent by FpvCommentSaver and refreshes the owning view's feed when
 * the result holds a non-empty JSON object. Any exception while reading it, a failed cast
 * included, shows a long toast about the network instead.
 */
package com.qualatec.views;

import android.widget.Toast;

import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import org.json.JSONObject;

final class FpvCommentSaveCallback implements ViewAction {
    final FpvCommentSaver saver;

    FpvCommentSaveCallback(FpvCommentSaver fcs) {
        saver = fcs;
    }

    @Override
    public final void accept(Object result) {
        DataflowVariable variable = (DataflowVariable) result;

        try {
            if (((JSONObject) variable.get()).length() > 0) {
                saver.fpv.refreshFeed();
            }
        } catch (Exception e) {
            Toast.makeText(saver.fpv.activity,
                    "Error saving that comment because the network connection is unavailable.", Toast.LENGTH_LONG).show();
        }
    }
}
