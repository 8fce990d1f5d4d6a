package com.qualatec.fragments;

/**
 * Event when a user has chosen to continue from onboarding for existing users.
 */
public final class ExistingUserContinueEvent {
  
}
