/*
 * Message-less RpcException subtype with no fields or constructors of its own.
 */
package com.qualatec.rpc;

public final class NotConnectedException extends RpcException {
}
