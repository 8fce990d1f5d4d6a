/*
 * Callback for when a user preview in a list is chosen.
 */
package com.qualatec.adapters;

import com.qualatec.models.UserPreviewModel;

public abstract interface UserPreviewSelectListener
{
  public abstract void onUserPreviewSelected(UserPreviewModel user);
}
