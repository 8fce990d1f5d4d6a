/*
 * Stored as the value of a cancelled DataflowVariable, with the message "Cancelled".
 */
package com.qualatec.util.dataflow;

public final class CancelledException extends DataflowException {
    public CancelledException(){
        super("Cancelled");
    }
}
