package com.qualatec.fragments;

import android.content.Intent;

/**
 * Declares one method for receiving an Intent handed to an implementer.
 */
public interface IntentHandler {
    void handleIntent(Intent intent);
}
