/*
 * Marker interface with no members, combined into DragSortCallbacks.
 */
package com.qualatec.views;

public interface DragSortFlag
{
}
