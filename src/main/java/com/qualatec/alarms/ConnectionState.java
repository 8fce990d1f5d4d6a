/*
 * States the Facebook link code reports through FacebookManager.notifyStatus and postStatus.
 */
package com.qualatec.alarms;

public enum ConnectionState
{
  LINKED,
  LINKING,
  UNLINKED,
  UNLINKING,
  INVALID,
  ERROR,
  UNKNOWN
}
