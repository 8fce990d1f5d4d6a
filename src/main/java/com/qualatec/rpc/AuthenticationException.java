/*
 * RpcException subtype, created with or without a message, that adds no state of its own.
 */
package com.qualatec.rpc;

public final class AuthenticationException extends RpcException {
    public AuthenticationException() {
    }

    public AuthenticationException(String message) {
        super(message);
    }
}
