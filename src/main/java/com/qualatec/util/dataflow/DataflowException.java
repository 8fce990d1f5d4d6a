/*
 * Unchecked base for dataflow errors; get() wraps a stored failure in it as the cause.
 */
package com.qualatec.util.dataflow;

public class DataflowException extends RuntimeException {

    public DataflowException() {
    }

    public DataflowException(String s) {
        super(s);
    }

    public DataflowException(Throwable th) {
        super(th);
    }
}
