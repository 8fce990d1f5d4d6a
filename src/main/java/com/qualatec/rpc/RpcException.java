/*
 * Unchecked API failure, returned by errorFor as a RuntimeException and used for JSON decoding
 * errors.
 */
package com.qualatec.rpc;

import com.qualatec.QualatecException;

public class RpcException extends QualatecException {
    public RpcException() {}
    public RpcException(final String msg) {super(msg);}
    public RpcException(final String msg, final Throwable t) {super(msg, t);}
}
