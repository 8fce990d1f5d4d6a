/*
 * Opens the notebook behind the view on click. With a block preview present, it disables the
 * clicked view and loads notebook previews for the query; NotebookLoadCallback then shows the
 * matching notebook and re-enables the view. Otherwise, for a loaded block with a notebook id, it
 * calls openMyStuff and notifies the listener adapter.
 */
package com.qualatec.views;

import android.text.TextUtils;
import android.view.View;

import com.qualatec.daos.NotebookPreviewDao;

final class NotebookClickListener implements View.OnClickListener
{
   final SpringFPV view;
   final String query;
   
   NotebookClickListener( SpringFPV view, String query )
   {
      this.view = view;
      this.query = query;
   }
   
   @Override
   public final void onClick( View v )
   {
      final String uuid = view.getBlockNotebookUuid();
      
      if( view.blockPreview != null )
      {
         v.setEnabled(false);
         
         view.dataAccess = new NotebookPreviewDao( view.getQualatecFragment() );
         view.dataAccess.addListener( new NotebookLoadCallback( this, uuid, v ) );
         view.dataAccess.loadNotebookPreviews( query );
      }
      else if( (view.block != null) && !TextUtils.isEmpty( view.notebookUuid ) )
      {
         view.activity.openMyStuff(view.notebookUuid);
         view.listenerAdapter.onTriggered();
      }
   }
}
