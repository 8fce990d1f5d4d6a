package com.qualatec.fragments;

/**
 * Event fired when new users choose to continue on with onboarding.
 */
public final class NewUserContinueEvent {
  
}
