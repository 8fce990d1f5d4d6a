/*
 * Sync failure exception with a no-argument and a message-plus-cause constructor.
 */
package com.qualatec.async;

import com.qualatec.QualatecException;

public final class SyncException extends QualatecException {
  public SyncException() {}
  public SyncException(String msg, Throwable cause) { super(msg, cause); }
}
