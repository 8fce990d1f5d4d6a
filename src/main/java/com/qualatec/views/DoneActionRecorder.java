/*
 * Toggles a block's done state through the transaction: a done block gets an empty userAction, and
 * any other block gets "Done". The caller flushes the transaction.
 */
package com.qualatec.views;

import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class DoneActionRecorder implements PairCallback<Block,Transaction>
{
   final SpringFPV view;

   DoneActionRecorder( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void accept( Block item, Transaction tx )
   {
      if( item.isDone() )
         tx.setProperty(item,"userAction", "");
      else
         tx.setProperty(item,"userAction", "Done");
   }
}
