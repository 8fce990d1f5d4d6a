/*
 * Relays block-details events to the owning SpringFPV: a save commits the current block title, a
 * delete is handed to the view, an edit sends a newly created date-context block for the view's
 * notebook through notifyBlockChanged, and expand changes collapse or expand the content.
 */
package com.qualatec.views;

import com.qualatec.models.block.Block;
import com.qualatec.models.block.ContentType;
import com.qualatec.views.blockdetails.BlockDetailsListener;

final class BlockActionListener extends BlockDetailsListener
{
   final SpringFPV view;

   BlockActionListener( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void onSaved()
   {
      this.view.commitTitle(this.view.getBlockTitle());
   }
   
   @Override
   public final void onDeleted()
   {
      this.view.onBlockDeleted();
   }
   
   @Override
   public final void onEdited()
   {
      Block context = Block.create( this.view.activity, ContentType.DATE_CONTEXT, this.view.notebookUuid, "" );
      SpringFPV.notifyBlockChanged(this.view, context);
   }
   
   @Override
   public final void onExpandChanged( boolean isExpanded, boolean animate )
   {
      // Content is compressed when the details are not expanded, so the flag is inverted.
      this.view.comprexContent( !isExpanded, animate );
   }   
}
