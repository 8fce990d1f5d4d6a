/*
 * Posted by RegisterDoneListener when the done button is clicked.
 */
package com.qualatec.fragments;

public final class RegisterDoneEvent {
  
}
