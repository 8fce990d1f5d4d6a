/*
 * Single-method callback invoked when an operation finishes.
 */
package com.qualatec.util;

public interface Callback
{
  void onDone();
}
