/*
 * Combines the item, move-listener and flag contracts into one type.
 */
package com.qualatec.views;

public interface DragSortCallbacks extends DragSortItem,OnItemMoveListener,DragSortFlag
{
}
