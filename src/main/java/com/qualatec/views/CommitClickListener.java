/*
 * Runs a block-state change inside a data transaction on click: the supplied committer edits the
 * block, the transaction is flushed and the intent bar refreshed. If the block has just become
 * done, the review text is shown and focus moves to the comment field on a later UI pass. Any
 * exception discards the pending changes.
 */
package com.qualatec.views;

import android.util.Log;
import android.view.View;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class CommitClickListener implements View.OnClickListener
{
   final PairCallback<Block,Transaction> committer;
   final SpringFPV view;

   CommitClickListener( SpringFPV view, PairCallback<Block,Transaction> committer )
   {
      this.view = view;
      this.committer = committer;
   }
   
   @Override
   public final void onClick( View v )
   {
      Transaction tx = QualatecActivity.getDataAccess();
      Block item = view.block;
      
      try
      {
         // Captured before the committer runs so that a change from not done to done can be
         // detected afterwards.
         boolean wasDone = item.isDone();
         
         this.committer.accept(item,tx);
         tx.flushChanges();         
         
         view.updateIntentBar();
         
         if( !wasDone && item.isDone() )
         {
            view.reviewText.setVisibility(View.VISIBLE);
            view.commentText.post(new CommitFocusRunnable(this));
         }
      }
      catch( Exception ex )
      {
         Log.e(SpringFPV.logTag,"Error committing transaction",ex);
         tx.discardChanges();
      }
   }
}
