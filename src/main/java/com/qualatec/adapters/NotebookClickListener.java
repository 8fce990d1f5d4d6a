package com.qualatec.adapters;

import android.view.View;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.block.Block;

/**
 * Pending notebooks open collaborators, notebooks not syncing open, and the rest show a syncing
 * toast.
 */
final class NotebookClickListener implements View.OnClickListener {
   final MyNotebooksAdapter adapter;
   final Block item;

   NotebookClickListener(MyNotebooksAdapter adapter, Block item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final void onClick(View view) {
      if(this.item != null && this.item.isCollabPending()) {
         this.adapter.openCollaborators(this.item.uuid);
      } else if(this.item != null && !this.item.isCollabSyncing()) {
         ((QualatecActivity)this.adapter.activity).openMyStuff(this.item.uuid);
      } else {
         // A null item also reaches this toast.
         Toast.makeText(this.adapter.activity, R.string.collab_syncing, 1).show();
      }
   }
}
