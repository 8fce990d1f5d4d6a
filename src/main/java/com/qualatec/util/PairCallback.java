package com.qualatec.util;

/**
 * Generic callback that receives two values together in a single call.
 */
public interface PairCallback<A, B>
{
    void accept(A first, B second);
}
