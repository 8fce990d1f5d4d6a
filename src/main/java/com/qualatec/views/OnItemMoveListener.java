/*
 * Receives the from and to positions after a list item is moved.
 */
package com.qualatec.views;

public interface OnItemMoveListener
{
   public void onItemMoved( int from, int to );
}
