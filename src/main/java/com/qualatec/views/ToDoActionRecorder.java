package com.qualatec.views;

import com.qualatec.daos.Transaction;
import com.qualatec.models.block.Block;
import com.qualatec.util.PairCallback;

final class ToDoActionRecorder implements PairCallback<Block,Transaction>
{
   final SpringFPV view;

   ToDoActionRecorder( SpringFPV view )
   {
      this.view = view;
   }
   
   @Override
   public final void accept( Block item, Transaction tx )
   {
      if( item.isToDo() )
         tx.setProperty(item,"userAction", "");
      else
         tx.setProperty(item,"userAction", "ToDo");
   }
}
