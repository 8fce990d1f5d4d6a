/*
 * Opens a NOTE block's video when its preview image in MediaPagerAdapter is tapped. It starts an
 * ACTION_VIEW intent from the pager's activity, so another app handles the URI.
 */
package com.qualatec.adapters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qualatec.models.block.VideoItem;

final class OpenLinkListener implements View.OnClickListener {
   final MediaPagerAdapter adapter;
   final VideoItem video;

   OpenLinkListener(MediaPagerAdapter adapter, VideoItem video) {
      this.adapter = adapter;
      this.video = video;
   }

   @Override
   public final void onClick(View v) {
      // The URI is the video item's embedded video URL.
      Intent supportIntent = new Intent("android.intent.action.VIEW", Uri.parse(this.video.getEmbeddedVideoUrl()));
      this.adapter.activity.startActivity(supportIntent);
   }
}
