/*
 * Handles a choice in a dialog list: the clicked index picks the BlockFieldModel at that index,
 * and the block details view opens it for editing. The list order must match the order of the
 * dialog's items.
 */
package com.qualatec.views;

import android.content.DialogInterface;

import com.qualatec.models.BlockFieldModel;

import java.util.List;

final class ModelPickListener implements DialogInterface.OnClickListener
{
   final SpringFPV view;
   final List models;

   ModelPickListener( SpringFPV view, List models )
   {
      this.view = view;
      this.models = models;
   }
   
   @Override
   public final void onClick( DialogInterface dialog, int which )
   {
      BlockFieldModel model = (BlockFieldModel)models.get( which );
      view.blockDetailsView.editField( model );
   }
}
