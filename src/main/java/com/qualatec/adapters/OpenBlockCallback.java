/*
 * Opens a feed block when its item is triggered. Sync-type blocks go to openMyStuff with their id.
 * Any other block is wrapped as a BlockPreviewModel built from its active properties, with its id
 * and display title added. Blocks found in the local database open in FPV, as a dialog fragment on
 * tablets and as FPVActivity on phones. The rest open in the explore view, as ExploreBlockFragment
 * on tablets and ExploreBlockActivity on phones.
 */
package com.qualatec.adapters;

import android.content.Intent;
import android.net.Uri;

import com.qualatec.activities.ExploreBlockActivity;
import com.qualatec.activities.FPVActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.ExploreBlockFragment;
import com.qualatec.fragments.FPVFragment;
import com.qualatec.models.BlockPreviewModel;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.util.ClickCallback;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.FpvDismissListener;
import com.qualatec.util.UiUtils;

import org.json.JSONException;
import org.json.JSONObject;

final class OpenBlockCallback implements ClickCallback {
   final FeedListAdapter feed;
   final Block block;

   OpenBlockCallback(FeedListAdapter feed, Block block) {
      this.feed = feed;
      this.block = block;
   }

   @Override
   public final void onTriggered() {
      if(ContentType.SYNC.isSameType(this.block.type)) {
         FeedListAdapter.getActivity(this.feed).openMyStuff(this.block.getId());
      } else {
         BlockPreviewModel preview = new BlockPreviewModel(new JSONObject(this.block.activeProps()));

         try {
            // The uuid and name are written into the preview's JSON; a JSONException is ignored
            // and opening continues.
            preview.getJson().put("uuid", this.block.getId());
            preview.getJson().put("name", this.block.displayTitle());
         } catch (JSONException e) {
            ;
         }

         QualatecActivity activity = FeedListAdapter.getActivity(this.feed);
         if(DataProvider.getDbHelper().findByUuid(preview.getId()) != null) {
            if(DeviceUtils.isTablet()) {
               Uri uri = Uri.withAppendedPath(Block.CONTENT_URI, preview.getId());
               Intent intent = new Intent("android.intent.action.VIEW", uri);
               FPVFragment fragment = new FPVFragment();
               fragment.setIntent(intent);
               fragment.setDialogMode(true);
               fragment.setCallback(new FpvDismissListener(fragment));
               fragment.setStyle(1, 0);
               UiUtils.addFragmentWithAnimation(activity, fragment, 0);
            } else {
               FPVActivity.open(activity, preview);
            }
         } else if(DeviceUtils.isTablet()) {
            ExploreBlockFragment fragment = ExploreBlockFragment.newInstance(preview, preview.getNotebookUuid());
            UiUtils.addFragmentWithAnimation(activity, fragment, 0);
         } else {
            Intent intent = new Intent(activity, ExploreBlockActivity.class);
            // The preview is sent as the "blockPreviewModel" extra, so BlockPreviewModel must be
            // Serializable or Parcelable for this putExtra call.
            intent.putExtra("blockPreviewModel", preview);
            activity.startActivity(intent);
         }
      }

   }
}
