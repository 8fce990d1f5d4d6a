/*
 * Shows one announcement in a fade-animated overlay, narrower on wide tablets, and logs analytics
 * when it is shown and each time the activity stops. The announcement arrives as a parcelable
 * extra, and action and close taps go to listener objects.
 */
package com.qualatec.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.qualatec.R;
import com.qualatec.analytics.MixpanelHelper;
import com.qualatec.fragments.AnnouncementFragment;
import com.qualatec.models.AnnouncementModel;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.UiUtils;

public class AnnouncementActivity extends AbstractDialogFragmentActivity
{
  AnnouncementModel announcement;

  @Override
  protected final int getLayoutId()
  {
    if (DeviceUtils.isWideTablet())
      return R.layout.overlay_activity_narrow_tablet;
    return R.layout.overlay_activity_phone;
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Intent intent = getIntent();
    // A missing intent closes through the animated finish before anything is added.
    if (intent == null)
    {
      finish();
      return;
    }
    this.backgroundView.setBackgroundColor(getResources().getColor(R.color.translucent_screen));
    // Without the announcement extra the tinted overlay stays empty and no shown event is sent,
    // though onStop still logs the close event.
    if (!intent.hasExtra("qualatec.intent.extra.announcement"))
      return;
    this.announcement = ((AnnouncementModel)getIntent().getParcelableExtra("qualatec.intent.extra.announcement"));
    AnnouncementFragment announcementFragment = new AnnouncementFragment(this.announcement);
    announcementFragment.setUriListener(new AnnouncementActionListener(this));
    announcementFragment.setCloseListener(new AnnouncementCloseListener(this));
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    UiUtils.setTransactionAnimations(transaction, UiUtils.getFadeAnimations());
    transaction.add(R.id.overlay_activity_container, announcementFragment);
    transaction.commit();
    MixpanelHelper.trackEvent(this, getActivityOrigin(), "Announcement - Shown", new AnnouncementShownMetric(this));
  }

  @Override
  public void onStop()
  {
    super.onStop();
    // onStop also runs when the activity just goes to the background, so this event can be logged
    // more than once per display.
    MixpanelHelper.trackEvent(this, getActivityOrigin(), "Announcement - Closed", new AnnouncementMetric(this));
  }
}
