/*
 * Lists the Facebook sharing states: enabled, disabled and unknown.
 */
package com.qualatec.alarms;

public enum FacebookShareState
{
  ENABLED,
  DISABLED,
  UNKNOWN,
}
