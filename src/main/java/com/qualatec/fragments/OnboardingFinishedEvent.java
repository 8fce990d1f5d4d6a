package com.qualatec.fragments;

/**
 * Event fired when onboarding is finished. 
 */
public final class OnboardingFinishedEvent {
  
}
