package com.qualatec.views;

/**
 * Struct for saving drag positions.
 */
final class DragSortPositions
{
   int fromPosition;
   int toPosition;
   final DragSortListView listView;

   DragSortPositions( DragSortListView listView )
   {
      this.listView = listView;
   }
}
