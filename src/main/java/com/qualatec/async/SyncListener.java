/*
 * Callback receiving a sync's success, or its failure with the causing error.
 */
package com.qualatec.async;

public interface SyncListener {
    void onSuccess();

    void onFailure(Exception error);
}
