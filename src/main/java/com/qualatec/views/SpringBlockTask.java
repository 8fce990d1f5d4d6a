/*
 * Runs the spring request for a list of items and hands the result to sync. It looks up the view's
 * notebook, creates the spring through the data manager, and attaches a SpringBlockCallback to the
 * activity when a block comes back. When nothing is created, it dismisses progress and shows an
 * error dialog on the UI thread. Any exception also dismisses progress and is logged.
 */
package com.qualatec.views;

import android.util.Log;

import com.qualatec.QualatecApplication;
import com.qualatec.daos.DataProvider;
import com.qualatec.models.block.Block;
import com.qualatec.models.block.NotebookBlock;
import com.qualatec.util.BlockUtils;

import java.util.List;

final class SpringBlockTask implements Runnable
{
   final SpringFPV fpv;
   final List items;
   
   SpringBlockTask( SpringFPV fpv, List items )
   {
      this.fpv = fpv;
      this.items = items;
   }
   
   @Override
   public final void run()
   {
      try
      {
         NotebookBlock notebook = DataProvider.getDbHelper().getWorkbook( fpv.notebookUuid );
         String ownerUuid = null;
         
         // The owner id is passed only when the current user owns the notebook; otherwise
         // createSpring gets null.
         if( BlockUtils.isOwnedByCurrentUser( notebook ) )
            ownerUuid = notebook.getId();
         
         Block item = QualatecApplication.getInstanceLegacy().getDataManager().createSpring( items, ownerUuid );

         if( item != null )
            fpv.activity.attachListener( new SpringBlockCallback( this, item ) );
         else
         {
            fpv.activity.dismissProgress();
            // The error dialog is posted to the UI thread through runOnUiThread.
            fpv.activity.runOnUiThread( new SpringErrorRunnable( this ) );
         }
      }
      catch( Exception ex )
      {
         fpv.activity.dismissProgress();

         Log.e("SpringFPV","Error springing block",ex);
      }
   }
}
