/*
 * Re-exports the R.array id of the feed filtering types under this class.
 */
package com.qualatec;

/**
 * Array resource ids, as aapt numbers them in R.array.
 */
public final class ArrayIds
{
    public static final int feed_filtering_types = R.array.feed_filtering_types;
}
