/*
 * Base for overlay-style activities: onCreate picks a phone or wide-tablet layout, looks up the
 * background view, sets it to transparent and reads an optional ActivityOrigin from the intent.
 * Closing goes through an animation: finish() fades the background out over 300 ms with a
 * completion listener attached, while finishImmediately() closes directly. The background view
 * exists only after fadeIn has run inside onCreate.
 */
package com.qualatec.activities;

import android.os.Bundle;
import android.view.View;

import com.qualatec.R;
import com.qualatec.analytics.ActivityOrigin;
import com.qualatec.util.DeviceUtils;

public abstract class AbstractDialogFragmentActivity extends QualatecActivity
{
  protected ActivityOrigin originLocation2;
  View backgroundView;

  @Override
  public void finish()
  {
    showLoggingOutDialog();
  }

  protected int getLayoutId()
  {
    if (DeviceUtils.isWideTablet())
      return R.layout.overlay_activity_wide_tablet;
    return R.layout.overlay_activity_phone;
  }

  protected static int getContainerId()
  {
    return R.id.overlay_activity_container;
  }

  protected void fadeIn()
  {
    this.backgroundView = findViewById(R.id.overlay_activity_background);
    com.nineoldandroids.view.ViewPropertyAnimator.animate(this.backgroundView).alpha(0.0F).setDuration(0L).setListener(new FadeInListener(this));
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // fadeIn must come after setContentView because it looks the background view up in the
    // inflated layout; subclasses rely on backgroundView being set once super.onCreate returns.
    setContentView(getLayoutId());
    fadeIn();
    // The origin stays null when the extra is absent.
    if (getIntent().hasExtra("activityOriginLocation"))
      this.originLocation2 = ((ActivityOrigin)getIntent().getSerializableExtra("activityOriginLocation"));
  }

  @Override
  public void onBackPressed()
  {
    hideKeyboard(this.backgroundView);
    super.onBackPressed();
  }

  protected final void finishImmediately()
  {
    // Skips the animated finish() override and closes the activity right away.
    super.finish();
  }

  protected final void showLoggingOutDialog()
  {
    com.nineoldandroids.view.ViewPropertyAnimator.animate(this.backgroundView).alpha(0.0F).setDuration(300L).setListener(new AnimationCompleteListener(this));
  }

  @Override
  public final ActivityOrigin getActivityOrigin()
  {
    return this.originLocation2;
  }

  public final View getSearchField()
  {
    return this.backgroundView;
  }
}
