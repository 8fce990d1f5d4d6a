/*
 * Binds notebook blocks into NotebookView items for a BlockListAdapter grid and routes notebook
 * actions. bindView reuses a cached holder per view. It then fills the notebook view with cover,
 * title, colors, counts, privacy, cover images and a collaborator list taken from the block's
 * properties, and fades notebooks whose collaboration is pending. Click and long-click listeners
 * are rebuilt on every bind because a recycled view may now show another notebook; both call back
 * into openCollaborators for pending notebooks.
 */
package com.qualatec.adapters;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.qualatec.R;
import com.qualatec.QualatecApplication;
import com.qualatec.activities.CollaboratorsActivity;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.DataProvider;
import com.qualatec.fragments.CollaboratorsFragment;
import com.qualatec.models.block.Block;
import com.qualatec.util.DeviceUtils;
import com.qualatec.util.StringUtils;
import com.qualatec.util.UiUtils;
import com.qualatec.views.NotebookView;

import java.util.LinkedList;
import java.util.List;

public final class MyNotebooksAdapter extends BlockListAdapter {
   /**
    * Selects notebook style 0 when true and 1 when false; nothing shown here sets it.
    */
   boolean compact = false;

   public MyNotebooksAdapter(QualatecActivity activity, List items) {
      // The item width given to BlockListAdapter comes from the same width helper that bindView
      // applies to each notebook view, so both agree.
      super(activity, UiUtils.getNotebookWidth2(activity), activity.getResources().getDimensionPixelSize(R.dimen.notebook_item_spacing));
      this.items = items;
   }

   public final boolean isCompact() {
      return this.compact;
   }

   protected final boolean hasHeaders() {
      return false;
   }

   @Override
   protected final void bindView(int position, Object item, View view) {
      Block notebook = (Block)item;
      NotebookViewHolder holder = (NotebookViewHolder)view.getTag();
      // The holder is created once per inflated view and stored as its tag, so later binds of a
      // recycled view skip findViewById.
      if(holder == null) {
         holder = new NotebookViewHolder();
         holder.notebookView = (NotebookView)view.findViewById(R.id.notebook_item);
         holder.notebookView.getLayoutParams().width = UiUtils.getNotebookWidth2(this.activity);
         view.setTag(holder);
      }

      // All setters below run between suspendLayout and resumeLayout on the notebook view.
      holder.notebookView.suspendLayout();
      holder.notebookView.setNotebookStyle(this.compact?0:1);
      String coverType = notebook.getStringOrEmpty("/workbook/cover_type");
      holder.notebookView.setCoverType(coverType);
      // The appearance is set in both branches because views are recycled: a view once faded for a
      // pending notebook must be reset to full opacity for the next notebook it shows.
      if("pending".equals(notebook.getProperty("/collab/status"))) {
         try {
            setPendingAppearance(view, true);
         } catch (Exception e) {
            Log.w("Notekeeper-MyNotebooksAdapter", "error making pending notebooks look transparant", e);
         }
      } else {
         try {
            setPendingAppearance(view, false);
         } catch (Exception e) {
            Log.w("Notekeeper-MyNotebooksAdapter", "error making pending notebooks look transparant", e);
         }
      }

      holder.notebookView.setVisibility(0);
      holder.notebookView.setTitle(notebook.name);
      String accentKey = notebook.getAccent();
      // A blank accent falls back to the application's default accent key.
      if(StringUtils.isBlank(accentKey)) {
         accentKey = QualatecApplication.getInstanceLegacy().getDefaultAccentKey();
      }

      int bindingColor = UiUtils.getThemeAccentColor(accentKey);
      holder.notebookView.setBindingColor(bindingColor);
      String themeKey = (String)notebook.getProperty("theme");
      int themeColor = UiUtils.getThemeOrder(themeKey);
      holder.notebookView.setThemeColor(themeColor);
      // The item count is read from the local database by notebook uuid on every bind.
      int itemCount = DataProvider.getDbHelper().countSearchable(notebook.uuid);
      holder.notebookView.setItemCount(itemCount);
      int followersCount = notebook.getInt("/workbook/follower_count", 0);
      holder.notebookView.setFollowersCount(followersCount);
      // A notebook counts as private when it is not published.
      boolean isPrivate = !notebook.published;
      holder.notebookView.setPrivate(isPrivate);
      List coverImages = (List)notebook.getProperty("/workbook/most_recent_images");
      holder.notebookView.setCoverImages(coverImages);
      List collaborators = new LinkedList();
      // Entries that are not Blocks are logged and skipped, as are members with neither a username
      // nor an e-mail. E.g. members [A with a username, B with only an e-mail, a plain string]
      // give [A's username, B's e-mail].
      List memberList = (List)notebook.getProperty("/collab/members");
      String email;
      if(memberList != null) {
         // Each member is shown by username, falling back to the e-mail address
         for(int member = 0; member < memberList.size(); ++member) {
            if(memberList != null && member < memberList.size()) {
               Object memberObject = memberList.get(member);
               if(memberObject != null && memberObject instanceof Block) {
                  Block memberBlock = (Block)memberObject;
                  email = (String)memberBlock.getProperty("/member/username");
                  if(TextUtils.isEmpty(email)) {
                     email = (String)memberBlock.getProperty("/member/email");
                  }

                  if(!TextUtils.isEmpty(email)) {
                     collaborators.add(email);
                  }
               } else {
                  String prefix = "Invalid memberObject: ";
                  StringBuilder message = new StringBuilder(prefix);
                  if(memberObject != null) {
                     email = memberObject.toString();
                  } else {
                     email = "null";
                  }

                  String logMessage = message.append(email).toString();
                  Log.e("Notekeeper-MyNotebooksAdapter", logMessage);
               }
            }
         }
      } else {
         // With no member list, the current user's username is the only collaborator shown.
         collaborators.add(QualatecApplication.getInstanceLegacy().getUsername());
      }

      holder.notebookView.setCollaborators(collaborators);
      holder.notebookView.resumeLayout();
      holder.notebookView.setOnClickListener(new NotebookClickListener(this, notebook));
      holder.notebookView.setLongClickable(true);
      holder.notebookView.setOnLongClickListener(new NotebookLongClickListener(this, notebook));
   }

   public final void openCollaborators(String blockId) {
      // Tablets add a CollaboratorsFragment over the current activity; phones start
      // CollaboratorsActivity with the uuid under the blockUuid extra.
      if(DeviceUtils.isTablet()) {
         CollaboratorsFragment fragment = new CollaboratorsFragment();
         fragment.setBlockUuid(blockId);
         QualatecActivity layoutId = (QualatecActivity)this.activity;
         UiUtils.addFragmentWithAnimation(layoutId, fragment, 0);
      } else {
         Intent intent = new Intent((QualatecActivity)this.activity, CollaboratorsActivity.class);
         intent.putExtra("blockUuid", blockId);
         this.activity.startActivity(intent);
      }

   }

   private static void setPendingAppearance(View view, boolean pending) {
      float defaultAlpha = pending?0.5F:1.0F;
      // The start and end values are equal and the duration is zero, so the alpha applies at once;
      // fillAfter keeps it after the animation ends. E.g. a pending notebook stays at a constant
      // 0.5 opacity.
      AlphaAnimation alpha = new AlphaAnimation(defaultAlpha, defaultAlpha);
      alpha.setDuration(0L);
      alpha.setFillAfter(true);
      view.startAnimation(alpha);
   }
}
