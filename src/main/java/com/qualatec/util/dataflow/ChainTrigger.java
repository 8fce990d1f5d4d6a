/*
 * Wraps a listener so that after it runs on the completed source variable, the target variable
 * completes with null, or with the RuntimeException the listener threw. then() returns that target
 * so further steps can chain on it.
 */
package com.qualatec.util.dataflow;

import com.qualatec.util.ViewAction;

final class ChainTrigger implements ViewAction {
    final DataflowVariable source;
    final ViewAction listener;
    final DataflowVariable target;

    ChainTrigger(DataflowVariable source, ViewAction listener, DataflowVariable target){
        this.source = source;
        this.listener = listener;
        this.target = target;
    }

    @Override
    public final void accept(Object input) {
        DataflowVariable var = (DataflowVariable)input;
        try {
            listener.accept(var);
            target.complete(null);
        } catch(RuntimeException e){
            target.completeExceptionally(e);
        }
    }
}
