/*
 * Completes springing a block once sync finishes. On success it reloads the block by uuid from the
 * local database, falling back to the created block marked as not local. It then dismisses the
 * progress indicator and notifies the owning view of the changed block. On failure it only
 * dismisses progress, and only while the activity is still set.
 */
package com.qualatec.views;

import com.qualatec.activities.QualatecActivity;
import com.qualatec.async.SyncListener;
import com.qualatec.daos.DataProvider;
import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;

final class SpringBlockCallback implements SyncListener
{
   final Block item;
   final SpringBlockTask task;

   SpringBlockCallback( SpringBlockTask task, Block item )
   {
      this.task = task;
      this.item = item;
   }
   
   @Override
   public final void onSuccess()
   {
      Block newItem = DataProvider.getDbHelper().findByUuid( item.uuid );
      
      if( newItem == null )
      {
         newItem = item;
         newItem.local = false;
      }
      
      if( newItem != null )
      {
         String title = newItem.name;

         if( title != null && !title.equals( newItem.name ) )
         {
            Transaction tx = QualatecActivity.getDataAccess();
            tx.setProperty( newItem, "name", title );
            tx.flushChanges();
         }
         
         task.fpv.activity.dismissProgress();
         
         SpringFPV.notifyBlockChanged( task.fpv, newItem );
      }
   }

   @Override
   public final void onFailure( Exception ex )
   {
      if( task.fpv.activity != null )
         task.fpv.activity.dismissProgress();
   }
}
