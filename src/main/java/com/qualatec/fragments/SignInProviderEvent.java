/*
 * Event naming which sign-in provider the user picked.
 */
package com.qualatec.fragments;

public final class SignInProviderEvent {

  public final String provider;
  public SignInProviderEvent(String provider)
  {
    this.provider = provider;
  }
}
