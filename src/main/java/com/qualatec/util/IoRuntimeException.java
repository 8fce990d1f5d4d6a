/*
 * Unchecked exception that carries an IOException as its cause so it can leave methods without a
 * throws clause.
 */
package com.qualatec.util;

import java.io.IOException;

public final class IoRuntimeException extends RuntimeException
{
  public IoRuntimeException()
  {
  }

  public IoRuntimeException(IOException paramIOException)
  {
    super(paramIOException);
  }
}
