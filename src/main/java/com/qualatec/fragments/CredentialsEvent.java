/*
 * Event that carries a pair of strings, named first and second.
 */
package com.qualatec.fragments;

public final class CredentialsEvent {

  public final String first;
  public final String second;
  public CredentialsEvent(String first, String second)
  {
    this.first = first;
    this.second = second;
  }
}
