/*
 * Handles long clicks on MyNotebooksAdapter items: pending notebooks open collaborators, syncing
 * ones show a toast, and the rest open an edit dialog.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.activities.dialogs.NotebookEditDialog;
import com.qualatec.models.block.Block;

final class NotebookLongClickListener implements View.OnLongClickListener {
   final MyNotebooksAdapter adapter;
   final Block item;

   NotebookLongClickListener(MyNotebooksAdapter adapter, Block item) {
      this.adapter = adapter;
      this.item = item;
   }

   @Override
   public final boolean onLongClick(View view) {
      if(this.item != null) {
         view.performHapticFeedback(1);
         if(this.item.isCollabPending()) {
            this.adapter.openCollaborators(this.item.uuid);
         } else if(this.item.isCollabSyncing()) {
            Toast.makeText(this.adapter.activity, R.string.collab_syncing, Toast.LENGTH_LONG).show();
         } else {
            new NotebookEditDialog((QualatecActivity)this.adapter.activity, this.item).createDialog();
         }
      }

      // Returns true even for a null notebook, so the long press is always consumed and no click
      // follows it.
      return true;
   }
}
