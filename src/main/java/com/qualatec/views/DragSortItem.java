/*
 * Marker interface with no members, extended by DragSortCallbacks.
 */
package com.qualatec.views;

public interface DragSortItem
{
}
