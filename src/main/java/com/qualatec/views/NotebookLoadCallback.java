/*
 * Finishes a notebook preview load started by NotebookClickListener. On success it scans the
 * loaded previews and shows each one whose uuid equals the requested id. On both success and
 * failure it re-enables the clicked view that was disabled while loading.
 */
package com.qualatec.views;

import android.view.View;

import com.qualatec.daos.ListenerCallback;
import com.qualatec.daos.NotebookPreviewDao;
import com.qualatec.models.NotebookPreviewModel;
import com.qualatec.util.QualatecNavigator;

import java.util.List;

final class NotebookLoadCallback implements ListenerCallback
{
   final NotebookClickListener outer;
   final String uuid;
   final View v;
   
   NotebookLoadCallback( NotebookClickListener outer, String uuid, View v )
   {
      this.outer = outer;
      this.uuid = uuid;
      this.v = v;
   }
   
   @Override
   public final void onLoadFailed(Object item)
   {
      v.setEnabled(true);
   }

   @Override
   public final void onLoaded( Object item )
   {
      NotebookPreviewDao dao = (NotebookPreviewDao)item;
      
      for( NotebookPreviewModel model : (List<NotebookPreviewModel>)dao.previews )
      {
         String modelUuid = model.getUuid();
         
         if( uuid.equals( modelUuid ) )
            QualatecNavigator.showNotebook(outer.view.activity, model);
      }

      v.setEnabled(true);
   }
}
