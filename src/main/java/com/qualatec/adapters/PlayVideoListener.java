/*
 * Plays a block's attachment when its play icon in MediaPagerAdapter is tapped, showing a dialog
 * titled with the block's description, name or URL while it plays.
 */
package com.qualatec.adapters;

import android.app.AlertDialog;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.creators.AttachmentUtils;
import com.qualatec.activities.creators.MediaCancelListener;
import com.qualatec.activities.creators.MediaStopListener;
import com.qualatec.models.block.Block;

final class PlayVideoListener implements View.OnClickListener {
   final MediaPagerAdapter adapter;
   final Block item;

   PlayVideoListener(MediaPagerAdapter adapter, Block item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final void onClick(View v) {
      String title = this.item.getString("description");
      // The title falls back from description to name to the url property, taking the first
      // non-empty one.
      if(TextUtils.isEmpty(title)) {
         title = this.item.name;
      }

      if(TextUtils.isEmpty(title)) {
         title = this.item.getString("url");
      }

      Uri uri = AttachmentUtils.getAttachmentUri(this.item);
      QualatecActivity modelHolder = this.adapter.activity;
      MediaPlayer mp = MediaPlayer.create(modelHolder, uri);
      // MediaPlayer.create returns null when the player cannot be prepared; then nothing is shown
      // or played.
      if(mp != null) {
         AlertDialog.Builder builder = new AlertDialog.Builder(modelHolder);
         // Cancelling the dialog and pressing Done both hand the same player to their listeners.
         builder.setOnCancelListener(new MediaCancelListener(mp));
         builder.setTitle("Playing " + title);
         builder.setPositiveButton("Done", new MediaStopListener(mp));
         builder.create().show();
         // Playback starts only after the dialog is shown.
         mp.start();
      }
   }
}
