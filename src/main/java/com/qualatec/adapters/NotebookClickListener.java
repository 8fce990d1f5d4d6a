/*
 * Handles clicks for two adapters, and the constructor used decides the mode: a null
 * notebooksAdapter selects the NotebookItemAdapter path.
 */
package com.qualatec.adapters;

import android.view.View;
import android.widget.Toast;

import com.qualatec.R;
import com.qualatec.activities.QualatecActivity;
import com.qualatec.models.BlockInfo;
import com.qualatec.models.block.Block;

/**
 * For MyNotebooksAdapter: pending notebooks open collaborators, notebooks not syncing open, and
 * the rest show a syncing toast. For NotebookItemAdapter: starts a springit toggle for one
 * notebook and remembers its position so the result can mark it checked.
 */
final class NotebookClickListener implements View.OnClickListener {
   final MyNotebooksAdapter notebooksAdapter;
   final Block notebook;
   final NotebookItemAdapter adapter;
   final BlockInfo item;
   final int position;

   NotebookClickListener(MyNotebooksAdapter adapter, Block item) {
      this.notebooksAdapter = adapter;
      this.notebook = item;
      this.adapter = null;
      // The Block is also stored as item, a BlockInfo field, which the language allows only
      // because Block is assignable to BlockInfo.
      this.item = item;
      // Position -1 marks that no item position applies in MyNotebooksAdapter mode.
      this.position = -1;
   }

   NotebookClickListener(NotebookItemAdapter notebookItemAdapter, BlockInfo blockInfo, int itemPosition) {
      this.notebooksAdapter = null;
      this.notebook = null;
      this.adapter = notebookItemAdapter;
      this.item = blockInfo;
      this.position = itemPosition;
   }

   @Override
   public final void onClick(View view) {
      if(this.notebooksAdapter == null) {
         // The view must carry a NotebookItemHolder tag; a click on a view without one does
         // nothing.
         NotebookItemHolder holder = (NotebookItemHolder) view.getTag();
         if (holder != null) {
            // Overlay and progress are shown before the task starts, so the busy state appears at
            // once; the task receives this listener, the view and the holder.
            holder.overlay.setVisibility(View.VISIBLE);
            holder.progress.setVisibility(View.VISIBLE);
            (new SpringitToggleTask(this, view, holder)).execute(new Void[0]);
         }
      } else if(this.notebook != null && this.notebook.isCollabPending()) {
         // Pending is checked before syncing, so a pending notebook opens collaborators even if it
         // is also syncing.
         this.notebooksAdapter.openCollaborators(this.notebook.uuid);
      } else if(this.notebook != null && !this.notebook.isCollabSyncing()) {
         ((QualatecActivity)this.notebooksAdapter.activity).openMyStuff(this.notebook.uuid);
      } else {
         // Reached for syncing notebooks and when the notebook is null.
         Toast.makeText(this.notebooksAdapter.activity, R.string.collab_syncing, Toast.LENGTH_LONG).show();
      }
   }
}
