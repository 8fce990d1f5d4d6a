/*
 * Implemented by adapters that can load further data on request.
 */
package com.qualatec.util;

public interface InfiniteScrollAdapter
{

    public abstract void addMoreData();
}
