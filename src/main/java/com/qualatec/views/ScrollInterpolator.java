package com.qualatec.views;

/**
 * Interface for controlling the speed of auto-scrolling.
 */
public interface ScrollInterpolator
{
   /**
    * Maps a position in the drag-scroll region to a scroll speed.
    */
   public float interpolate( float n );
}
