/*
 * Thrown by DataflowVariable.get when no value arrives in time or the wait is cancelled.
 */
package com.qualatec.util.dataflow;

public final class TimeoutException extends DataflowException {
    public TimeoutException(){
        super("Timed out");
    }
}
