/*
 * Handles the result the same way as FpvCommentSaveCallback but is bound directly to a SpringFPV.
 * A non-empty JSON object from the dataflow variable refreshes the feed, and any exception while
 * reading it shows a long toast about the network.
 */
package com.qualatec.views;

import android.widget.Toast;

import com.qualatec.util.ViewAction;
import com.qualatec.util.dataflow.DataflowVariable;

import org.json.JSONObject;

final class FpvSaveCallback implements ViewAction {
    final SpringFPV owner;

    FpvSaveCallback(SpringFPV fpv) {
        owner = fpv;
    }

    @Override
    public final void accept(Object input) {
        DataflowVariable variable = (DataflowVariable) input;

        try {
            if (((JSONObject) variable.get()).length() > 0) {
                owner.refreshFeed();
            }
        } catch (Exception e) {
            Toast.makeText(owner.activity,
                    "Error saving that comment because the network connection is unavailable.", Toast.LENGTH_LONG).show();
        }
    }
}
