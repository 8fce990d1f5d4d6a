/*
 * Listener with an empty onEnd hook, which PullStateMachine calls when it enters END.
 */
package com.qualatec.util.widgets;

public class PullStateListener {

    public void onEnd() {
    }
}
