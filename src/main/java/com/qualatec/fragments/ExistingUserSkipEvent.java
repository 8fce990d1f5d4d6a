package com.qualatec.fragments;

/**
 * Event when a user has chosen to skip onboarding for existing users.
 */
public final class ExistingUserSkipEvent {
  
}
